// Stand-in for Flyme common InstallProgressBarLayout: an install button showing progress.
package com.meizu.common.widget;

public class InstallProgressBarLayout extends android.widget.FrameLayout {
}
