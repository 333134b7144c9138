/*
 * Builds a two-button prompt dialog from R.layout.custom_dialog. The constructor inflates the
 * layout and caches the title, confirm and cancel views, and each setter writes straight into one
 * of them. Builder holds the same values until build(), which creates the dialog and then applies
 * them, so a dialog can be described before it exists.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.common.R;

/**
 * Prompt dialog: a title text with a confirm and a cancel button. Made directly with
 * (Context, style) and set up with its setters, or through {@link Builder}.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView confirmView;
    private final TextView cancelView;

    public CustomDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.custom_dialog);
        // setContentView must run before these lookups; otherwise findViewById finds no views and
        // the final fields would hold null.
        titleView = findViewById(R.id.custom_dialog_title);
        confirmView = findViewById(R.id.custom_dialog_confirm);
        cancelView = findViewById(R.id.custom_dialog_cancel);
        // The confirm button takes focus first for remote navigation.
        confirmView.requestFocus();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * Each build() creates a new dialog from the stored values, so one Builder can produce several
     * identical dialogs.
     */
    public static class Builder {
        private final Context context;
        private final int style;
        private String title;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * A confirm text left unset keeps the layout's default text.
         */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context, style);
            // The title is set even when the Builder has none, which passes null to setText and
            // leaves the title empty.
            dialog.setTitleText(title);
            if (confirmText != null) {
                dialog.setConfirmText(confirmText);
            }
            // Listeners are applied even when unset; passing null leaves the button without a
            // click handler.
            dialog.setConfirmListener(confirmListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }
    }
}
