/*
 * Stand-in for the support library's alert dialog (its shrunk names kept), on the framework's
 * AlertDialog.
 */
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b_2 {
    private final AlertDialog dialog;

    b_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** The dialog's builder. */
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** The message. */
        public a_2 f(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** The title. */
        public a_2 n(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** The positive button. */
        public a_2 k(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Creates the dialog. */
        public b_2 a() {
            return new b_2(builder.create());
        }
    }
}
