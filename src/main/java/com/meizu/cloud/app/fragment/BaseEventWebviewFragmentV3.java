package com.meizu.cloud.app.fragment;

import com.meizu.cloud.app.core.navigation.InnerNavigationJsInterface;

/**
 * An event page whose script may also open the app's own screens (InnerNavigationJsInterface).
 */
public abstract class BaseEventWebviewFragmentV3 extends BaseEventWebviewFragmentV2
        implements InnerNavigationJsInterface.OnJSCallback {
}
