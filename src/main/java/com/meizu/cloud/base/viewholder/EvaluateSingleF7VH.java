/*
 * Binds a block holding a single evaluation to a card showing the game name, icon, score badge and
 * the reviewer's avatar, name and comment. update reads everything from the block's data item,
 * clears reviewer views when there is no evaluation, and installs a click handler that forwards to
 * the click listener and records a click statistic. It then reports an exposure statistic,
 * directly or through an exposure manager resolved lazily from the hosting fragment and cached on
 * the holder.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.EvaluateSingleStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class EvaluateSingleF7VH extends BaseVH {

    private ViewGroup root;
    private TextView gameName;
    private TextView content;
    private TextView publisher;
    private ImageView icon;
    private ImageView avatar;
    private ScoreTagView scoreTagView;
    /**
     * Stays null until a bind finds the hosting fragment; once set it is kept and not looked up
     * again.
     */
    private IExposureManager manager;
    private Context context;

    public EvaluateSingleF7VH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        initView(itemView);
    }

    private void initView(View itemView) {
        root = (ViewGroup) itemView.findViewById(R.id.root);
        gameName = (TextView) itemView.findViewById(R.id.game_name);
        content = (TextView) itemView.findViewById(com.airbnb.lottie.R.id.content);
        publisher = (TextView) itemView.findViewById(R.id.publisher);
        icon = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        scoreTagView = (ScoreTagView) itemView.findViewById(R.id.scoreTagView);
    }

    @Override
    public void update(AbsBlockItem blockItem) {
        // The cast assumes the block is an EvaluateSingleStructItem; a block or data item that is
        // null returns early and leaves the views unchanged.
        final EvaluateSingleStructItem item = (EvaluateSingleStructItem) blockItem;
        if (null == item || null == item.data) {
            return;
        }
        gameName.setText(subString(item.data.name));
        // The icon uses the fixed corner radius constant from ImageUtil rather than a dimension
        // resource.
        ImageUtil.load(item.data.icon, icon, ImageUtil.RADIUS_CORNER_8);
        setScore(scoreTagView, item.data.avg_score);
        if (item.data.evaluate != null) {
            ImageUtil.loadAvatarIcon(item.data.evaluate.getUser_icon(), avatar);
            publisher.setText(subString(item.data.evaluate.getUser_name()));
            content.setText(item.data.evaluate.getComment());
        } else {
            // Clearing these keeps a recycled holder from showing the previous block's reviewer.
            avatar.setImageDrawable(null);
            publisher.setText("");
            content.setText("");
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read when the click happens, not when the handler is
                // installed, so a listener assigned after binding still takes effect.
                if (onChildClickListener != null) {
                    onChildClickListener.onClickComment(item.data.evaluate, item.data);
                    UxipUploader.uploadUXIPCommentClickEvent(item.data);
                }
            }
        });
        initExposureManager(item.data);
        // The adapter position is taken at bind time and captured by the callback, which the
        // manager may run later.
        uploadExposureEvent(item.data, getAdapterPosition());
    }

    @Override
    public void updateBtnSate(String currentTag) {

    }

    /**
     * A score parsing to zero or less hides the badge, e.g. "0.0", while "3.8" shows it. A null or
     * unparsable score is swallowed and the badge keeps its previous visibility.
     */
    private void setScore(ScoreTagView scoreTagView, String score) {
        try {
            if (Float.valueOf(score) <= 0.0f) {
                scoreTagView.setVisibility(View.GONE);
            } else {
                scoreTagView.setVisibility(View.VISIBLE);
                scoreTagView.setScoreWithBg(score);
            }
        } catch (NumberFormatException | NullPointerException ignored) {
        }
    }

    private void initExposureManager(AppUpdateStructItem item) {
        if (manager == null) {
            // The lookup uses the main_container id and a page type converted from the item's
            // cur_page. A null result leaves the manager unset so the next bind retries.
            Fragment welfare = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (welfare != null) {
                manager = Exposure.with(welfare);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppUpdateStructItem item, final int position) {
        // With a manager the upload runs as a callback under the manager's control; otherwise it
        // is sent immediately.
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(AppUpdateStructItem item, int position) {
        // Items already marked as exposed are not reported again.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadCommentUxipExposureEvent(item, item.cur_page, position);
        }
    }

    private String subString(String string) {
        // Text longer than 10 characters keeps its first 8 plus "...", so an 11-character name
        // becomes 8 characters followed by "..."; the argument must be non-null.
        return string.length() > 10 ? String.format("%s...", string.substring(0, 8)) : string;
    }
}
