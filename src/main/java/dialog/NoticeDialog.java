package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import callbacks.DialogListener;

/**
 * A notice with a title, a text, a confirm button and (unless forced) a cancel button. Built with
 * {@link Builder} and shown with {@link #show(Builder)}.
 */
public class NoticeDialog {

    /**
     * Shows the notice on the builder's activity. A missing activity throws, so callers log it.
     */
    public static AlertDialog show(Builder builder) {
        if (builder.activity == null) {
            throw new IllegalStateException("NoticeDialog needs an activity");
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable);
        dialogBuilder.setPositiveButton(TextUtils.isEmpty(builder.confirmText) ? "OK" : builder.confirmText, null);
        // A forced notice has no cancel button: the player can only confirm.
        if (!builder.force) {
            dialogBuilder.setNegativeButton(TextUtils.isEmpty(builder.cancelText) ? "Cancel" : builder.cancelText, null);
        }
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnCancelListener(d -> {
            if (builder.listener != null) {
                builder.listener.onCancel();
            }
        });
        dialog.show();

        // The buttons are wired after show, so a confirm without auto close keeps the dialog up.
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setOnClickListener(v -> {
            if (builder.autoClose) {
                dialog.dismiss();
            }
            if (builder.listener != null) {
                builder.listener.onConfirm();
            }
        });
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        return dialog;
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private boolean force;
        private boolean cancelable = true;
        private boolean autoClose = true;
        private DialogListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * A forced notice can only be confirmed.
         */
        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        /**
         * Whether back or a touch outside dismisses the notice.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether confirming also closes the notice.
         */
        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
