// Stand-in for the Flyme ActiveView parallax listener: hands out the layer that moves with the list and its offsets.
package com.meizu.flyme.activeview.listener;

import android.view.View;

public interface OnParallaxListener {
    void onUpdateParallaxData(View view, Float[] dataSet);
}
