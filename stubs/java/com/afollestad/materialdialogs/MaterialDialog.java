// Stand-in for material-dialogs: an input dialog built on the framework AlertDialog with an EditText.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Builds the dialog on the framework AlertDialog with a plain EditText instead of the library's
 * own dialog layout, and keeps only the builder options shown here: a title, an input field, and a
 * positive and a negative button.
 */
public class MaterialDialog {
    private final AlertDialog dialog;
    private final EditText inputEditText;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context).setTitle(builder.title);
        if (builder.inputCallback != null) {
            inputEditText = new EditText(builder.context);
            if (builder.inputType != 0) {
                inputEditText.setInputType(builder.inputType);
            }
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            alert.setView(inputEditText);
        } else {
            inputEditText = null;
        }
        alert.setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (builder.inputCallback != null) {
                    builder.inputCallback.onInput(MaterialDialog.this, inputEditText.getText());
                }
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                }
            }
        });
        alert.setNegativeButton(builder.negativeText, null);
        dialog = alert.create();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int inputType;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence positiveText;
        private SingleButtonCallback onPositive;
        private CharSequence negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            return materialDialog;
        }
    }
}
