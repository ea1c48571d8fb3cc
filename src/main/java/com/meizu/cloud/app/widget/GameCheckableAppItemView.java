/*
 * Checkable app item view built only through its one-argument constructor.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;

public class GameCheckableAppItemView extends BaseCheckableAppItem {

    public GameCheckableAppItemView(Context context) {
        super(context);
    }

}
