package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import java.util.ArrayList;

/**
 * Builds and binds the view of one block item. createView makes the view once, updateView binds
 * an item to it; clicks inside go to the OnChildClickListener.
 */
public abstract class AbsBlockLayout<T> {
    protected View mView;
    protected Context mContext;
    protected OnChildClickListener mOnChildClickListener;
    protected View mDivider;
    protected boolean isNeedAnim;
    protected long mStartTime;
    protected int mAnimIndex;

    public AbsBlockLayout() {
    }

    /**
     * Keeps the context; the view is made by the caller's createView.
     */
    public AbsBlockLayout(Context context, T item) {
        mContext = context;
    }

    public abstract View createView(Context context, T item);

    public abstract void updateView(Context context, T item, ViewController viewController, int position);

    protected void updateLayoutMargins(Context context, T item) {
    }

    public View getView() {
        return mView;
    }

    /**
     * Registers the parallax views of this block with the list; a block without any returns false.
     */
    public boolean setListviewParallaxAnim(FlymeListView listView, View view) {
        return false;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    protected View inflate(Context context, int layoutId) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        return mView;
    }

    protected View inflate(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
        return mView;
    }

    /**
     * -1 means no palette colour: the button goes back to the default look.
     */
    public static void updateButtonColor(ViewController viewController, CirProButton button, int bgColor,
                                         AppStructItem appStructItem) {
        if (bgColor != -1) {
            ViewDisplayConfig render = ViewDisplayConfig.createDefaultDisplayConfig(viewController);
            render.defaultBackground = bgColor;
            render.defaultTextColor = Color.WHITE;
            render.otherBackground = Color.WHITE;
            render.otherTextColor = Color.WHITE;
            render.finishBackgroud = bgColor;
            render.finishTextColor = Color.WHITE;
            render.setCustom(true);
            button.setCustomConfig(render);
        } else {
            button.setCustomConfig(null);
        }
        viewController.changeViewDisplay(appStructItem, null, true, button);
    }

    public interface OnChildClickListener {
        void onClickApp(AppStructItem appStructItem, int position, int horPosition);

        void onDownload(AppStructItem appStructItem, View view, int position, int horPosition);

        void onCancelDownload(AppStructItem appStructItem);

        void onClickConts(AbstractStrcutItem structItem, String url, int position, int horPosition);

        void onClickAd(AppAdStructItem appAdStructItem, int position, int horPosition);

        void onMore(TitleItem titleItem);

        void onClickItem(AbsCommonItem item, Bundle bundle);

        void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfares, UxipPageSourceInfo uxipPageSourceInfo);

        void onClickWalfare(int position);

        void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem appStructItem);

        void onClickLive(GameCSLiveStructItem item);

        void onClickLiveZoneDetail(CSLiveZonesStructItem item);

        void onClickLiveZoneMore();

        void onClickBetaBook();

        void onClickComment(Comment comment, AppUpdateStructItem appUpdateStructItem);

        void onClickGift(GiftItem giftItem, AppStructItem appStructItem);

        void onClickGiftBtn(TextView textView, GiftItem giftItem);
    }

    public static class DefaultChildClickListener implements OnChildClickListener {
        @Override
        public void onClickApp(AppStructItem appStructItem, int position, int horPosition) {
        }

        @Override
        public void onDownload(AppStructItem appStructItem, View view, int position, int horPosition) {
        }

        @Override
        public void onCancelDownload(AppStructItem appStructItem) {
        }

        @Override
        public void onClickConts(AbstractStrcutItem structItem, String url, int position, int horPosition) {
        }

        @Override
        public void onClickAd(AppAdStructItem appAdStructItem, int position, int horPosition) {
        }

        @Override
        public void onMore(TitleItem titleItem) {
        }

        @Override
        public void onClickItem(AbsCommonItem item, Bundle bundle) {
        }

        @Override
        public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfares, UxipPageSourceInfo uxipPageSourceInfo) {
        }

        @Override
        public void onClickWalfare(int position) {
        }

        @Override
        public void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem appStructItem) {
        }

        @Override
        public void onClickLive(GameCSLiveStructItem item) {
        }

        @Override
        public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {
        }

        @Override
        public void onClickLiveZoneMore() {
        }

        @Override
        public void onClickBetaBook() {
        }

        @Override
        public void onClickComment(Comment comment, AppUpdateStructItem appUpdateStructItem) {
        }

        @Override
        public void onClickGift(GiftItem giftItem, AppStructItem appStructItem) {
        }

        @Override
        public void onClickGiftBtn(TextView textView, GiftItem giftItem) {
        }
    }
}
