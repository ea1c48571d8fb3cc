package com.meizu.cloud.coupon.business;

import com.meizu.cloud.app.request.structitem.CouponStructItem;

/**
 * Forwards the generic call to the typed overload. A non-CouponStructItem argument throws
 * ClassCastException.
 */
public final /* synthetic */ class GameCouponPopupOperation$CouponPopupView$_CC {
    @Deprecated
    public static void $default$showHandleTaskUi(GameCouponPopupOperation.CouponPopupView $this, Object data) {
        $this.showHandleTaskUi((CouponStructItem) data);
    }
}
