/*
 * Stand-in for CFAlertDialog (not served): the builder calls that AdConfig makes, shown as a plain
 * AlertDialog with that title, message, cancelable flag and button.
 */
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CFAlertDialog {

    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionStyle { POSITIVE }

    public enum CFAlertActionAlignment { END }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** The colours (-1: the default) and the alignment are the real dialog's styling: not drawn here. */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // Every call sets the one positive button, so a second addButton replaces the first,
            // whereas CFAlertDialog shows each added button.
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
