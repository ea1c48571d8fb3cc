// Stand-in for the Flyme PermissionDialogBuilder: builds the dialog that lists the permissions an app asks for, with its terms and agree / disagree buttons.
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionDialogBuilder {

    public interface OnPermissionClickListener {
        void onPermissionClick(DialogInterface dialog, boolean isDetailPermission, boolean isAgree);
    }

    private final Context context;
    private String appName;
    private int dialogType;
    private String[] permissions;
    private String[] descriptions;
    private boolean showAlmostDenyBtn = true;
    private CharSequence customTerms;
    private OnPermissionClickListener listener;

    public PermissionDialogBuilder(Context context) {
        this.context = context;
    }

    public PermissionDialogBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public PermissionDialogBuilder setBuilderDialogType(int type) {
        this.dialogType = type;
        return this;
    }

    public PermissionDialogBuilder setPermission(String[] permissions, String[] descriptions) {
        this.permissions = permissions;
        this.descriptions = descriptions;
        return this;
    }

    public PermissionDialogBuilder setShowAlmostDenyBtn(boolean show) {
        this.showAlmostDenyBtn = show;
        return this;
    }

    public PermissionDialogBuilder setCustomTerms(CharSequence terms) {
        this.customTerms = terms;
        return this;
    }

    public PermissionDialogBuilder setOnPermissionListener(OnPermissionClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad / 2, pad, 0);
        if (descriptions != null && descriptions.length > 0) {
            SpannableStringBuilder list = new SpannableStringBuilder();
            for (String d : descriptions) {
                if (list.length() > 0) {
                    list.append('\n');
                }
                list.append("\u2022 ").append(d);
            }
            TextView permissionView = new TextView(context);
            permissionView.setText(list);
            body.addView(permissionView);
        }
        if (customTerms != null) {
            TextView termsView = new TextView(context);
            termsView.setText(customTerms);
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            termsView.setPadding(0, pad / 2, 0, 0);
            body.addView(termsView);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(body)
                .setCancelable(false)
                .setPositiveButton(com.meizu.common.R.string.stubsui_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionClick(dialog, false, true);
                        }
                    }
                })
                .setNegativeButton(com.meizu.common.R.string.stubsui_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionClick(dialog, false, false);
                        }
                    }
                });
        if (appName != null) {
            builder.setTitle(context.getString(com.meizu.common.R.string.stubsui_permission_title, appName));
        }
        return builder.create();
    }
}
