/*
 * Shows JavaScript alert, confirm and prompt calls from the page as native AlertDialogs, asks the
 * user whether to share location with a requesting origin, and forwards console messages to
 * DebugHybrid.log in red. The activity and WebView are read once from the hybrid object in the
 * constructor and used by every callback afterwards. Each dialog wires its buttons and its cancel
 * listener to the pending JsResult or geolocation callback. When the activity is finishing, the
 * result is cancelled or denied instead of a dialog being shown, so page script is not left
 * waiting.
 */
package com.meizu.compaign.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

public class HybridChromeClient extends WebChromeClient {

    private Activity activity;
    private WebView webview;

    public HybridChromeClient(AbsHybrid hybridImpl) {
        activity = hybridImpl.getActivity();
        this.webview = hybridImpl.getWebView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceId = consoleMessage.sourceId();
        String log = String.format("[%s] sourceID: %s lineNumber: %d message: %s",
                consoleMessage.messageLevel(), sourceId, lineNumber, message);
        DebugHybrid.log(webview,"[console]"+log, Color.RED);
        // The superclass result is returned, so the default handling still decides whether the
        // message counts as handled.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        Context ctx = view.getContext();
        if (ctx == null) {
            // Returning false hands the alert back to WebView's default behaviour, because no
            // dialog can be built without a context.
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Cancelling the dialog, for example with the back key, cancels the result so the script's
        // alert call returns.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        // No dialog is shown for a finishing activity; the result is cancelled so the page is not
        // blocked on an unanswered alert.
        if (activity.isFinishing()) {
            result.cancel();
        } else {
            builder.show();
        }

        // True tells WebView this client owns the dialog and will resolve the result itself.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        Context ctx = view.getContext();
        if (ctx == null) {
            return false;
        }
        // The input starts with the page's default value, and OK returns whatever text it holds at
        // click time.
        final EditText input = new EditText(ctx);
        input.setText(defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmed text becomes the return value of window.prompt; cancelling makes
                // prompt return null.
                result.confirm(input.getText().toString());
            }
        });
        // Cancel sits on the neutral button; it has the same effect as backing out of the dialog.
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        if (activity.isFinishing()) {
            result.cancel();
        } else {
            builder.show();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        Context ctx = view.getContext();
        if (ctx == null) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming makes window.confirm return true, while the neutral button, a
                // cancelled dialog or a finishing activity make it return false.
                result.confirm();
            }
        });
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        if (activity.isFinishing()) {
            result.cancel();
        } else {
            builder.show();
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title is the requesting origin followed by the localized request message.
        builder.setTitle(origin + activity.getString(R.string.location_request_message));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.remember_prefer_layout, null);
        // The checkbox decides the third callback argument, which tells WebView whether to
        // remember the decision for this origin.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.prefer_checkbox);
        builder.setView(view);

        builder.setPositiveButton(R.string.location_share_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, checkBox.isChecked());
            }
        });
        builder.setNeutralButton(R.string.location_reject_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, checkBox.isChecked());
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out denies access without remembering it, so the origin will be asked
                // again next time.
                callback.invoke(origin, false, false);
            }
        });
        // The activity is checked again just before showing, and access is denied without
        // remembering it if the activity has begun finishing.
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
        } else {
            builder.show();
        }
    }
}
