package com.meizu.cloud.base.app;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.gamecenter.net.bean.Agreement;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import io.reactivex.functions.Consumer;

/**
 * Handles a fetched agreement. Only a successful response whose agreement asks to pop out replaces
 * the cached copy.
 */
class UserAgreementHelper$3 implements Consumer<Wrapper<Agreement>> {
    UserAgreementHelper helper;

    @Override
    public void accept(Wrapper<Agreement> agreementWrapper) throws Exception {
        if(agreementWrapper == null || agreementWrapper.getCode() != 200) {
            return;
        }
        final Agreement agreement = agreementWrapper.getValue();
        if(agreement == null) {
            return;
        }
        if(!agreement.isPopout) {
            return;
        }
        SharedPreferences.Editor editor = SharedPrefer.from(BaseApplication.getContext()).edit();
        // Uses the same key as AGREEMENT_CACHE, so fetchAgreement reads this copy next time.
        editor.putString("agreement_cache", JSON.toJSONString(agreement));
        editor.commit();
        // When an earlier request time exists, the confirmation is cleared so the new agreement is
        // shown again.
        if(helper.timestamp != 0) {
            helper.unconfirmedAgreement();
        }
        SharedPreferencesUtil.setRequestAgreementTimestamp(BaseApplication.getContext());
        // Clearing this stops showAgreement from auto-confirming through the old-version path.
        SharedPreferencesUtil.clearOldVersionRequestAgreementTimestamp(BaseApplication.getContext());
    }
}
