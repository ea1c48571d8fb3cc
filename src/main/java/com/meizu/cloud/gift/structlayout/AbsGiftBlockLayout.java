/*
 * Base for one list row's view: a subclass inflates its view in createView, then fills it in
 * updateView from a data object of type T, and updateView can run again for new data. inflateView
 * sets the protected view, divider and inflater fields, so createView has to run before updateView
 * or getView return anything useful. Click callbacks come in through four listener setters; each
 * listener is null until set, and subclasses check for null before calling it.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.model.GameForum;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.gift.structitem.AbsGiftBlockItem;
import com.meizu.common.R;

public abstract class AbsGiftBlockLayout<T> {

    public interface OnAppChildClickListener {
        void onClickApp(AppStructItem item);
        public void onDownload(AppStructItem item, View downloadButton);
    }

    public interface OnGiftChildClickListener {
        void onClickGift(GiftItem item, AppStructItem app, TextView tvFrom);
        void onClickGiftBtn(TextView btnGift, GiftItem gift);
    }

    public interface OnForumChildClickListener {
        void onClickForum(GameForum item);
    }

    public interface OnLiveZoneChildClickListener {
        void onClickLiveZone(CSLiveZonesStructItem item);
    }

    protected Context context;
    protected View view;
    protected View divider;
    protected LayoutInflater inflater;
    protected OnAppChildClickListener onAppChildClickListener;
    protected OnGiftChildClickListener onGiftChildClickListener;
    protected OnForumChildClickListener onForumChildClickListener;
    protected OnLiveZoneChildClickListener onLiveZoneChildClickListener;

    public AbsGiftBlockLayout(Context context){
        this.context = context;
    }

    /**
     * Null until a subclass has called inflateView.
     */
    public View getView(){
        return view;
    }

    /**
     * 创建子View
     * @param context
     * @return 返回创建的View
     */
    public abstract View createView(final Context context);


    /**
     * 用数据更新子View
     * @param context
     */
    public abstract void updateView(final Context context, T data, ViewController vc, int position);

    /**
     * Inflates with no parent, so the returned view is detached and the caller must add it. It
     * also caches the inflater for subclasses and looks up the shared divider, which is null if
     * the layout has none.
     */
    protected View inflateView(Context context, int resId){
        view = LayoutInflater.from(context).inflate(resId, null);
        this.inflater = LayoutInflater.from(context);
        divider = view.findViewById(R.id.divider);
        return view;
    }

    /**
     * Does nothing when no divider was found; a hidden divider uses GONE, so it takes no space.
     */
    protected void setDividerVisible(boolean visible){
        if(divider != null) {
            if(visible) {
                divider.setVisibility(View.VISIBLE);
            }else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static helper that takes the layout explicitly and copies the item's showDivider flag onto
     * that layout's divider.
     */
    protected static void applyItemDivider(AbsGiftBlockLayout layout, AbsGiftBlockItem item){
        layout.setDividerVisible(item.showDivider);
    }

    public void setOnChildClickListener(OnAppChildClickListener onAppChildClickListener){
        this.onAppChildClickListener = onAppChildClickListener;
    }

    public void setOnGiftChildClickListener(OnGiftChildClickListener onGiftChildClickListener){
        this.onGiftChildClickListener = onGiftChildClickListener;
    }


    public void setOnForumChildClickListener(OnForumChildClickListener onForumChildClickListener){
        this.onForumChildClickListener = onForumChildClickListener;
    }

    public void setOnLiveZoneChildClickListener(OnLiveZoneChildClickListener onLiveZoneChildClickListener) {
        this.onLiveZoneChildClickListener = onLiveZoneChildClickListener;
    }
}
