/*
 * Generic holder of a data list of type T and a more flag; data starts null.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class CommentCategoryInfo<T> {

    public boolean more;
    public List<T> data;
}
