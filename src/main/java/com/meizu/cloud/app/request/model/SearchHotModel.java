/*
 * Holds one page of items of the caller's element type plus a more flag.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class SearchHotModel<T> {
    public List<T> data;
    public boolean more;
}
