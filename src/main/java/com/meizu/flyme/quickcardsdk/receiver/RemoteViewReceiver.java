/*
 * Handles broadcasts fired by clicks on remote-view game cards. It reads the click's extras, picks
 * a branch by the remote_event_action string, launches a quick app or closes the card, and then
 * reports a statistics event. Top-area clicks open the deepLink extra, while bottom and
 * large-image clicks open the actionUrl extra with a minimum platform version. Close clicks go to
 * the onClose hook, which is empty here, so closing has no effect unless a subclass overrides it.
 */
package com.meizu.flyme.quickcardsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;

public class RemoteViewReceiver extends BroadcastReceiver {
	private static final String TAG = "RemoteViewReceiver";

	@Override public void onReceive(Context context, Intent intent) {
		LogUtility.d(TAG, "---onReceive");
		handlerEvent(context, intent);
	}

	/**
	 * Missing extras fall back to null for strings, 0 for the version and container id, and 0L for
	 * the place id; an unknown or missing event matches no branch, so the broadcast is ignored.
	 */
	private void handlerEvent(Context context, Intent intent) {
		String event = intent.getStringExtra("remote_event_action");
		int minPlatformVersion = intent.getIntExtra("extra_item_minplatformversion", 0);
		long longPlaceId = intent.getLongExtra("extra_card_longplaceid", 0L);
		String actionUrl = intent.getStringExtra("extra_item_actionurl");
		String packageName = intent.getStringExtra("extra_card_packagename");
		String deepLink = intent.getStringExtra("extra_card_center");
		String rpkPackageName = intent.getStringExtra("extra_item_rpkpackagename");
		String feSource = intent.getStringExtra("extra_game_card_model_style");
		String title = intent.getStringExtra("extra_item_title");
		// The top-area launch also passes whether deepLink points at the quick game center, and
		// every launch derives its source channel from longPlaceId.
		if ("game_large_click_rl_top".equals(event)) {//顶部右侧游戏显示详情
			LogUtility.d(TAG, "---CLICK_RL_TOP" + deepLink);
			QuickAppHelper.launch(context, new QuickAppRequest.Builder().deepLink(deepLink).
					sourceChannel(QuickAppUtils.getLaunchEntry(context,longPlaceId)).build(),
					QuickAppUtils.isQuickGameCenter(deepLink));
			//统计：查看更多游戏
			StatsReporter.getInstance().reportNoticeMoreGameOnclick(longPlaceId, packageName);
		} else if ("game_large_click_rl_bottom".equals(event)) {//底部游戏显示详情
			LogUtility.d(TAG, "---CLICK_RL_BOTTOM" + actionUrl);
			// This launch overload takes minPlatformVersion, unlike the top-area calls, and
			// targets actionUrl rather than deepLink.
			QuickAppHelper.launch(context, minPlatformVersion, new QuickAppRequest.Builder().deepLink(actionUrl).
				sourceChannel(QuickAppUtils.getLaunchEntry(context,longPlaceId)).build());
			//统计：快应用 底部内容单击
			StatsReporter.getInstance().reportGameIconOnclick(feSource, longPlaceId,
					rpkPackageName, title, packageName);
		} else if ("game_large_click_large_image".equals(event)) {//点击游戏显示详情
			LogUtility.d(TAG, "---CLICK_LARGE_IMAGE" + actionUrl);
			QuickAppHelper.launch(context, minPlatformVersion, new QuickAppRequest.Builder().deepLink(actionUrl).
				sourceChannel(QuickAppUtils.getLaunchEntry(context,longPlaceId)).build());
			//统计：快应用 底部内容单击
			StatsReporter.getInstance().reportGameIconOnclick(feSource, longPlaceId,
					rpkPackageName, title, packageName);
		} else if ("game_large_click_close".equals(event)) {//点击关闭拨号卡
			// The container id is read only for close events, and packageName fills onClose's
			// placeId parameter.
			int containerId = intent.getIntExtra("extra_container_xml_id",0);
			onClose(context, packageName, containerId);
			//统计：快应用 关闭卡片
			StatsReporter.getInstance().reportCloseOnclick(longPlaceId,packageName);
		} else if ("game_over_click_rl_top".equals(event)) {//退出游戏后 右侧游戏显示详情
			// Same launch and report as the large card's top click, without the debug log.
			QuickAppHelper.launch(context, new QuickAppRequest.Builder().deepLink(deepLink).
					sourceChannel(QuickAppUtils.getLaunchEntry(context,longPlaceId)).build(),
					QuickAppUtils.isQuickGameCenter(deepLink));
			//统计：查看更多游戏
			StatsReporter.getInstance().reportNoticeMoreGameOnclick(longPlaceId, packageName);
		} else if ("game_over_click_close".equals(event)) {//退出游戏拨号卡 关闭拨号卡
			int containerId = intent.getIntExtra("extra_container_xml_id",0);
			onClose(context, packageName, containerId);
			//统计：快应用 关闭卡片
			StatsReporter.getInstance().reportCloseOnclick(longPlaceId,packageName);
		}
	}

	/**
	 * Hook called by both close events before the close statistic is reported; a subclass
	 * overrides it to act on the card given by containerId.
	 */
	protected void onClose(Context context, String placeId, int containerId) {}


}
