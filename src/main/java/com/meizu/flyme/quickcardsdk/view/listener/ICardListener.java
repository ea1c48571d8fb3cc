package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

/**
 * 快应用卡片加载成功监听
 */

public interface ICardListener extends IOnCloseListener, IOnExposedListener {

    /**
     * 加载前调用
     */
    void onPrepareLoad(CombineTemplateView view);

    /**
     * 加载出错了 将此view移除或者处理
     * @param view 加载失败的卡片
     */
    void onError(CombineTemplateView view);

    /**
     * 加载成功
     */
    void onSuccessLoad(CombineTemplateView view);

    /**
     * 点击事件回调
     * @param position  事件所对应的item的位置
     * @param eventType 事件类型
     */
    void onClickCallback(int position, int eventType);
}
