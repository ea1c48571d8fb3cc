// Stand-in for the Flyme ShowAtBottomAlertDialog: an AlertDialog placed at the bottom of the screen.
package flyme.support.v7.app;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

public class ShowAtBottomAlertDialog extends AlertDialog {

    protected ShowAtBottomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public ShowAtBottomAlertDialog create() {
            return (ShowAtBottomAlertDialog) super.create();
        }

        @Override
        public ShowAtBottomAlertDialog show() {
            return (ShowAtBottomAlertDialog) super.show();
        }

        @Override
        protected AlertDialog newDialog(Context context, int themeResId) {
            return new ShowAtBottomAlertDialog(context, themeResId);
        }
    }
}
