/*
 * Builds and binds one row showing a quality evaluation: a game's name, icon and score, the
 * reviewer's avatar and name, the review text, and a like control with its count. Call createView
 * once before updateView, because updateView writes into the views that createView looks up, and
 * createView needs the context to be a BaseActivity. The bound Comment is kept in a field. Both
 * the click handlers and an event-bus listener read that field, and the listener plays the like
 * animation when a CommentRefresh with the same id arrives. Each bind also reports an exposure
 * event, deferred through a fragment's exposure manager when one can be found.
 */
package com.meizu.flyme.gamecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.common.widget.PraiseView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.rx.Bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class QualityEvaluationItemView {
    /**
     * Context given at construction. The like-state helpers read colours and strings from it,
     * while createView and updateView use the context passed to them.
     */
    private Context context;
    private TextView gameName;
    private TextView content;
    private TextView praiseCount;
    private TextView publisher;
    private ImageView icon;
    private ImageView avatar;
    private ScoreTagView scoreTagView;
    private PraiseView praiseView;
    public View divider;
    /**
     * Comment of the currently bound item. It is null until a successful bind and is set back to
     * null when a bound item has no evaluation, so the refresh listener then ignores every event.
     */
    private Comment comment;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    /**
     * Created on the first bind that finds a fragment, then reused for later binds.
     */
    private IExposureManager manager;
    private View root;

    public QualityEvaluationItemView(Context context) {
        this.context = context;
    }

    public View createView(final Context context) {
        // Inflated with a null parent, so the returned view is not attached anywhere.
        root = LayoutInflater.from(context).inflate(R.layout.block_quality_evaluations_item, null);
        gameName = (TextView) root.findViewById(R.id.game_name);
        content = (TextView) root.findViewById(R.id.content);
        praiseCount = (TextView) root.findViewById(R.id.praiseCount);
        publisher = (TextView) root.findViewById(R.id.publisher);
        icon = (ImageView) root.findViewById(R.id.icon);
        avatar = (ImageView) root.findViewById(R.id.avatar);
        scoreTagView = (ScoreTagView) root.findViewById(R.id.scoreTagView);
        praiseView = (PraiseView) root.findViewById(R.id.praiseView);
        divider = root.findViewById(R.id.divider1);
        // The listener reads the comment field when the event arrives, so it follows whichever
        // item is bound at that time, not the one bound when the subscription was made.
        Disposable disposable = Bus.get()
                .onMainThread(CommentRefresh.class)
                .subscribe(new Consumer<CommentRefresh>() {
                    @Override
                    public void accept(CommentRefresh commentRefresh) {
                        // Only the like of the comment currently bound is animated, and only once:
                        // setting user_like to true afterwards stops a repeated event from
                        // animating again.
                        if (comment != null && comment.getId() == commentRefresh.id) {
                            if (!comment.isUser_like()) {
                                startLikeAnim(comment);
                                comment.setUser_like(true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });

        ((BaseActivity) context).addDisposable(disposable);
        return root;
    }

    public void updateView(final Context context, final EvaluateStructItem item) {
        if (context == null || item == null) {
            return;
        }
        // The field is assigned before the null check, so an item without an evaluation clears the
        // previous comment while the old texts stay on screen.
        comment = item.evaluate;
        if (comment == null) {
            return;
        }
        gameName.setText(subString(item.name));
        praiseCount.setText(comment.getLike() + "");
        ImageUtil.load(item.icon, icon, ImageUtil.RADIUS_CORNER_8);
        ImageUtil.loadAvatarIcon(comment.getUser_icon(), avatar);
        scoreTagView.setScoreWithBg(item.avg_score);
        publisher.setText(subString(comment.getUser_name()));
        content.setText(comment.getComment());
        // A liked comment gets the red icon, and both the count and the icon show a reminder
        // dialog when tapped.
        if (comment.isUser_like()) {
            isLikeNoAnim();
        } else {
            noLike();
            // Runs after noLike, so the theme's descColor replaces the text_black colour that
            // noLike just set.
            praiseCount.setTextColor(getThemeTextColor(context));
            // Listeners left by an earlier liked bind are removed here, since the same views are
            // bound again for other items.
            praiseCount.setOnClickListener(null);
            praiseCount.setClickable(false);
            // Tapping the icon only posts a CommentAction carrying the item's position and
            // comment. The like state shown here changes only if a CommentRefresh with this
            // comment's id later reaches the listener set up in createView.
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentAction action = new CommentAction();
                    action.position = item.currentPosition;
                    action.comment = comment;
                    Bus.get().post(action);
                }
            });
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnChildClickListener must have been called before the row is tapped.
                onChildClickListener.onClickComment(comment, item);
            }
        });

        // The manager is looked up before the upload so that the first bind can already defer
        // through it.
        initExposureManager(item);
        uploadExposureEvent(item, item.currentPosition);
    }

    private void isLikeNoAnim() {
        praiseView.setBackgroundResource(R.drawable.ic_like_red);
        praiseCount.setTextColor(context.getResources().getColor(R.color.common_count_color));
        praiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtil.showDialog(context, context.getString(R.string.details_comment_praise_reclick_remind));
            }
        });
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtil.showDialog(context, context.getString(R.string.details_comment_praise_reclick_remind));
            }
        });
    }

    private void noLike() {
        praiseView.setBackgroundResource(R.drawable.ic_like_black);
        praiseCount.setTextColor(context.getResources().getColor(R.color.text_black));
    }

    private void startLikeAnim(Comment comment) {
        // Flips the praise view between states: CANCEL moves to PRAISED, and any other state moves
        // to CANCEL.
        if (praiseView.getState() == PraiseView.Stage.CANCEL) {
            praiseView.setState(PraiseView.Stage.PRAISED);
        } else {
            praiseView.setState(PraiseView.Stage.CANCEL);
        }
        praiseCount.setTextColor(context.getResources().getColor(R.color.common_count_color));
        // Shows one more than the stored count without changing the Comment; for example, a like
        // count of 41 displays 42.
        praiseCount.setText((comment.getLike() + 1) + "");
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertUtil.showDialog(context, context.getString(R.string.details_comment_praise_reclick_remind));
            }
        });
    }

    /**
     * Resolves the theme's descColor attribute. It falls back to the fixed default when the
     * context is null, when the array is null or empty, or when the attribute is unset, and it
     * recycles the array once read.
     */
    private int getThemeTextColor(Context context) {
        int color = 0x80ffffff;
        if (context != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    new int[]{R.attr.descColor});
            if (typedArray != null) {
                if (typedArray.length() > 0) {
                    color = typedArray.getColor(0, 0x80ffffff);
                }
                typedArray.recycle();
            }
        }
        return color;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    private void initExposureManager(AppUpdateStructItem item) {
        if (manager == null) {
            // The page name in item.cur_page selects which fragment under main_container is looked
            // up. If none is found the manager stays null and a later bind tries again.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * 公共统计方法
     */
    private void uploadExposureEvent(@NonNull final AppUpdateStructItem item, final int position) {
        // With a manager, the upload runs when the manager invokes the callback; without one, it
        // runs at once.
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
        // Items already flagged as exposed are skipped; nothing in this class sets that flag.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadCommentUxipExposureEvent(item, item.cur_page, position);
        }
    }

    /**
     * Cuts strings longer than 15 characters to their first 15 plus "...". A 20-character name
     * becomes 15 characters followed by "...", while a name of exactly 15 stays as it is.
     */
    private String subString(String string) {
        return string.length() > 15 ? String.format("%s...", string.substring(0, 15)) : string;
    }
}
