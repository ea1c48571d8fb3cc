// Stand-in for Flyme SecondaryConfirmationPermissionDialog: a second confirmation of permissions.
package flyme.support.v7.app;

public class SecondaryConfirmationPermissionDialog {
}
