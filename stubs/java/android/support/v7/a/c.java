// Stand-in for the support library's alert dialog and its builder under their shortened names:
// they hand on to the framework's AlertDialog.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** The dialog's button for DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    public Button a(int which) {
        return dialog.getButton(which);
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a a(String title) {
            builder.setTitle(title);
            return this;
        }

        /** Title. */
        public a a(int title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(String message) {
            builder.setMessage(message);
            return this;
        }

        public a b(View view) {
            builder.setView(view);
            return this;
        }

        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Positive button. */
        public a a(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Neutral button. */
        public a c(String text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public a a(String[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        /** Creates the dialog. */
        public c b() {
            return new c(builder.create());
        }
    }
}
