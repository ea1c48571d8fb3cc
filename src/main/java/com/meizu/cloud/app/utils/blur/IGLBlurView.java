/*
 * Contract for a view exposing chainable blur settings, applied via prepare().
 */
package com.meizu.cloud.app.utils.blur;

import androidx.annotation.NonNull;

public interface IGLBlurView {
    @NonNull
    GLBlurView.GLBlurWrapper config();

    interface IGLBlurWrapper {
        void prepare();
    }
}
