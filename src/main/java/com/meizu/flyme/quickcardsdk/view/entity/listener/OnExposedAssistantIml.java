/*
 * Answers and records whether a card has had its normal and core exposure, keyed by the card
 * package name and rpk name in the shared ExposedHelper instance. The factor methods return true
 * only while that exposure is not yet recorded, and onNormalCard and onCoreCard mark it as done,
 * so the factor for that pair turns false afterwards.
 */
package com.meizu.flyme.quickcardsdk.view.entity.listener;

import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.OnExposedAssistant;

public class OnExposedAssistantIml implements OnExposedAssistant {

    private String mCardPkgName;
    private String mRpkName;

    public OnExposedAssistantIml(String cardPkgName, String rpkName){
        mCardPkgName = cardPkgName;
        mRpkName = rpkName;
    }

    @Override
    public boolean onNormalCardFactor() {
        return !ExposedHelper.getInstance().isNormalExposed(mCardPkgName, mRpkName);
    }

    @Override
    public boolean onCoreCardFactor() {
        return !ExposedHelper.getInstance().isCoreExposed(mCardPkgName, mRpkName);

    }

    @Override
    public void onNormalCard() {
        ExposedHelper.getInstance().setNormalExposed(mCardPkgName, mRpkName, true);
    }

    @Override
    public void onCoreCard() {
        ExposedHelper.getInstance().setCoreExposed(mCardPkgName, mRpkName, true);
    }
}
