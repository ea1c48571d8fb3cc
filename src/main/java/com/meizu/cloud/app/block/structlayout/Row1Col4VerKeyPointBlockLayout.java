/*
 * Binds one app cell of a four-column vertical block in its key-point style. It loads the rounded
 * icon, forces the title text to white and sets the name. Taps on the cell go to the shared child
 * click listener's onClickApp, and taps on the button go to its onDownload. The progress button is
 * tinted with mBtnColor, or with the theme color when none was set.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.ruiwei.rv.gamecenter.R;

public class Row1Col4VerKeyPointBlockLayout extends Row1Col4VerBlockLayout {

    /**
     * Zero means unset, so updateItemView falls back to the theme color; set it before items are
     * bound or it has no effect on them.
     */
    private int mBtnColor;

    public Row1Col4VerKeyPointBlockLayout(Context context, Row1Col4AppVerItem topicItem) {
        super(context,topicItem);
    }

    public Row1Col4VerKeyPointBlockLayout() {
    }

    public void setBtnColor(int btnColor) {
        mBtnColor = btnColor;
    }

    @Override
    protected void updateItemView(Context context, final AppStructItem appStructItem, LinearLayout viewLayout, ImageView iconView, TextView titleView, final CirProButton pro_btn, ViewController viewController, final int pos, final int clickPos){
        // A null item returns at once and leaves viewLayout's visibility as it was, so a recycled
        // cell keeps its earlier state.
        if (appStructItem != null){
            viewLayout.setVisibility(View.VISIBLE);
            if(appStructItem.icon != null){
                ImageUtil.load(appStructItem.icon, iconView,ImageUtil.RADIUS_CORNER_8);
            }
            // The color is changed only when it is not already white, and setKeyPointTextColor
            // sets white, so each title view is recolored at most once.
            if(titleView.getCurrentTextColor() != Color.WHITE){
                setKeyPointTextColor(titleView);
            }
            titleView.setText(appStructItem.name);

            viewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnChildClickListener.onClickApp(appStructItem,pos,clickPos);
                }
            });

            // Example: mBtnColor 0 gives R.color.theme_color, while any nonzero int is used as is;
            // a color whose int value is 0 therefore cannot be chosen, because it reads as unset.
            int btnColor = mBtnColor == 0 ? context.getResources().getColor(R.color.theme_color) : mBtnColor;
            updateButtonColor(viewController,pro_btn,btnColor,appStructItem);

            pro_btn.setTag(appStructItem.package_name);
            pro_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnChildClickListener.onDownload(appStructItem,pro_btn,pos,clickPos);
                }
            });
        }
    }

    private void setKeyPointTextColor(TextView titleView){
        if(titleView != null){
            titleView.setTextColor(Color.WHITE);
        }
    }

}
