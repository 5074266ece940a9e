/*
 * Wraps the platform ProgressDialog behind a small fluent builder. The Builder creates the
 * platform dialog as soon as it is constructed, and each setter applies straight to that dialog.
 * build hands the same instance to the wrapper, so later Builder calls still change a dialog that
 * has already been built. The wrapper exposes only message, progress, show and dismiss.
 */
package dialogs;

import android.content.Context;

/**
 * A progress dialog built step by step, on the platform's ProgressDialog.
 */
public class ProgressDialog {
    private final android.app.ProgressDialog dialog;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ProgressDialog(android.app.ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void setContent(String content) {
        dialog.setMessage(content);
    }

    /**
     * The value is read against the max set through Builder.progress; spinner dialogs do not show
     * it.
     */
    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final android.app.ProgressDialog dialog;

        public Builder(Context context) {
            dialog = new android.app.ProgressDialog(context);
        }

        public Builder content(String content) {
            dialog.setMessage(content);
            return this;
        }

        /**
         * A bar from 0 to max, or a spinner when indeterminate; showMinMax adds the "progress/max"
         * count beside the bar.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            dialog.setIndeterminate(indeterminate);
            // A determinate bar needs the horizontal style for the max and progress values to be
            // drawn.
            dialog.setProgressStyle(indeterminate ? android.app.ProgressDialog.STYLE_SPINNER : android.app.ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(max);
            if (!showMinMax) {
                // A null number format removes the "progress/max" text beside the bar.
                dialog.setProgressNumberFormat(null);
            }
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ProgressDialog build() {
            // The Builder keeps its reference, so calling build twice gives two wrappers over one
            // dialog.
            return new ProgressDialog(dialog);
        }
    }
}
