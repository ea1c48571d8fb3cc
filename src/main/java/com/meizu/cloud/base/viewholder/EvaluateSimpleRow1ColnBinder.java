/*
 * Binds each EvaluateStructItem to a card row showing the game name, icon, score badge and the
 * reviewer's avatar, name and comment. The binder holds the click listener and passes it to each
 * holder when that holder is created. A listener set afterwards therefore reaches only holders
 * created later. On every bind the holder refreshes its views and installs a click handler that
 * forwards to the listener and records a click statistic. It also reports an exposure statistic,
 * either directly or through an exposure manager found via the hosting fragment.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class EvaluateSimpleRow1ColnBinder extends
        ItemViewBinder<EvaluateStructItem, EvaluateSimpleRow1ColnBinder.EvaluateSimpleRow1ColnItemVH> {

    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    private Context context;

    public EvaluateSimpleRow1ColnBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public EvaluateSimpleRow1ColnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.block_evaluate_simple_row1_coln_item, parent, false);
        // The holder copies the listener value current at this moment, so the listener must be set
        // before the adapter creates holders for it to take effect.
        return FormatUtil.createVH(view, new EvaluateSimpleRow1ColnItemVH(view, onChildClickListener));
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluateSimpleRow1ColnItemVH holder,
            @NonNull EvaluateStructItem item, int position) {
        holder.update(item);
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(
            AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Each holder resolves its child views once in the constructor and reuses them on every bind.
     */
    public static class EvaluateSimpleRow1ColnItemVH extends RecyclerView.ViewHolder {

        private ViewGroup root;
        private TextView gameName;
        private TextView content;
        private TextView publisher;
        private ImageView icon;
        private ImageView avatar;
        private ScoreTagView scoreTagView;
        private Context context;
        private AbsBlockLayout.OnChildClickListener onChildClickListener;
        /**
         * Resolved lazily and kept for the holder's lifetime once found. It stays null while the
         * fragment lookup fails, and the lookup is retried on the next bind.
         */
        private IExposureManager manager;

        public EvaluateSimpleRow1ColnItemVH(View itemView, AbsBlockLayout.OnChildClickListener onChildClickListener) {
            super(itemView);
            context = itemView.getContext();
            this.onChildClickListener = onChildClickListener;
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

        public void update(final EvaluateStructItem item) {
            // Both the name and, below, the publisher pass through subString, which shortens text
            // longer than 10 characters.
            gameName.setText(subString(item.name));
            ImageUtil.load(item.icon, icon, WindowUtil.dimen2px(context,
                    R.dimen.radius_corner_3));
            setScore(scoreTagView, item.avg_score);
            // Without an evaluation the reviewer views are cleared, so a recycled holder does not
            // keep the previous item's avatar, name or comment.
            if (item.evaluate != null) {
                ImageUtil.loadAvatarIcon(item.evaluate.getUser_icon(), avatar);
                publisher.setText(subString(item.evaluate.getUser_name()));
                content.setText(item.evaluate.getComment());
            } else {
                avatar.setImageDrawable(null);
                publisher.setText("");
                content.setText("");
            }
            // A new handler is installed on each bind so it captures the item now shown. With no
            // listener a click does nothing and no click statistic is sent.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickComment(item.evaluate, item);
                        UxipUploader.uploadUXIPCommentClickEvent(item);
                    }
                }
            });
            initExposureManager(item);
            // The position is read at bind time and captured by the exposure callback, even if the
            // manager runs that callback later.
            uploadExposureEvent(item, getAdapterPosition());
        }

        /**
         * A score that parses to zero or less hides the badge, e.g. "0". A score such as "4.5"
         * shows it with that text. A null or unparsable score throws inside the try and is
         * ignored, leaving the badge's visibility as it was.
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
                // The fragment is found from the context, the main_container id and a page type
                // derived from the item's cur_page.
                Fragment welfare = FragmentUtil.getWelfareFragmentViaContext(context,
                        R.id.main_container,
                        FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (welfare != null) {
                    manager = Exposure.with(welfare);
                }
            }
        }

        private void uploadExposureEvent(@NonNull final AppUpdateStructItem item, final int position) {
            // With a manager the upload is handed over as a callback for the manager to run;
            // without one it is sent at once.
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
            // Items already flagged as exposed are skipped, so this flag decides whether a report
            // is sent at all.
            if (!item.is_uxip_exposured) {
                UxipUploader.uploadCommentUxipExposureEvent(item, item.cur_page, position);
            }
        }

        private String subString(String string) {
            // Strings over 10 characters are cut to their first 8 plus "...". For example, a
            // 12-character name becomes 8 characters followed by "...", while a 10-character name
            // is kept whole. The argument must be non-null.
            return string.length() > 10 ? String.format("%s...", string.substring(0, 8)) : string;
        }

    }
}
