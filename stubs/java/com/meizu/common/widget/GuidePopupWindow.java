// Stand-in for the Flyme common GuidePopupWindow: a popup bubble with a guide message, shown next to an anchor.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GuidePopupWindow extends PopupWindow {

    private final TextView messageView;
    private int layoutMode;
    private int arrowPosition;

    public GuidePopupWindow(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF1E88E5);
        bg.setCornerRadius(pad);
        messageView.setBackground(bg);
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setArrowPosition(int position) {
        arrowPosition = position;
    }

    public void show(View anchor, int xOffset, int yOffset) {
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    public void show(View anchor) {
        show(anchor, 0, 0);
    }
}
