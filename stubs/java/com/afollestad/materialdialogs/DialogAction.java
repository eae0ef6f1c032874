// Stand-in for material-dialogs: names the dialog button that was pressed.
package com.afollestad.materialdialogs;

/**
 * Only POSITIVE exists here; the library also has NEUTRAL and NEGATIVE.
 */
public enum DialogAction {
    POSITIVE
}
