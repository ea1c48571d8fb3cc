/*
 * Holds a paged response: a more flag, a blocks string, two nav lists of the caller's element
 * type, and a millisecond value.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class PagesResultModel<T> {
    public boolean more;
    public String blocks;
    public List<T> nav;
    public List<T> rank_nav;
    public long current_millis;
}
