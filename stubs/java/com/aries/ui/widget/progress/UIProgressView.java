// Stand-in for UIWidget's UIProgressView: a spinning progress dialog, the framework ProgressDialog.
package com.aries.ui.widget.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class UIProgressView extends ProgressDialog {

    /** The type picks a look in the library; here every type is the same spinner. */
    public UIProgressView(Context context, int type) {
        super(context);
        setIndeterminate(true);
    }
}
