// Stand-in for the Android support library's AlertDialog.Builder, built on the framework's one;
// a() sets the title, b(text) adds a negative button that dismisses, b() shows the dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context, int theme) {
            builder = new android.app.AlertDialog.Builder(context, theme);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder b(CharSequence text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        public android.app.AlertDialog b() {
            return builder.show();
        }
    }
}
