/*
 * Holds a single mutable public boolean flag that starts as false.
 */
package com.meizu.cloud.base.viewholder.BusModel;

public class SubscribeNotify {
    //是否全部取消订阅/或者全部订阅成功
    public boolean isSubscribe = false;
}
