/*
 * Lets the page decide what a back press does. When the activity passes a back press to
 * onBackPressed, a listening page receives a null event and the press counts as handled. The page
 * can then call back with one of four codes. With no listener, the press pops the WebView history
 * when there is any.
 */
package com.meizu.compaign.hybrid.event;

import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;

/**
 * when activity receive backPressEvent, if web use this module, then dispatch event to web management backPress
 */

public class MBack extends EventBase {
    public static final int BACK_CONSUMED = 0;
    public static final int BACK_DELIVERY = 1;
    public static final int BACK_CLOSE_WEB = 2;
    public static final int BACK_CLOSE_ALL = 3;

    @HandlerMethod
    public void back(@Parameter("value") int value) {
        // Values outside 0 to 3 match no case and, like BACK_CONSUMED, do nothing.
        switch (value) {
            case BACK_CLOSE_WEB: {
                activity.onBackPressed();
                break;
            }
            case BACK_CLOSE_ALL: {
                activity.finish();
                break;
            }
            case BACK_DELIVERY: {
                // BACK_DELIVERY steps back in the web history when possible and leaves the press
                // to the activity only when no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            case BACK_CONSUMED: {
                break;
            }
        }
    }

    /**
     * Returns false only when no listener is set and the WebView cannot go back, which leaves the
     * activity to apply its default back behavior.
     */
    public boolean onBackPressed() {
        if (onEvent(null)) {
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
