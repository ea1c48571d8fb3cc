/*
 * Adds three public string fields, type, name and url, to AbsCommonItem.
 */
package com.meizu.cloud.app.request.structitem;

public class InfoBtnItem extends AbsCommonItem {
    public String type;
    public String name;
    public String url;
}
