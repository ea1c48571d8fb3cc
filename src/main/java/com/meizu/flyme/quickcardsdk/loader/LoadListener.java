/*
 * Network callback with an error-type code added on failure; the loader sends 1, 0 or 2.
 */
package com.meizu.flyme.quickcardsdk.loader;

import com.meizu.flyme.quickcardsdk.net.INet;

public interface LoadListener<T> extends INet<T> {

    void onFailure(String msg, int errorType);
}
