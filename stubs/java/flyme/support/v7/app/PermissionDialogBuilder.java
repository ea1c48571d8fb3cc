// Stand-in for Flyme PermissionDialogBuilder: a dialog asking to allow the listed permissions.
package flyme.support.v7.app;

public class PermissionDialogBuilder {
}
