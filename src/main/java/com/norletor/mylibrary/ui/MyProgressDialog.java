package com.norletor.mylibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norletor.mylibrary.R;

/**
 * Spinning wait dialog with an optional text under the wheel.
 */
public class MyProgressDialog extends Dialog {
    private TextView tvText;

    public MyProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        // A touch outside the dialog does not close it, but back still cancels it.
        setCanceledOnTouchOutside(false);
        tvText = (TextView) findViewById(R.id.progress_dialog_text);
    }

    /**
     * A null or empty text hides the text line.
     */
    public void show(CharSequence text) {
        tvText.setText(text);
        // GONE removes the line's space, so the wheel alone stays centred.
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        show();
    }
}
