// Stand-in for Flyme common FlymeListView: a ListView.
package com.meizu.common.widget;

public class FlymeListView extends android.widget.ListView {
}
