package com.meizu.flyme.quickcardsdk.view.net.remote;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.receiver.RemoteViewReceiver;

import java.lang.ref.WeakReference;

/**
 * Builds the RemoteViews of a remote card from its content; its clicks come back to
 * {@link RemoteViewReceiver} as "remote_event_action" broadcasts.
 */
public class RemoteViewNet implements INet<QuickCardModel> {
    private final WeakReference<Context> mContext;
    private final QuickCardModel mCardModel;
    private final CreateCallBack<RemoteViews> mCallback;

    public RemoteViewNet(Context context, QuickCardModel cardModel, CreateCallBack<RemoteViews> callback) {
        mContext = new WeakReference<>(context);
        mCardModel = cardModel;
        mCallback = callback;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(QuickCardModel content) {
        Context context = mContext.get();
        if (context == null || mCallback == null) {
            return;
        }
        // the card's own fields stay; the answer brings its items
        QuickCardModel model = mCardModel;
        if (content != null && content.getContent() != null && !content.getContent().isEmpty()) {
            model.setContent(content.getContent());
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.web_qc_remote_card);
        views.setTextViewText(R.id.web_qc_remote_title, model.getName());
        views.setOnClickPendingIntent(R.id.web_qc_remote_title,
                event(context, model, null, "game_large_click_rl_top", 1));
        views.setOnClickPendingIntent(R.id.web_qc_remote_close,
                event(context, model, null, "game_large_click_close", 2));
        if (model.getContent() != null && !model.getContent().isEmpty()) {
            CardItemModel item = model.getContent().get(0);
            views.setTextViewText(R.id.web_qc_remote_item, item.getTitle());
            views.setOnClickPendingIntent(R.id.web_qc_remote_item,
                    event(context, model, item, "game_large_click_rl_bottom", 3));
        }
        mCallback.onCreated(views);
    }

    private PendingIntent event(Context context, QuickCardModel model, CardItemModel item, String action, int requestCode) {
        Intent intent = new Intent(context, RemoteViewReceiver.class);
        intent.putExtra("remote_event_action", action);
        intent.putExtra("extra_card_longplaceid", model.getLongPlaceId());
        intent.putExtra("extra_card_packagename", model.getPackageName());
        intent.putExtra("extra_card_center", model.getCenter());
        intent.putExtra("extra_container_xml_id", R.layout.web_qc_remote_card);
        if (item != null) {
            intent.putExtra("extra_item_actionurl", item.getActionUrl());
            intent.putExtra("extra_item_minplatformversion", item.getMinPlatformVersion());
            intent.putExtra("extra_item_rpkpackagename", item.getRpkPackageName());
            intent.putExtra("extra_item_title", item.getTitle());
        }
        intent.setData(Uri.fromParts("quickcard", model.getLongPlaceId() + "_" + model.getPackageName(), null));
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onFailure(String errorMsg) {
        if (mCallback != null) {
            mCallback.onFailure(errorMsg);
        }
    }
}
