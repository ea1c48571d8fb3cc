/*
 * Builds a block of up to four live-stream cells laid out as two rows of two, and fills it from a
 * block item's data list. createView inflates the layout and wraps each of the four cell views in
 * a GameCSLiveItemView. updateView then shows, hides and binds each cell, and updateLayoutMargins
 * sets the root's top padding. createView must run before the other two methods, because they rely
 * on the row, cell and root fields it assigns.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.GameCSLiveItemView;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveRow2Col2BlockLayout extends AbsBlockLayout<CSLiveBlockItem> {

    public View root;
    /**
     * Set only by the ViewGroup constructor. When it is non-null, createView inflates against it
     * for layout parameters without attaching the result to it.
     */
    public ViewGroup mParent;

    private LinearLayout row1;
    private LinearLayout row2;
    public GameCSLiveItemView gameCSLiveItemView1;
    public GameCSLiveItemView gameCSLiveItemView2;
    public GameCSLiveItemView gameCSLiveItemView3;
    public GameCSLiveItemView gameCSLiveItemView4;

    public CSLiveRow2Col2BlockLayout() {
        super();
    }

    public CSLiveRow2Col2BlockLayout(ViewGroup parent) {
        super();
        mParent = parent;
    }

    public CSLiveRow2Col2BlockLayout(Context context, CSLiveBlockItem item) {
        super(context, item);
    }

    @Override
    public View createView(Context context, CSLiveBlockItem item) {
        // This local shadows the root field. It is copied into the field below so that
        // updateLayoutMargins can pad the same view later.
        View root;
        if (mParent == null) {
            root = inflate(context, R.layout.game_cs_live_row2_col2);
        } else {
            root = inflate(context, R.layout.game_cs_live_row2_col2, mParent, false);
        }
        this.root = root;
        row1 = (LinearLayout) root.findViewById(R.id.row1);
        row2 = (LinearLayout) root.findViewById(R.id.row2);
        View gameCSLiveItem1 = root.findViewById(R.id.live_1);
        gameCSLiveItemView1 = new GameCSLiveItemView(context);
        gameCSLiveItemView1.createView(context, gameCSLiveItem1);
        View gameCSLiveItem2 = root.findViewById(R.id.live_2);
        gameCSLiveItemView2 = new GameCSLiveItemView(context);
        gameCSLiveItemView2.createView(context, gameCSLiveItem2);
        View gameCSLiveItem3 = root.findViewById(R.id.live_3);
        gameCSLiveItemView3 = new GameCSLiveItemView(context);
        gameCSLiveItemView3.createView(context, gameCSLiveItem3);
        View gameCSLiveItem4 = root.findViewById(R.id.live_4);
        gameCSLiveItemView4 = new GameCSLiveItemView(context);
        gameCSLiveItemView4.createView(context, gameCSLiveItem4);
        return root;
    }

    @Override
    public void updateView(Context context, CSLiveBlockItem item, ViewController viewController, int position) {
        if (context == null || item == null || item.data == null) {
            return;
        }
        // Each index i drives cell i+1. A cell is shown and bound only when the list has at least
        // i+1 entries, entry i is non-null and it reports isOnlineLive(). For example, three
        // online entries show cells 1–3 and leave cell 4 INVISIBLE.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0: {
                    // The row's visibility follows only the first cell of that row. If entry 0
                    // fails this test, row1 becomes GONE even when entry 1 is online, so cell 2
                    // disappears with it.
                    if (item.data.size() >= i+1 && item.data.get(i) != null && item.data.get(i).isOnlineLive()) {
                        row1.setVisibility(View.VISIBLE);
                        gameCSLiveItemView1.setVisibility(View.VISIBLE);
                        gameCSLiveItemView1.updateView(context, item.data.get(i), i, position);
                    } else {
                        row1.setVisibility(View.GONE);
                        gameCSLiveItemView1.setVisibility(View.INVISIBLE);
                    }
                    // The click listener is attached in both branches, so a hidden cell still
                    // holds the current listener once it is shown again.
                    gameCSLiveItemView1.setOnChildClickListener(mOnChildClickListener);
                    break;
                }
                case 1: {
                    if (item.data.size() >= i+1 && item.data.get(i) != null && item.data.get(i).isOnlineLive()) {
                        gameCSLiveItemView2.setVisibility(View.VISIBLE);
                        gameCSLiveItemView2.updateView(context, item.data.get(i), i, position);
                    } else {
                        // INVISIBLE, unlike GONE, keeps this cell's space in its row while hiding
                        // it.
                        gameCSLiveItemView2.setVisibility(View.INVISIBLE);
                    }
                    gameCSLiveItemView2.setOnChildClickListener(mOnChildClickListener);
                    break;
                }
                case 2: {
                    if (item.data.size() >= i+1 && item.data.get(i) != null && item.data.get(i).isOnlineLive()) {
                        // Row 2 is controlled by entry 2 in the same way that row 1 is controlled
                        // by entry 0. A list of one or two entries therefore removes the whole
                        // second row.
                        row2.setVisibility(View.VISIBLE);
                        gameCSLiveItemView3.setVisibility(View.VISIBLE);
                        gameCSLiveItemView3.updateView(context, item.data.get(i), i, position);
                    } else {
                        row2.setVisibility(View.GONE);
                        gameCSLiveItemView3.setVisibility(View.INVISIBLE);
                    }
                    gameCSLiveItemView3.setOnChildClickListener(mOnChildClickListener);
                    break;
                }
                case 3: {
                    if (item.data.size() >= i+1 && item.data.get(i) != null && item.data.get(i).isOnlineLive()) {
                        gameCSLiveItemView4.setVisibility(View.VISIBLE);
                        gameCSLiveItemView4.updateView(context, item.data.get(i), i, position);
                    } else {
                        gameCSLiveItemView4.setVisibility(View.INVISIBLE);
                    }
                    gameCSLiveItemView4.setOnChildClickListener(mOnChildClickListener);
                    break;
                }
            }
        }
    }

    @Override
    protected void updateLayoutMargins(Context context, CSLiveBlockItem item) {
        // Returns early if createView has not yet set root.
        if (item == null || root == null || context == null) {
            return;
        }
        if (item.needExtraMarginTop) {
            // Replaces only the top padding, using the block_layout_margin_top dimension truncated
            // to an int. The other three sides keep their current values.
            root.setPadding(root.getPaddingLeft(), (int)context.getResources().getDimension(R.dimen.block_layout_margin_top),root.getPaddingRight(),root.getPaddingBottom());
        } else {
            // Without the flag, the top padding is reset to zero. This clears any extra space left
            // over from an earlier item that had the flag set.
            root.setPadding(root.getPaddingLeft(), 0,root.getPaddingRight(),root.getPaddingBottom());
        }

    }
}
