/*
 * Builds and binds a one-row message block with a tag, a message text and a divider. createView
 * inflates the layout and caches the child views in fields. updateView then fills those fields
 * from the item's nested message struct, so createView must run first. A click on the row is
 * reported to the inherited child-click listener.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.block.structitem.SingleRowMesItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.TagViewUtil;
import com.ruiwei.rv.gamecenter.R;

public class SingleRowMesBlockLayout extends AbsBlockLayout<SingleRowMesItem> {
    public LinearLayout mMesItem;
    public TextView mTagTv;
    public TextView mMessageTv;
    private View mDivider;

    public SingleRowMesBlockLayout() {
        super();
    }

    public SingleRowMesBlockLayout(Context ctx, SingleRowMesItem item) {
        super(ctx, item);
    }

    @Override
    public View createView(Context context, SingleRowMesItem item) {
        View view = inflate(context, R.layout.block_single_message_layout);
        mMesItem = (LinearLayout) view.findViewById(R.id.single_mes_view);
        mTagTv = (TextView) view.findViewById(R.id.single_mes_title_name);
        mMessageTv = (TextView) view.findViewById(R.id.single_mes_desc);
        mDivider = view.findViewById(com.meizu.common.R.id.divider);
        mAnimIndex = 0;
        return view;
    }

    @Override
    public void updateView(Context context, SingleRowMesItem item, final ViewController controller, final int position) {
        // When the item or its nested struct is null, nothing is touched, so the views keep
        // whatever the previous binding left.
        if (item != null) {
            if (item.mSingleMesStructItem != null) {
                // Held in a final local so the anonymous listener can capture it; each bind
                // installs a new listener, so a click reports the struct bound last.
                final SingleMessageStructItem singleMessageStructItem = item.mSingleMesStructItem;
                TagViewUtil.updateTagView(mTagTv, singleMessageStructItem.tag, singleMessageStructItem.tag_color);
                mMessageTv.setText(singleMessageStructItem.message);
                mMesItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is looked up at click time, so one assigned after binding
                        // still gets clicks; null and 0 fill the remaining arguments.
                        if (mOnChildClickListener != null) {
                            mOnChildClickListener.onClickConts(singleMessageStructItem, null, position, 0);
                        }
                    }
                });
                // Both branches set visibility so a reused view never keeps the divider state of
                // an earlier item.
                if (item.showDivider) {
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Left empty, so this block applies no margin changes.
     */
    @Override
    protected void updateLayoutMargins(Context context, SingleRowMesItem item) {

    }
}
