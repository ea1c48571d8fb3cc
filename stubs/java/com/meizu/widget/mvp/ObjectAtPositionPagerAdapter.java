// Stand-in for Meizu ObjectAtPositionPagerAdapter: a PagerAdapter that remembers the object at each position.
package com.meizu.widget.mvp;

public abstract class ObjectAtPositionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
