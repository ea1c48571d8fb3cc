/*
 * Binds one app row in a list: icon, title with tags, a description line, either size and download
 * count or a star rating, an install button, and an exposure report for the app.
 * update(AbsBlockItem) binds at once unless the item is flagged isAnim; for such items startAnim
 * runs a leading animation, binds in a posted runnable, clears the flag and starts a trailing
 * animation. The bound item is kept in singleRowAppItem so that updateBtnSate can later refresh
 * the install button. Exposure goes through a lazily created manager when a fragment can be found
 * from the context, and is uploaded directly otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.viewholder.callback.AppBlockCallback;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.flyme.gamecenter.util.touch.TouchDelegateComposite;
import com.meizu.flyme.gamecenter.util.touch.TouchOffset;
import com.meizu.flyme.gamecenter.util.touch.TouchType;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class SingleRowVH extends BaseVH implements AppBlockCallback{

    public ImageView iconImageView;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txt2;
    public TextView otherInfo;
    public ScoreTagView scoreTagView;
    public CirProButton btnInstall;
    public MzRatingBar ratingStar;
    public TextView ratingScore;
    private Context context;
    private View itemView;
    private ViewController viewController;
    private SingleRowAppItem singleRowAppItem;
    private ConstraintLayout mRootLayout;
    /**
     * Read once in the constructor; at 1.44 or above, rows without recommendInfo get 100dp of
     * height instead of 76dp.
     */
    private float fontScale = 1.f;
    /**
     * Created on first bind; it stays null when no fragment is found, and creation is tried again
     * on every later bind.
     */
    private IExposureManager manager;

    public SingleRowVH(View itemView,Context context,ViewController viewController){
        super(itemView,context);
        this.itemView = itemView;
        this.context = context;
        this.viewController = viewController;
        mRootLayout = itemView.findViewById(R.id.root);
        iconImageView = itemView.findViewById(R.id.icon);
        txtTitle = itemView.findViewById(R.id.txt_title);
        tagView = itemView.findViewById(R.id.tagView);
        txtDesc = itemView.findViewById(R.id.txt_desc);
        txt2 = itemView.findViewById(R.id.txt2);
        otherInfo = itemView.findViewById(R.id.other_info);
        scoreTagView = itemView.findViewById(R.id.scoreTagView);
        btnInstall = itemView.findViewById(R.id.install_btn_layout);
        ratingStar = itemView.findViewById(R.id.ratingStar);
        ratingScore = itemView.findViewById(R.id.ratingScore);
        fontScale = context.getResources().getConfiguration().fontScale;
        // Grows the install button's touch area above and below by the 15dp offset, so it is
        // easier to tap than its drawn size suggests.
        new TouchDelegateComposite.Builder().expand(btnInstall, TouchType.TOP_BOTTOM, TouchOffset.OFFSET_15_DP).build().setToTarget();
    }

    @Override
    public void update(AbsBlockItem absItem) {
        // The base item is stored before the early returns, so even animating or null items
        // replace the previous one.
        setAbsBlockItem(absItem);
        // Items still flagged isAnim are bound later by startAnim, once its leading animation
        // ends, so binding here would be done twice.
        if(absItem != null && absItem.isAnim) {
            return;
        }
        // A null absItem casts to null without error and then returns below; an item of another
        // class throws ClassCastException.
        SingleRowAppItem item  = (SingleRowAppItem) absItem;
        if(item == null){
            return ;
        }
        // Remembered so updateBtnSate can tell whether a later state change concerns this row.
        singleRowAppItem = item;
        updateLayoutMargins(context, item);
        update(context,item,viewController);
    }

    @Override
    public void updateBtnSate(String pkgName) {
        // The refresh happens only when a row is bound, the string is non-empty, it equals the
        // app's name field and a controller exists; otherwise the call does nothing.
        if (singleRowAppItem != null && !TextUtils.isEmpty(pkgName) && singleRowAppItem.app.name.equals(pkgName) && viewController != null)
            viewController.changeViewDisplay(singleRowAppItem.app, null, false, btnInstall);
    }

    private void update(Context context,final SingleRowAppItem single,ViewController controller) {
        // The position is written into the app object so later click and download handling can
        // read where it appeared.
        single.app.click_pos = getAdapterPosition();
        final AppUpdateStructItem app = single.app;
        // The manager must be resolved before the upload below, which picks the deferred or the
        // direct path by whether it exists.
        initExposureManager(app);
        uploadExposureEvent(app, getAdapterPosition());
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null){
                    onChildClickListener.onClickApp(app,getAdapterPosition(),0);
                }
            }
        });
        controller.changeViewDisplay(single.app,null,true,btnInstall);
        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null){
                    onChildClickListener.onDownload(app,btnInstall,getAdapterPosition(),0);
                }
            }
        });
        if (iconImageView != null && !TextUtils.isEmpty(app.icon)) {
            ImageUtil.load(app.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        // When the app has at least one tag name, the title gets the narrower
        // search_name_max_width_when_ad width so the tag view fits next to it.
        if (app.tags != null && app.tags.names != null && app.tags.names.size() > 0) {
            txtTitle.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.search_name_max_width_when_ad));
        } else {
            txtTitle.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.common_single_width));
        }
        txtTitle.setText(app.name);
        tagView.setTags(app.name, app.tags);
        tagView.setVisibility(View.VISIBLE);

        txtDesc.setVisibility(View.VISIBLE);
        // Description priority: a recommend-style app with recommend_desc shows that text;
        // otherwise up to the first three custom tags are joined by two spaces, so
        // ["A","B","C","D"] gives "A  B  C"; otherwise recommend_desc is used, or category_name if
        // it is empty.
        if ("recommend".equals(app.style) && !TextUtils.isEmpty(app.recommend_desc)) {
            txtDesc.setText(app.recommend_desc);
        } else if (app.tags != null && app.tags.custom != null && app.tags.custom.size() > 0) {
            if (app.tags.custom.size() == 1) {
                txtDesc.setText(app.tags.custom.get(0));
            } else if (app.tags.custom.size() == 2) {
                txtDesc.setText(String.format("%s  %s", app.tags.custom.get(0), app.tags.custom.get(1)));
            } else if (app.tags.custom.size() >= 3) {
                txtDesc.setText(String.format("%s  %s  %s", app.tags.custom.get(0), app.tags.custom.get(1), app.tags.custom.get(2)));
            }
        } else {
            txtDesc.setText(TextUtils.isEmpty(app.recommend_desc) ? app.category_name : app.recommend_desc);
        }

        // The row height is set on both branches, because a recycled holder may still carry the
        // height from its previous app.
        if(!TextUtils.isEmpty(app.recommendInfo)){
            otherInfo.setVisibility(View.VISIBLE);
            otherInfo.setText(app.recommendInfo);
            ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
            layoutParams.height = WindowUtil.dip2px(context,90);
            mRootLayout.setLayoutParams(layoutParams);
        } else {
            otherInfo.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
            // For example, fontScale 1.3 takes 76dp and 1.5 takes 100dp.
            if(fontScale >= 1.44f){
                layoutParams.height = WindowUtil.dip2px(context,100);
            } else {
                layoutParams.height = WindowUtil.dip2px(context,76);
            }
            mRootLayout.setLayoutParams(layoutParams);
        }

        if (!app.showScore) {
            ratingScore.setVisibility(View.GONE);
            ratingStar.setVisibility(View.GONE);
            // The text becomes the formatted size, three spaces, then the formatted download count
            // followed by the user_downloaded string.
            String sizeStr = FormatUtil.fileSizeFormat(app.size, context.getResources().getStringArray(R.array.sizeUnit));
            String downloadCount = String.format("%s%s",FormatUtil.formatAppDownloadCounts(context, app.download_count),context.getResources().getString(R.string.user_downloaded));
            txt2.setText(String.format("%s   %s", sizeStr, downloadCount));
            txt2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps txt2's space, so views constrained to it stay in
            // place while the rating shows.
            txt2.setVisibility(View.INVISIBLE);
            ratingScore.setVisibility(View.VISIBLE);
            ratingStar.setVisibility(View.VISIBLE);
            // Parsing throws if avg_score is null or not numeric. The bar gets half the value, so
            // "8.6" gives 4.3.
            float score = Float.valueOf(app.avg_score);
            ratingStar.setRating(score / 2);
            // A score of zero or below shows the less_score string at a smaller 10sp instead of
            // the number.
            if (score > 0) {
                ratingScore.setText(app.avg_score);
                ratingScore.setTextSize(12);
            } else {
                ratingScore.setText(context.getResources().getString(R.string.less_score));
                ratingScore.setTextSize(10);
            }
        }
    }

    /**
     * Only the case without extra margin changes the layout, setting the top margin to 0 so a
     * recycled row does not keep an earlier margin; the cast throws if the root's params are not
     * RecyclerView.LayoutParams.
     */
    private void updateLayoutMargins(Context context, SingleRowAppItem item) {
        if (item == null || mRootLayout == null || context == null) {
            return;
        }
        if (item.needExtraMarginTop) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRootLayout.getLayoutParams();
        } else {
            ((RecyclerView.LayoutParams) mRootLayout.getLayoutParams()).topMargin = 0;
        }

    }

    @Override
    public void startAnim(final AbsBlockItem absItem) {
        final SingleRowAppItem item = (SingleRowAppItem) absItem;
        if(item == null){
            return ;
        }
        singleRowAppItem = item;
        updateLayoutMargins(context, item);
        // The second argument grows by 50 per animIndex, so item 3 passes 150 and rows later in
        // the list start later.
        AnimatorSet animatorSet = animatorUtil.translation4ChangeBefore(itemView, item.animIndex * 50);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Binding is posted to run after the end callback returns. It clears isAnim so
                // that later update calls bind normally, and then starts the trailing animation.
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        update(context, item, viewController);
                        absItem.isAnim = false;
                        animatorUtil.translation4ChangeAfter(itemView).start();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * The fragment is looked up in R.id.main_container by the page type derived from app.cur_page.
     */
    private void initExposureManager(AppUpdateStructItem app) {
        if (manager == null) {
            Fragment welfareFragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(app.cur_page));
            if (welfareFragment == null) {
                return;
            }
            manager = Exposure.with(welfareFragment);
        }
    }

    /**
     * With a manager the upload is handed to it as a callback to run when it reports block
     * exposure; without one the upload happens immediately.
     */
    private void uploadExposureEvent(@NonNull final AppUpdateStructItem app, final int pos) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(app, pos);
                }
            });
        } else {
            realUploadExposureEvent(app, pos);
        }
    }

    /**
     * Skips apps already flagged as exposed; this method does not set that flag itself.
     */
    private void realUploadExposureEvent(AppUpdateStructItem app, int pos) {
        if (!app.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(app, app.cur_page, pos);
        }
    }
}
