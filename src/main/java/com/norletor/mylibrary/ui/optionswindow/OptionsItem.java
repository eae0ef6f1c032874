/*
 * Holds one option for the options popup: an icon drawable id and a text string id given at
 * construction, plus an item name that stays null until its setter is called.
 */
package com.norletor.mylibrary.ui.optionswindow;

public class OptionsItem {
    private int iconResId;
    private int textId;
    private String itemName;

    public OptionsItem(int iconResId, int textId) {
        this.iconResId = iconResId;
        this.textId = textId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
