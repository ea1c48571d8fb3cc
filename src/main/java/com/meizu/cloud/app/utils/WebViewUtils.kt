package com.meizu.cloud.app.utils

import android.content.Context
import android.webkit.WebSettings

class WebViewUtils {

    companion object {

        /**
         * Pages keep their own text size whatever font scale the system uses.
         */
        @JvmStatic
        fun setWebViewTextZoom(context: Context, settings: WebSettings) {
            settings.textZoom = 100
        }
    }
}
