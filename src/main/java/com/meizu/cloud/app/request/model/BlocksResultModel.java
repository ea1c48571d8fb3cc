/*
 * Generic holder of a blocks list of type T and a more flag; blocks starts null.
 */
package com.meizu.cloud.app.request.model;

import java.util.List;

public class BlocksResultModel<T> {
    public List<T> blocks;
    public boolean more;
}
