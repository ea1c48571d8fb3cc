/*
 * Shows the share chooser on top of BaseChooserActivity. It supplies the presenter, click handler
 * and intent modifier through the base class's factory methods, fills the title and check box from
 * the inherited request, and records usage statistics when the screen starts and when a target is
 * clicked. The presenter gets this activity as its view and a ShareFinder for target lookup.
 */
package com.meizu.share.activity;

import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meizu.share.IntentModifier;
import com.meizu.share.OnTargetClickHandler;
import com.meizu.share.ShareClickHandler;
import com.meizu.share.ShareFinder;
import com.meizu.share.ShareIntentModifier;
import com.meizu.share.utils.ShareWidgetUsageCollector;
import com.meizu.share.utils.ShareWidgetUsageSharedPreferences;
import com.meizu.sharewidget.R;

public class ChooserActivity extends BaseChooserActivity {
    @Override
    @NonNull
    protected ChooserContract.Presenter createPresenter() {
        return new SharePresenter(this, new ShareFinder(this));
    }

    @Override
    @NonNull
    protected OnTargetClickHandler createClickHandler() {
        return new ShareClickHandler();
    }

    @Override
    @NonNull
    protected IntentModifier createIntentModifier() {
        return new ShareIntentModifier();
    }

    @Override
    protected void setupTitle(TextView titleView) {
        // TextUtils.isEmpty treats null and "" alike, so a missing title also falls back to the
        // share-view string resource.
        String title = request.getTitle();
        titleView.setText(TextUtils.isEmpty(title) ?
                getResources().getString(R.string.mz_share_view_title) : title);
    }

    @Override
    @NonNull
    protected Intent getTargetIntent() {
        return request.getExtraIntent();
    }

    @Override
    protected void setupCheckBox(CheckBox checkBox) {
        // The checked state is applied even when the box is hidden, so a hidden box still carries
        // the request's value.
        checkBox.setVisibility(request.isShowCheckBox() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(request.isCheckBoxChecked());

        String checkBoxText = request.getCheckBoxText();
        // With no text in the request, the box keeps the text it already has.
        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }
    }

    @Override
    protected void hideTextView(TextView tv) {
        tv.setVisibility(View.GONE);
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        ShareWidgetUsageCollector.ShareWidgetUsageOpen(getApplicationContext(), this.getPackageName());
    }

    @Override
    public void onTargetClick(Intent intent, ResolveInfo info, boolean always) {
        // Usage is recorded only after the base class has handled the click. The component name
        // comes from the activity info, or from the service info when there is no activity info.
        super.onTargetClick(intent, info, always);
        /**记录分享次数(ChooserActivity)*/
        ShareWidgetUsageSharedPreferences.getInstance(this).shareWidgetUsageCount(info);
        /**记录分享至(ChooserActivity)*/
        ComponentInfo componentInfo = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
        ShareWidgetUsageCollector.ShareWidgetUsageShareTo(getApplicationContext(), componentInfo.name);

        // A separate event marks picks where the user chose to always use this target.
        if (always) {
            ShareWidgetUsageCollector.ShareWidgetUsageAlwaySelect(getApplicationContext());
        }
    }
}
