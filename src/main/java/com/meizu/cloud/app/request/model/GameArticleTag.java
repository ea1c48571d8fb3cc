/*
 * Holds one tag name, which defaults to an empty string instead of null.
 */
package com.meizu.cloud.app.request.model;

public class GameArticleTag {
    public String tag_name = "";
}
