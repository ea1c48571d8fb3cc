/*
 * Binds one large information card: a rounded cover image, a title, an optional description, and a
 * click that passes the whole struct item to the child-click listener. The description line
 * collapses when it is empty. Blocks flagged needExtraMarginTop get the list's inner margin as
 * their top margin.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.InfoR1C1Block;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

public class BigInfoVH extends BaseVH {

    private ConstraintLayout root;

    private ImageView bigImage;

    private TextView text1;

    private TextView text2;

    private Context context;

    private ViewController viewController;

    public BigInfoVH(View itemView, Context mContext, ViewController viewController) {
        super(itemView, mContext);
        this.context = mContext;
        this.viewController = viewController;
        root = (ConstraintLayout) itemView.findViewById(R.id.root);
        bigImage = (ImageView) itemView.findViewById(R.id.image);
        text1 = (TextView) itemView.findViewById(R.id.text1);
        text2 = (TextView) itemView.findViewById(R.id.text2);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // Casts and dereferences without checks, so the block, its data and data.data must all be
        // non-null.
        InfoR1C1Block infoR1C1Block = (InfoR1C1Block)absBlockItem;
        final InfoR1C1StructItem structItem = infoR1C1Block.data;
        ImageUtil.load(structItem.data.cover_mid_img, bigImage,
                context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8));
        text1.setText(structItem.data.title);
        text2.setText(structItem.data.description);
        // Both branches set visibility because a recycled holder may still carry GONE from an
        // earlier item that had no description. GONE also frees the line's space in the layout.
        if (TextUtils.isEmpty(structItem.data.description)) {
            text2.setVisibility(View.GONE);
        } else {
            text2.setVisibility(View.VISIBLE);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickItem(structItem, null);
                }
            }
        });
        //是否需要修改顶部间距
        if(infoR1C1Block.needExtraMarginTop) {
            // Converts common_list_item_inner_margin to pixels, writes it as the top margin, and
            // reassigns the params so the new margin is applied on the next layout.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            marginLayoutParams.topMargin =
                    context.getResources().getDimensionPixelSize(R.dimen.common_list_item_inner_margin);
            root.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void updateBtnSate(String info) {

    }
}
