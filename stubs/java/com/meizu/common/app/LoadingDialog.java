// Stand-in for Flyme common LoadingDialog: a modal dialog with a spinner and a message.
package com.meizu.common.app;

public class LoadingDialog extends android.app.Dialog {
}
