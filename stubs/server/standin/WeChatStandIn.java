// Stands in for the WeChat app: hands an app its answer to a subscribe-message request, as WeChat does.
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

/**
 * WeChat answers an app through the app's {@code <package>.wxapi.WXEntryActivity}, with the
 * answer's bundle and the message channel's extras (sender, SDK version, content and its checksum,
 * the channel token). The user's choice ("confirm" or "cancel") decides the answer's code.
 */
public final class WeChatStandIn {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatStandIn() {
    }

    /** The answer to a subscribe-message request, addressed to the given app. */
    public static Intent subscribeAnswer(Context context, String appPackage, String openId, String templateId,
                                         int scene, String reserved, boolean confirm) {
        SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
        resp.errCode = confirm ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.openId = openId;
        resp.templateID = templateId;
        resp.scene = scene;
        resp.reserved = reserved;
        resp.action = confirm ? "confirm" : "cancel";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        String content = "weixin://sendresp?appid=" + appPackage;
        Intent intent = new Intent();
        intent.setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system starts an alias's target activity.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
        if (info != null && info.activityInfo != null) {
            ActivityInfo a = info.activityInfo;
            String target = a.targetActivity != null ? a.targetActivity : a.name;
            intent.setComponent(new ComponentName(appPackage, target));
        }
        return intent;
    }
}
