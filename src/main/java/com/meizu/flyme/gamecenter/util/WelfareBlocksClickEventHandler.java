/*
 * Turns bus events into navigation for welfare blocks. attach subscribes on the main thread to
 * welfare-detail, activity-H5 and activity-rank jump events, and each handler opens the matching
 * screen from the given activity. Each subscription ends when the activity is destroyed or when
 * detach disposes the shared CompositeDisposable, whichever comes first. defaultPageName is used
 * for welfare details whose event carries no page name, and fromApp is added to their bundle when
 * it is non-empty.
 */
package com.meizu.flyme.gamecenter.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.event.JumpToActivityH5Event;
import com.meizu.cloud.app.event.JumpToActivityRankEvent;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WelfareBlocksClickEventHandler {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // 监听福利详情、活动 H5 和活动排行的跳转事件，Activity 销毁时自动解除
    public <T extends BaseActivity> void attach(@NonNull final T activity, final String defaultPageName, final String fromApp) {
        // Each attach needs a new container, because a disposed CompositeDisposable immediately
        // disposes anything added to it, so attaching again after detach would otherwise subscribe
        // nothing.
        mCompositeDisposable = new CompositeDisposable();
        // bindUntilEvent(DESTROY) ends each stream with the activity even when detach is never
        // called.
        Disposable jumpWelfareDetailEventSubscribe = Bus.get().onMainThread(JumpToWelfareDetailEvent.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<JumpToWelfareDetailEvent>() {
                    @Override
                    public void accept(JumpToWelfareDetailEvent jumpToWelfareDetailEvent) {
                        if (jumpToWelfareDetailEvent != null) {
                            Bundle bundle;
                            // When the event has a bundle, that same bundle is used and changed,
                            // so from_app ends up in the event's own bundle.
                            if (jumpToWelfareDetailEvent.bundle == null) {
                                bundle = new Bundle();
                            } else{
                                bundle = jumpToWelfareDetailEvent.bundle;
                            }
                            if(!TextUtils.isEmpty(fromApp)) {
                                bundle.putString("from_app", fromApp);
                            }
                            UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(jumpToWelfareDetailEvent.structItem);
                            // The event's page name takes priority over defaultPageName; whichever
                            // is used is both set as cur_page on the source info and passed to the
                            // details screen.
                            if (!TextUtils.isEmpty(jumpToWelfareDetailEvent.pageName)) {
                                uxipPageSourceInfo.cur_page = jumpToWelfareDetailEvent.pageName;
                                WelfareDetailsActivity.jumpToMe(activity, jumpToWelfareDetailEvent.id, jumpToWelfareDetailEvent.pageName, bundle, uxipPageSourceInfo);
                            } else {
                                uxipPageSourceInfo.cur_page = defaultPageName;
                                WelfareDetailsActivity.jumpToMe(activity, jumpToWelfareDetailEvent.id, defaultPageName, bundle, uxipPageSourceInfo);
                            }
                        }
                    }
                }
                );
        mCompositeDisposable.add(jumpWelfareDetailEventSubscribe);

        Disposable jumpWelfareH5EventSubscribe = Bus.get().onMainThread(JumpToActivityH5Event.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<JumpToActivityH5Event>() {
                    @Override
                    public void accept(JumpToActivityH5Event jumpToActivityH5Event) {
                        if (jumpToActivityH5Event != null) {
                            // The event's struct item alone decides the target page; a null event
                            // is ignored.
                            GameBlockGotoPageUtil.gotoWelfareActivityFragment(activity, jumpToActivityH5Event.structItem);
                        }
                    }
                });
        mCompositeDisposable.add(jumpWelfareH5EventSubscribe);

        Disposable jumpToActivityRankEventSubscribe = Bus.get().onMainThread(JumpToActivityRankEvent.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<JumpToActivityRankEvent>() {
                    @Override
                    public void accept(JumpToActivityRankEvent jumpToActivityRankEvent) {
                        if (jumpToActivityRankEvent != null) {
                            GameBlockGotoPageUtil.gotoGameWelfareActivityRank(activity, jumpToActivityRankEvent.titleItem);
                        }
                    }
                });
        mCompositeDisposable.add(jumpToActivityRankEventSubscribe);
    }

    public void detach() {
        // dispose ends every subscription added since the last attach, and the container then
        // stays disposed until attach replaces it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }
}
