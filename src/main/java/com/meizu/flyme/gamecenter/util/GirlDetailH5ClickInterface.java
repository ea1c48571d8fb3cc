/*
 * Exposes methods that page JavaScript calls under the "flymenews" name: opening a recommended
 * image's detail page, opening a tag detail fragment and returning a device hash, while the praise
 * callbacks accept calls and do nothing. All navigation uses the FragmentActivity passed to the
 * constructor.
 */
package com.meizu.flyme.gamecenter.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.fragment.GameGirlsTagDetailFragment;

public class GirlDetailH5ClickInterface {
    private Context mContext;
    private String mIMEI;

    public GirlDetailH5ClickInterface(FragmentActivity fragmentActivity) {
        this.mContext = fragmentActivity;
    }

    @JavascriptInterface
    public void clickRecommendImage(String aim) {

        // The permalink query parameter of aim is put into the Girls.URL_HTTP template, and that
        // whole result is Uri-encoded so its own separators stay inside a single value of the
        // outer Girls.URL template.
        Uri uri = Uri.parse(aim);
        String id = uri.getQueryParameter("permalink");
        String urlId = Uri.encode(String.format(Constants.Girls.URL_HTTP,
                id, "photo_info", "null", 2, 1, "")
        );
        Uri targetUri = Uri.parse(String.format(Constants.Girls.URL, urlId, ""));
        ThemeUtils.startBlackNavigationAty(this.mContext, targetUri);
    }

    @JavascriptInterface
    public void cancelPraiseButton() {
    }

    @JavascriptInterface
    public void clickPraiseButton() {
    }

    @JavascriptInterface
    public void jumpLabelDetail(String tag) {
        GameGirlsTagDetailFragment gameGirlsTagDetailFragment = new GameGirlsTagDetailFragment();
        Bundle bundle = new Bundle();
        // Same key string as GirlsTabHeaderImagesBlockLayout.TAG_EXT, so tag details opened from
        // the page and from the header get their arguments the same way.
        bundle.putString("TAG_EXT", tag);
        gameGirlsTagDetailFragment.setArguments(bundle);
        BaseFragment.startFragment((FragmentActivity) this.mContext, gameGirlsTagDetailFragment);

    }

    @JavascriptInterface
    public String getDeviceInfo() {
        String imei = getIMEI();
        // The page never gets the raw identifier, only its String hashCode as decimal text, or "0"
        // when no identifier is available.
        return (imei == null ? 0 : imei.hashCode()) + "";
    }

    public String getIMEI() {
        // The identifier is cached after the first non-null read; a null result is fetched again
        // on the next call.
        if (this.mIMEI == null) {
            this.mIMEI = ((TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return this.mIMEI;
    }
}
