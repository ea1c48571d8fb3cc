// Stand-in for Flyme common LoadingView: a spinning loading indicator.
package com.meizu.common.widget;

public class LoadingView extends android.view.View {
}
