// Stand-in for the Flyme SecondaryConfirmationPermissionDialog: asks once more for the permissions that were refused.
package flyme.support.v7.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

public class SecondaryConfirmationPermissionDialog {

    public interface PermissionDialogCallBack {
        void onPermissionClick(DialogInterface dialog, boolean isAgree);
    }

    public static class Builder {
        private String[] permissions;

        public Builder setPermission(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SecondaryConfirmationPermissionDialog build() {
            return new SecondaryConfirmationPermissionDialog(permissions);
        }
    }

    private final String[] permissions;

    SecondaryConfirmationPermissionDialog(String[] permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public AlertDialog show(Activity activity, final PermissionDialogCallBack callBack) {
        StringBuilder message = new StringBuilder();
        PackageManager pm = activity.getPackageManager();
        for (String permission : permissions) {
            CharSequence label = permission;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException ignored) {
                // the permission name stands for itself
            }
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append("\u2022 ").append(label);
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(com.meizu.common.R.string.stubsui_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onPermissionClick(dialog, true);
                        }
                    }
                })
                .setNegativeButton(com.meizu.common.R.string.stubsui_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onPermissionClick(dialog, false);
                        }
                    }
                })
                .show();
    }
}
