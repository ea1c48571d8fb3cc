/*
 * Block item wrapping one AppCouponStructItem, held in appStructItem, under style code 64.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppCouponStructItem;

public class WelfareRow1Col1CouponItem extends AbsBlockItem {

    public WelfareRow1Col1CouponItem() {
        style = 64;
    }
    public AppCouponStructItem appStructItem;
}
