/*
 * Tracks card visibility and lifecycle. It measures how much of a card or list item is on screen,
 * switches it between shown and hidden, and starts or cancels a countdown for core exposure; the
 * other methods forward show and click events to StatsReporter and pass update, resume, pause and
 * destroy calls to the view. One shared instance is used. Normal exposure needs any visible part,
 * core exposure needs half the card visible, and once core exposure is reported the countdown is
 * left alone.
 */
package com.meizu.flyme.quickcardsdk.view.helper;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;

import java.util.List;

public class CardLifeHelper {

    public static final String TAG = "CardLifeHelper";

    /**
     * Created eagerly and returned by getInstance; the class keeps no fields of its own, so every
     * caller shares the same stateless helper.
     */
    private static final CardLifeHelper outInstance = new CardLifeHelper();

    /**
     *  问题： CardLifeHelper 管理成单例的必要性？？？
     */
    public static CardLifeHelper getInstance() {
        return outInstance;
    }

        /**
         * Returns true when any part of the card is vertically visible, and false for null. Each
         * creator's exposedView runs first, then onShow or onHide is chosen with a zero threshold;
         * the countdown branch runs only when creation succeeded and core exposure is not yet
         * recorded, e.g. a card 60% visible starts it and one 30% visible cancels it.
         */
        public boolean onExpose(
            CombineTemplateView view) {

        boolean result = false;

        if (view == null) {
            return result;
        }

        List<ICreator> creators = view.getCreators();
        for (ICreator creator : creators) {
            creator.exposedView();
        }

        Rect rect = view.getRect();

        // 一般曝光只需要有一点点出现就行了
        if (ExposeUtil.isVisibleVertical(view, rect, 0.f)) {
            view.onShow();
            result = true;
        } else {
            view.onHide();
        }

        if (!view.isCoreExposed() && view.isCreateSuccessed()) {

            // 感兴趣区域认为是卡片的1/2露出
            if (ExposeUtil.isVisibleVertical(view, rect, 0.5f)) {
                view.startExposedCountDown();
            } else {
                view.cancelExposedCountDown();
            }
        }
        return result;
    }

    // 用于横向滑动的卡片
    public boolean onHorizontalItemExpose(IExposedView exposedView) {

        boolean result = false;

        if (exposedView == null) {
            return result;
        }

        Rect rect = exposedView.getRect();

        if (!exposedView.isNormalExposed()) {
            if (ExposeUtil.isVisibleHorizontal((View) exposedView, rect, 0.f)) {
                exposedView.onNormalCardExposed();
                result = true;
            }
        }

        if (!exposedView.isCoreExposed()) {
            // 感兴趣区域认为是卡片的1/2露出
            if (ExposeUtil.isVisibleHorizontal((View) exposedView, rect, 0.5f)) {
                exposedView.startExposedCountDown();
            } else {
                exposedView.cancelExposedCountDown();
            }
        }

        return result;
    }

    // 用于竖向滑动的卡片
    public boolean onVerticalItemExpose(IExposedView exposedView) {

        boolean result = false;

        if (exposedView == null) {
            return result;
        }

        Rect rect = exposedView.getRect();

        if (!exposedView.isNormalExposed()) {
            if (ExposeUtil.isVisibleVertical((View) exposedView, rect, 0.f)) {
                exposedView.onNormalCardExposed();
                result = true;
            }
        }

        if (!exposedView.isCoreExposed()) {
            // 感兴趣区域认为是卡片的1/2露出
            if (ExposeUtil.isVisibleVertical((View) exposedView, rect, 0.5f)) {
                exposedView.startExposedCountDown();
            } else {
                exposedView.cancelExposedCountDown();
            }
        }

        return result;
    }

    /**
     * Each onRemote method only forwards its arguments to the matching StatsReporter report, with
     * no checks of its own.
     */
    public void onRemoteCardExposed(QuickCardModel model) {
        StatsReporter.getInstance().reportShowQuickCard(model);
    }

    public void onRemoteCoreCardExposed(QuickCardModel model) {
        StatsReporter.getInstance().reportShowQuickCardCore(model);
    }

    public void onRemoteGameIconExpoesd(String rpkPackageName, long id, String gameName, String darkUrl, String adInfo) {
        StatsReporter.getInstance().reportGameIconShowAll(rpkPackageName, id, gameName, darkUrl, adInfo);
    }

    public void onRemoteCoreGameIconExposed(String rpkPackageName, long id, String gameName, String darkUrl, String adInfo) {
        StatsReporter.getInstance().reportGameIconShowCore(rpkPackageName, id, gameName, darkUrl, adInfo);
    }

    public void onRemoteMoreGameExposed(long id, String cpsHighlight) {
        StatsReporter.getInstance().reportMoreGameShow(id, cpsHighlight);
    }

    public void onRemoteGameIconClick(String rpgPackageName, long id, String gameName, String darkUrl, String adInfo) {
        StatsReporter.getInstance().reportGameIconOnclick(rpgPackageName, id, gameName, darkUrl, adInfo);
    }

    public void onRemoteIconMoreGameClick(long id, String cpsHighlight) {
        StatsReporter.getInstance().reportIconMoreGameOnclick(id, cpsHighlight);
    }

    public void onRemoteNoticeMoreGameClick(long id, String cpsHighlight) {
        StatsReporter.getInstance().reportNoticeMoreGameOnclick(id, cpsHighlight);
    }

    public void onRemoteCloseClick(long id, String cpsHighlight) {
        StatsReporter.getInstance().reportCloseOnclick(id, cpsHighlight);
    }
    
    /**
     * Logs once per view and then calls onUpdate on it, the same call that onNormalUpdate makes.
     */
    public void onGameUpdate(List<CombineTemplateView> list) {
        for (CombineTemplateView view : list) {
            LogUtility.d(TAG, "onGameUpdate onUpdate");
            onGameUpdate(view);
        }
    }

    public void onGameUpdate(CombineTemplateView view) {
        view.onUpdate();
    }
    
    public void onNormalUpdate(List<CombineTemplateView> list) {
        for (CombineTemplateView view : list) {
            onNormalUpdate(view);
        }
    }

    public void onNormalUpdate(CombineTemplateView view) {
        view.onUpdate();
    }

    /**
     * Resumes the view before running onExpose, so the visibility check and countdown act on the
     * resumed view.
     */
    public void onResume(CombineTemplateView view) {
        if (view == null) {
            return;
        }
        view.onResume();

        onExpose(view);
    }

    /**
     * Runs onExpose before pausing, so exposure state is refreshed while the view is still active.
     */
    public void onPause(CombineTemplateView view) {
        if (view == null) {
            return;
        }
        onExpose(view);
        view.onPause();
    }

    public void onDestroy(CombineTemplateView view) {
        if (view == null) {
            return;
        }
        view.onDestroy();
    }

}
