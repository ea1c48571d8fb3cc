/*
 * A minimal news reference: numeric id, title and content link.
 */
package com.meizu.cloud.app.request.structitem;

public class NewsSimpleItem {

    public int id;
    public String title;
    public String contentLink;
}
