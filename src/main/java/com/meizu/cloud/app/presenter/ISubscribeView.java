/*
 * Callback contract through which a subscription request reports success with an item and flag,
 * result messages, error codes and unsubscribe codes.
 */
package com.meizu.cloud.app.presenter;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public interface ISubscribeView {

    void onSubscribed(AppStructItem appInfo, boolean needSubscribe);

    void onSubscribeResultMsg(String msg);

    void onSubscribeError(int code);

    void onUnSubscribe(int code);
}
