/*
 * Holder of an int id and page name as public fields.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

/**
 * viewpager的页面跳转到指定的page
 */
public class PageJump {
    public int id;
    public String pageName;
}
