/*
 * Binds a large game recommendation card: a background image, name, source, description and an
 * optional score badge. The badge is hidden for subscribe-type items or when showScore is false,
 * and the title's maximum width is widened to use the free space. A click on an item whose block
 * type is "play_big_img_r1_cn_f7" and that has an activity id opens it as an item. Any other click
 * opens it as an app with its row and column positions.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.BigPlayBlock;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class BigPlayVH extends BaseVH {

    private ConstraintLayout root;
    private ImageView bigImageView;
    private TextView description;
    private ScoreTagView scoreTagView;
    private TextView title;
    private TextView sourceName;
    private Context context;

    public BigPlayVH(View itemView, Context mContext) {
        super(itemView, mContext);
        this.context = mContext;
        root = (ConstraintLayout) itemView.findViewById(R.id.root);
        bigImageView = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.game_name);
        sourceName = (TextView) itemView.findViewById(R.id.source);
        description = (TextView) itemView.findViewById(R.id.describe);
        scoreTagView = (ScoreTagView) itemView.findViewById(R.id.scoreTagView);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        BigPlayBlock bigPlayBlock = (BigPlayBlock) absBlockItem;

        final InfoR1C1StructItem l1C1StructItem = bigPlayBlock.getNewsStructItem();
        final InfoR1C1Item info = l1C1StructItem.data;
        //绑定数据
        ImageUtil.load(info.back_image, bigImageView,
                context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8));
        title.setText(info.name);
        sourceName.setText(info.recommend_source);
        description.setText(info.recommend_desc);
        // Without the badge the title may take up to 300dp, and with it up to 260dp, leaving 40dp
        // for the badge. dip2px converts these values to pixels for the current screen.
        if (info.version_status == Constants.Subscribe.SUBSCRIBE_TYPE || !l1C1StructItem.showScore) {
            scoreTagView.setVisibility(View.GONE);
            title.setMaxWidth(WindowUtil.dip2px(context, 300));
        } else {
            scoreTagView.setVisibility(View.VISIBLE);
            // The score is shown as the String.valueOf text of avg_score.
            scoreTagView.setScoreWithBg(String.valueOf(info.avg_score));
            title.setMaxWidth(WindowUtil.dip2px(context, 260));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            //点击
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Both the exact block type and a non-empty activity_id are needed. If either
                    // is missing, the card falls back to onClickApp.
                    if(!TextUtils.isEmpty(info.block_type)
                            && "play_big_img_r1_cn_f7".equals(info.block_type)
                            && !TextUtils.isEmpty(info.activity_id)) {
                        onChildClickListener.onClickItem(l1C1StructItem, null);
                    } else {
                        // The positions come from the item's own pos_ver and pos_hor fields, not
                        // from the adapter position.
                        onChildClickListener.onClickApp(info, info.pos_ver, info.pos_hor);
                    }
                }
            }
        });
    }

    @Override
    public void updateBtnSate(String info) {

    }
}
