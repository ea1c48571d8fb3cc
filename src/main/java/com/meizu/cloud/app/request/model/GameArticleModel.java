/*
 * Groups a list of article tags and a list of GameArticleStructItem entries with a more flag.
 */
package com.meizu.cloud.app.request.model;

import com.meizu.cloud.app.request.structitem.GameArticleStructItem;

import java.util.List;

public class GameArticleModel {
    public boolean more;
    public List<GameArticleTag> tags;
    public List<GameArticleStructItem> list;
}
