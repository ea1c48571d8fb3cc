/*
 * Callback that receives either one loaded card model or an error message.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

public interface RecentlyCallback {
    void success(QuickCardModel cardModels);

    void fail(String errorMessage);
}
