/*
 * Plain pair of an int id and a title string, with no behaviour.
 */
package com.meizu.cloud.app.request.model;

public class CommentCatItem {

    public int id;
    public String title;
}
