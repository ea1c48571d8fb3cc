/*
 * Binds one information block to a card with a large rounded cover, app name, recommendation
 * source and description, and an optional score tag. `update` casts the block to `InfoR1C1Block`
 * and reads everything from its nested item. Each bind rebinds the click listener, which forwards
 * the struct item to `onChildClickListener`. Two fields keep the card's original top margin across
 * binds, so a recycled holder can undo the extra margin.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.InfoR1C1Block;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class InfoBigImageVH extends BaseVH {

    private ConstraintLayout root;
    private Context context;
    private ImageView bigImageView;
    private TextView title;
    private TextView sourceName;
    private TextView description;
    private ScoreTagView scoreTagView;
    /**
     * Top margin the layout had before the extra margin was first written; it is valid only while
     * `extraMarginApplied` is true.
     */
    private int defaultTopMargin;
    /**
     * True while the root carries the 12dp extra margin, so `defaultTopMargin` is captured once
     * and restored once.
     */
    private boolean extraMarginApplied;

    public InfoBigImageVH(View view, Context context) {
        super(view, context);
        this.context = context;
        root = view.findViewById(R.id.root);
        bigImageView = view.findViewById(R.id.image);
        title = view.findViewById(R.id.game_name);
        sourceName = view.findViewById(R.id.source);
        description = view.findViewById(R.id.describe);
        scoreTagView = view.findViewById(R.id.scoreTagView);
    }

    @Override
    public void update(AbsBlockItem data) {

        // The block must be an `InfoR1C1Block`; any other subclass throws `ClassCastException`
        // here.
        final InfoR1C1StructItem structItem =((InfoR1C1Block) data).data;
        ImageUtil.load(structItem.data.cover_big_img, bigImageView, context.getResources().getDimensionPixelSize(R.dimen.common_round_radius));
        title.setText(structItem.data.app_name);
        sourceName.setText(structItem.data.recommend_source);
        description.setText(structItem.data.recommend_desc);
        //版本状态为52时不显示分数
        if (structItem.data.version_status != Constants.Subscribe.SUBSCRIBE_TYPE && structItem.showScore) {
            scoreTagView.setVisibility(View.VISIBLE);
            scoreTagView.setScoreWithBg(String.valueOf(structItem.data.avg_score));
            title.setMaxWidth(WindowUtil.dip2px(context, 260));
        } else {
            scoreTagView.setVisibility(View.GONE);
            title.setMaxWidth(WindowUtil.dip2px(context, 300));
        }
        // A new listener is set on each bind so that it captures the current `structItem` and not
        // the one from an earlier bind of this recycled holder.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickItem(structItem,null);
                }
            }
        });

        // The top margin is written only when the flag is set; otherwise the margin it replaced is
        // restored.
        if (data.needExtraMarginTop) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            // The original margin is saved only on the first flagged bind. A second flagged bind
            // would otherwise save 12dp as the default. Trace: layout margin 0, flag true gives
            // 12dp with default 0; flag true again keeps 0; flag false restores 0.
            if (!extraMarginApplied) {
                defaultTopMargin = layoutParams.topMargin;
                extraMarginApplied = true;
            }
            layoutParams.topMargin = WindowUtil.dip2px(context, 12);
            root.setLayoutParams(layoutParams);
        } else if (extraMarginApplied) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            layoutParams.topMargin = defaultTopMargin;
            extraMarginApplied = false;
            root.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateBtnSate(String appLabel) {

    }
}
