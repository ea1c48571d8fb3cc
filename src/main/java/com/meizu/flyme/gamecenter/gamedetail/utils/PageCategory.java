/*
 * Lists seven detail-page sections; their ordinals follow declaration order, starting with
 * DETAILS.
 */
package com.meizu.flyme.gamecenter.gamedetail.utils;

/**
 * 游戏详情细分单元
 */
public enum PageCategory {
    DETAILS,
    GIFT,
    COMMENT,
    NEWS,
    FORUM,
    COUPONS,
    WELFARES;
}
