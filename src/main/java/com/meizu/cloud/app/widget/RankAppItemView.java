/*
 * Builds one row of a ranked app list and fills it from an AppUpdateStructItem. Constructors
 * attach a ViewController first where one is given, because its RankViewResource decides whether
 * the layout has an index column; initView then caches the child views. bindView(item, position)
 * sets the rank medal or number and the top-three background. It then calls bindView(item, vc),
 * which fills the icon, title, a score or size-and-downloads line, the description, tags, the
 * controller-driven install button, the title width and the ad badge. updateBtn later refreshes
 * the button for the last bound item.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.core.RankViewResource;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.util.TypefaceUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.Locale;

public class RankAppItemView extends CommonListItemView {

    protected View rootView;

    protected String desc;

    public ConstraintLayout mRootLayout;

    public TextView mTxtTitle;

    public TextView mTxt2;

    public TextView mTxt3;

    public CirProButton btnInstall;

    public View mDivider;

    public ImageView mIconImageView;

    public TextView mIndexTxt;

    public ImageView mIndexImg;

    public View mLastItemBgDivider;

    /**
     * showScore switches bindView between a rating line and a size-and-downloads line; both flags
     * stay false unless the five-argument constructor sets them.
     */
    private boolean showScore = false;
    private boolean showStar = false;
    private ImageView mTagAd;

    public ScoreTagView scoreTagView;

    public MzRatingBar ratingStar;
    public TextView ratingScore;

    private TextView source;

    private TagView mTagView;

    public Space space;

    protected Context context;

    public ViewController mViewController;

    /**
     * Read once from the controller's RankViewResource when the first controller is set; false
     * when none was given.
     */
    private boolean mShowIndex;

    private boolean showTop3Bg;

    private AppUpdateStructItem appStructItem;

    public RankAppItemView(Context context, ViewController vc) {
        super(context);
        // The controller must be in place before initView so that showIndex can pick the index
        // layout.
        initViewController(vc);
        initView(context);
    }

    public RankAppItemView(Context context, ViewController vc, boolean showScore, boolean showStar, boolean showTop3Bg) {
        super(context);
        initViewController(vc);
        initView(context);
        // These flags are set after inflation, which works because only binding reads them.
        this.showScore = showScore;
        this.showStar = showStar;
        this.showTop3Bg = showTop3Bg;
    }

    public RankAppItemView(Context context) {
        super(context);
        initView(context);
    }

    public RankAppItemView(Context context, int layoutId) {
        super(context);
        initView(context, layoutId);
    }

    public RankAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankAppItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public View inflateRootView(Context context) {
        if (showIndex()) {
            return inflateRootView(context, R.layout.common_rank_showindex_appitem_view_f7);
        }
        return inflateRootView(context, R.layout.common_appitem_view_f7);
    }

    public View inflateRootView(Context context, int layoutId) {
        // With attachToRoot true, inflate returns this view, so rootView is the row itself and the
        // lookups search its inflated children.
        return LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public final void initView(Context context) {
        initView(context, -1);
    }

    public void initView(Context context, int layoutId) {
        // -1 means the layout is picked from showIndex; any other id is inflated as given.
        if (layoutId == -1) {
            rootView = inflateRootView(context);
        } else {
            rootView = inflateRootView(context, layoutId);
        }
        mRootLayout = (ConstraintLayout) rootView.findViewById(R.id.root);
        mIconImageView = (ImageView) rootView.findViewById(androidx.media.R.id.icon);
        mTxtTitle = (TextView) rootView.findViewById(R.id.txt_title);
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTxt2 = (TextView) rootView.findViewById(R.id.txt2);
        mTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTxt3 = (TextView) rootView.findViewById(R.id.txt_desc);
        // Only the description text is treated as optional in the layout.
        if (mTxt3 != null) {
            mTxt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        btnInstall = (CirProButton) rootView.findViewById(R.id.install_btn_layout);
        mDivider = rootView.findViewById(com.meizu.common.R.id.divider);
        mDivider.setVisibility(View.GONE);
        mTagView = (TagView) rootView.findViewById(R.id.tagView);
        mLastItemBgDivider = rootView.findViewById(R.id.list_last_bg_divider_view);
        mIndexTxt = (TextView) rootView.findViewById(R.id.txt_index);
        mIndexTxt.setTypeface(TypefaceUtils.sfproSemiCondensedBold(context));
        mIndexImg = (ImageView) rootView.findViewById(R.id.image_index);

        scoreTagView = (ScoreTagView) rootView.findViewById(R.id.scoreTagView);
        ratingStar = (MzRatingBar) rootView.findViewById(R.id.ratingStar);
        ratingScore = (TextView) rootView.findViewById(R.id.ratingScore);
        source = rootView.findViewById(R.id.source);
        space =  rootView.findViewById(R.id.space);

        mTagAd = (ImageView) rootView.findViewById(R.id.tagView_ad);

        // A typeface supplied through the controller's RankViewResource replaces the default index
        // font; without a controller only the default applies.
        if (mViewController != null &&mViewController.getRankViewResource()!=null&& mViewController.getRankViewResource().tf1 != null) {
            Typeface typeface=mViewController.getRankViewResource().tf1;

            mIndexTxt.setTypeface(typeface);
        }

        this.context = context;
        setClickable(true);
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (mRootLayout != null && mRootLayout.getLayoutParams() != null) {
            // Font scales of 1.44 and above get a 100dp row instead of 76dp.
            if (fontScale >= 1.44f) {
                mRootLayout.getLayoutParams().height = WindowUtil.dip2px(context, 100f);
            } else {
                mRootLayout.getLayoutParams().height = WindowUtil.dip2px(context, 76f);
            }
        }
    }

    public void setIconUrl(String url) {
        // The tag holds the last loaded URL, so binding the same URL again skips the reload; a
        // null URL leaves the icon as it is.
        Object tag = mIconImageView.getTag();
        if (url != null && !url.equals(tag)) {
            mIconImageView.setTag(url);
            ImageUtil.load(url, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
    }

    protected TextView getGameSourceView() {
        return source;
    }

    public void bindView(final AppUpdateStructItem structItem, ViewController vc) {
        appStructItem = structItem;
        // Keeps only the controller from the first initialization; vc itself is still used below
        // to refresh the button.
        initViewController(vc);
        if (mIconImageView != null) {
            ImageUtil.load(structItem.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(structItem.name);

        if (showScore) {
            mTxt2.setVisibility(VISIBLE);
            scoreTagView.setVisibility(GONE);
            ratingScore.setVisibility(VISIBLE);
            ratingStar.setVisibility(VISIBLE);
            // avg_score is a numeric string and throws if null or not a number. The star bar gets
            // half the score, e.g. "8.6" gives 4.3. A score of 0 or less shows the less_score text
            // in smaller type.
            float avg_score = Float.valueOf(structItem.avg_score);
            ratingStar.setRating(avg_score / 2);
            if (avg_score > 0) {
                ratingScore.setText(structItem.avg_score);
                ratingScore.setTextSize(12);
            } else {
                ratingScore.setText(getResources().getString(R.string.less_score));
                ratingScore.setTextSize(10);
            }
        } else {
            ratingScore.setVisibility(GONE);
            ratingStar.setVisibility(GONE);
            mTxt2.setVisibility(VISIBLE);
            if (scoreTagView != null) {
                scoreTagView.setVisibility(GONE);
            }
            // Joins the formatted size and the download count with its downloaded suffix, using
            // three spaces.
            String size = FormatUtil.fileSizeFormat(structItem.size, getResources().getStringArray(R.array.sizeUnit));
            String downloadCount = String.format("%s%s", FormatUtil.formatAppDownloadCounts(getContext(), structItem.download_count), getResources().getString(R.string.user_downloaded));
            mTxt2.setText(String.format("%s   %s", size, downloadCount));
        }

        // Description priority is recommend_desc, then up to the first three custom tags joined by
        // two spaces, then the category name.
        if (!TextUtils.isEmpty(structItem.recommend_desc)) {
            if (mTxt3 != null) {
                mTxt3.setText(structItem.recommend_desc);
            }
        } else {
            if (structItem.tags != null && structItem.tags.custom != null && structItem.tags.custom.size() > 0) {
                if (structItem.tags.custom.size() == 1) {
                    if (mTxt3 != null) {
                        mTxt3.setText(structItem.tags.custom.get(0));
                    }
                } else if (structItem.tags.custom.size() == 2) {
                    if (mTxt3 != null) {
                        mTxt3.setText(String.format("%s  %s", structItem.tags.custom.get(0), structItem.tags.custom.get(1)));
                    }
                } else if (structItem.tags.custom.size() >= 3) {
                    if (mTxt3 != null) {
                        mTxt3.setText(String.format("%s  %s  %s", structItem.tags.custom.get(0), structItem.tags.custom.get(1), structItem.tags.custom.get(2)));
                    }
                }
            } else {
                if (mTxt3 != null) {
                    // recommend_desc is empty on this path, so the category name is what shows.
                    String desc = !TextUtils.isEmpty(structItem.recommend_desc) ? structItem.recommend_desc : structItem.category_name;
                    mTxt3.setText(desc);
                }
            }
        }

        mTagView.setTags(structItem.name, structItem.tags);
        mTagView.setVisibility(VISIBLE);



        // The button is wired only when a controller exists; a click stamps the controller's page
        // name on the item before passing it to installBtnClickListener, if set.
        if (mViewController != null) {

            if(vc!=null){

                vc.changeViewDisplay(structItem, null, true, btnInstall);


            }

            btnInstall.setTag(structItem.package_name);
            btnInstall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    structItem.install_page = mViewController.getStatisticWdmPageName();
                    if (installBtnClickListener != null) {
                        installBtnClickListener.onInstallBtnClick(structItem);
                    }
                }
            });

        }

        // Title max width in dp: without the index column, ads get 124 with tag names or 154
        // without, and other items get 154 with non-empty names or 150. With the index column, the
        // pairs are 100/120 and 130/150. For ads, a non-null names list counts even when empty.
        if (!mShowIndex) {
            if (TextUtils.equals("ad_platform_cpd", structItem.position_type)) {
                if (structItem.tags != null && structItem.tags.names != null) {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 124f));
                } else {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 154f));
                }
            } else {
                if (structItem.tags != null && structItem.tags.names != null && structItem.tags.names.size() > 0) {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 154f));
                } else {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 150f));
                }
            }
        } else {
            if (TextUtils.equals("ad_platform_cpd", structItem.position_type)) {
                if (structItem.tags != null && structItem.tags.names != null) {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 100f));
                } else {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 120f));
                }
            } else {
                if (structItem.tags != null && structItem.tags.names != null && structItem.tags.names.size() > 0) {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 130f));
                } else {
                    mTxtTitle.setMaxWidth(WindowUtil.dip2px(getContext(), 150f));
                }
            }
        }

        // The ad badge shows only for items whose position_type is ad_platform_cpd.
        if (mTagAd != null) {
            if (TextUtils.equals("ad_platform_cpd", structItem.position_type)) {
                mTagAd.setVisibility(VISIBLE);
            } else {
                mTagAd.setVisibility(GONE);
            }
        }
    }

    /**
     * Refreshes the install button for the last bound item; does nothing without a controller.
     */
    public void updateBtn() {
        if(mViewController!=null) {
            mViewController.changeViewDisplay(appStructItem, null, true, btnInstall);
        }
    }

    @Override
    public void bindView(final AppUpdateStructItem structItem, int position) {

        // Positions 3 and below take the medal branch; positions above 3 take the numeric one.
        if (mShowIndex) {

            if (position <= 3) {
                mIndexImg.setVisibility(View.VISIBLE);
                mIndexTxt.setVisibility(View.GONE);
                space.setVisibility(VISIBLE);
                // Gold is the default, so 1 and any value below 1 get it; 2 and 3 switch to silver
                // and bronze.
                int res = R.drawable.rank_gold;

                if (position == 2) {
                    res = R.drawable.rank_silver;
                } else if (position == 3) {
                    res = R.drawable.rank_bronze;
                }

                mIndexImg.setImageResource(res);

                if (showTop3Bg) {
                    // top3Background picks the matching background for the same position.
                    setBackgroundResource(top3Background(position));
                }

            } else {

                mIndexTxt.setText(String.format(Locale.CHINA, "%d", position));
                mIndexTxt.setVisibility(View.VISIBLE);
                mIndexImg.setVisibility(View.GONE);

                space.setVisibility(VISIBLE);

                String colorStr = null;

                if (position == 1) {
                    colorStr = "#ffc536";
                } else if (position == 2) {
                    colorStr = "#9cb0b9";
                } else if (position == 3) {
                    colorStr = "#d38b56";
                }

                if (colorStr != null) {
                    mIndexTxt.setTextColor(Color.parseColor(colorStr));
                } else {
                    mIndexTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent45));
                }

                // Clearing the background removes any top-three background set by an earlier bind
                // of this same view.
                setBackground(null);
            }

        }

        // Index state is set first; the shared binding then runs whether or not the index is
        // shown.
        bindView(structItem, mViewController);
    }

    public View getDefaultDivider() {
        return mDivider;
    }

    /**
     * Strikes through characters from startStr up to endStr; an empty string gets no span.
     */
    private SpannableString getLinedString(CharSequence str, int startStr, int endStr) {
        SpannableString spannableString = new SpannableString(str);
        if (!TextUtils.isEmpty(str)) {
            spannableString.setSpan(new StrikethroughSpan(), startStr, endStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }

    /**
     * Only the first call takes effect: it keeps vc, gives it a RankViewResource if it has none,
     * and reads mShowIndex. That first vc must be non-null.
     */
    private void initViewController(ViewController vc) {

        if (mViewController == null) {
            mViewController = vc;

            if (mViewController.getRankViewResource() == null) {
                RankViewResource rankViewResource = new RankViewResource();
                mViewController.setRankViewResource(rankViewResource);
            }

            mShowIndex = showIndex();
        }
    }

    /**
     * False when there is no controller or resource, so constructors without a controller inflate
     * the plain layout.
     */
    private boolean showIndex() {
        if (mViewController != null && mViewController.getRankViewResource() != null) {
            return mViewController.getRankViewResource().mbIndexVisible;
        }
        return false;
    }

    /**
     * 1, 2 and 3 get their own backgrounds; any other value falls back to the third-place
     * background.
     */
    private int top3Background(int position) {
        int res = R.drawable.rank_top1_bg;

        if (position == 1) {
            res = R.drawable.rank_top1_bg;
        } else if (position == 2) {
            res = R.drawable.rank_top2_bg;
        } else if (position == 3) {
            res = R.drawable.rank_top3_bg;
        } else {
            res = R.drawable.rank_top3_bg;
        }

        return res;
    }
}
