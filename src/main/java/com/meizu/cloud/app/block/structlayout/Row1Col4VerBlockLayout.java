package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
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

/**
 * Four games side by side, each with icon, name and install button. An empty slot is hidden.
 */
public class Row1Col4VerBlockLayout extends AbsBlockLayout<Row1Col4AppVerItem> {
    private static final int[] LAYOUT_IDS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4};
    private static final int[] ICON_IDS = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4};
    private static final int[] TITLE_IDS = {R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4};
    private static final int[] BTN_IDS = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4};

    public Row1Col4VerBlockLayout() {
        super();
    }

    public Row1Col4VerBlockLayout(Context context, Row1Col4AppVerItem item) {
        super(context, item);
    }

    @Override
    public View createView(Context context, Row1Col4AppVerItem item) {
        return inflate(context, R.layout.block_row1_col4_ver_layout);
    }

    @Override
    public void updateView(Context context, Row1Col4AppVerItem item, ViewController viewController, int position) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            LinearLayout layout = (LinearLayout) mView.findViewById(LAYOUT_IDS[i]);
            AppStructItem app = item.get(i);
            if (app == null) {
                layout.setVisibility(View.INVISIBLE);
                continue;
            }
            updateItemView(context, app, layout, (ImageView) mView.findViewById(ICON_IDS[i]),
                    (TextView) mView.findViewById(TITLE_IDS[i]), (CirProButton) mView.findViewById(BTN_IDS[i]),
                    viewController, position, i + 1);
        }
    }

    protected void updateItemView(Context context, final AppStructItem appStructItem, LinearLayout viewLayout, ImageView iconView,
                                  TextView titleView, final CirProButton pro_btn, ViewController viewController, final int pos,
                                  final int clickPos) {
        if (appStructItem == null) {
            return;
        }
        viewLayout.setVisibility(View.VISIBLE);
        ImageUtil.load(appStructItem.icon, iconView, ImageUtil.RADIUS_CORNER_8);
        titleView.setText(appStructItem.name);
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onClickApp(appStructItem, pos, clickPos);
                }
            }
        });
        pro_btn.setTag(appStructItem.package_name);
        viewController.changeViewDisplay(appStructItem, null, false, pro_btn);
        pro_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onDownload(appStructItem, pro_btn, pos, clickPos);
                }
            }
        });
    }
}
