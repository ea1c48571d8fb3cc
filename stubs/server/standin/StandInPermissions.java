// Stands in for the platform's own permissions and permission groups (defined by the framework), which Robolectric's package manager knows only when an installed package declares them.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

/**
 * Some of the platform's permissions, with the labels and groups a device shows for them
 * (INTERNET belongs to no group).
 */
public final class StandInPermissions {

    private static final String[][] PERMISSIONS = {
            {"android.permission.INTERNET", "have full network access", null},
            {"android.permission.CAMERA", "take pictures and videos", "android.permission-group.CAMERA"},
            {"android.permission.ACCESS_FINE_LOCATION", "access precise location only in the foreground", "android.permission-group.LOCATION"},
    };

    private static final String[][] GROUPS = {
            {"android.permission-group.CAMERA", "Camera", "take pictures and record video"},
            {"android.permission-group.LOCATION", "Location", "access this device's location"},
    };

    private StandInPermissions() {
    }

    public static void define(Context context) {
        for (String[] g : GROUPS) {
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = g[0];
            group.packageName = "android";
            group.nonLocalizedLabel = g[1];
            group.nonLocalizedDescription = g[2];
            shadowOf(context.getPackageManager()).addPermissionGroupInfo(group);
        }
        for (String[] p : PERMISSIONS) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = p[0];
            permission.packageName = "android";
            permission.nonLocalizedLabel = p[1];
            permission.group = p[2];
            shadowOf(context.getPackageManager()).addPermissionInfo(permission);
        }
    }
}
