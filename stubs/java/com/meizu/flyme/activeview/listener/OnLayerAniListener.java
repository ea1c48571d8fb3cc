// Stand-in for the Flyme ActiveView layer animation listener: hands out an animated layer and its parameters.
package com.meizu.flyme.activeview.listener;

import android.view.View;

public interface OnLayerAniListener {
    void onUpdateLayerAniData(View view, Float[] params);
}
