/*
 * Builds and drives a single-column card of three rows, each filled from one content item, that
 * folds down to its header plus one row and unfolds to its full measured height when the header is
 * tapped. Each create method hands the first three content items and the button config to a
 * Director and calls build. It then calls initView to measure heights and apply the current fold
 * state, and finally initHeaderListener to install the toggle. isExpand, isAniming and the four
 * height fields are shared between initView and the click handler, so initView must run before the
 * first tap. Refresh, image display and recycling are passed to the view's creators, one per
 * index.
 */
package com.meizu.flyme.quickcardsdk.card.style.basic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.util.List;

/**
 * <p>Name: ThreeRowOneColumn</p>
 * <p>Description: 代表单列卡片一排三个元素,title+description+img</p>
 *
 */
public class ThreeRowOneColumnCard extends BaseCard {
    /**
     * 标识当前的处于展开状体或者收起状态
     */
    private boolean isExpand = false;
    /**
     * 标识动画是否还在进行
     */
    private boolean isAniming = false;
    /**
     * 张开状体对应的整个卡片的高卡
     */
    private int mExpandHeight;
    /**
     * 底部按钮的片的高度
     */
    private int mFooterHeight;
    /**
     * 头部高度
     */
    private int mHeaderHeight;
    /**
     * entity每一行整个container高卡
     */
    private int mEntityRowHeight;
    /**
     * entity的类型(用于根据类型对卡里面的元素进行判断显示
     */
    private String mType;

    /**
     * The type string is given to every RowItem built by the create methods, so all three rows
     * share one type.
     */
    public ThreeRowOneColumnCard(String mType) {
        this.mType = mType;
    }

    /**
     * Fixed at three, matching the three content indexes the create methods read.
     */
    @Override
    protected int getDataSize() {
        return 3;
    }

    /**
     * No setHeader call is made on the Director here, unlike createCardWithoutHeader. content must
     * hold at least three items, or get(2) throws IndexOutOfBoundsException.
     */
    @Override
    protected void createCardWithHeader(Context context, TemplateView view, QuickCardModel cardModel) {
        List<CardItemModel> content = cardModel.getContent();
        List<CardButtonActionModel> buttonConfig = cardModel.getButtonConfig();
        Director director = new Director(context, view);
        // Each row maps the item's image to setPrice, its action URL to setLabel, its description
        // to setSubtitle and its title to setTitle. Here each row also passes its own index to
        // setHeight.
        director.setFooter(new Director.ButtonList().setButtons(buttonConfig))
                .addEntity(new ItemContainer()
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(0).getImage()).setLabel(content.get(0).getActionUrl()).setSubtitle(content.get(0).getDescription()).setTitle(content.get(0).getTitle()).setHeight(0))
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(1).getImage()).setLabel(content.get(1).getActionUrl()).setSubtitle(content.get(1).getDescription()).setTitle(content.get(1).getTitle()).setHeight(1))
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(2).getImage()).setLabel(content.get(2).getActionUrl()).setSubtitle(content.get(2).getDescription()).setTitle(content.get(2).getTitle()).setHeight(2)))
                .build();
        // initView must follow build because it measures the freshly built view.
        // initHeaderListener comes after it because the click handler reads the heights that
        // initView stores.
        initView(context, view);
        initHeaderListener(context, view);
    }

    /**
     * Same as createCardWithHeader, except that it also gives the Director a header built from the
     * card name and icon URL, and passes no index to setHeight.
     */
    @Override
    protected void createCardWithoutHeader(Context context, TemplateView view, QuickCardModel cardModel) {
        List<CardItemModel> content = cardModel.getContent();
        List<CardButtonActionModel> buttonConfig = cardModel.getButtonConfig();
        Director director = new Director(context, view);
        director.setHeader(new Director.LinkItem().setText(cardModel.getName()).setUrl(cardModel.getIconUrl()))
                .setFooter(new Director.ButtonList().setButtons(buttonConfig))
                .addEntity(new ItemContainer()
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(0).getImage()).setLabel(content.get(0).getActionUrl()).setSubtitle(content.get(0).getDescription()).setTitle(content.get(0).getTitle()))
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(1).getImage()).setLabel(content.get(1).getActionUrl()).setSubtitle(content.get(1).getDescription()).setTitle(content.get(1).getTitle()))
                        .addItem(new ItemContainer.RowItem(mType).setPrice(content.get(2).getImage()).setLabel(content.get(2).getActionUrl()).setSubtitle(content.get(2).getDescription()).setTitle(content.get(2).getTitle())))
                .build();
        initView(context, view);
        initHeaderListener(context, view);
    }


    /**
     * Calls updateView on each creator with its list position, so creator i redraws from the
     * shared model using index i.
     */
    @Override
    protected void refreshEntity(Context context, TemplateView view) {
        List<ICreator> creators = view.getCreators();
        QuickCardModel quickCardModel = view.getQuickCardModel();
        for (int i = 0; i < creators.size(); i++) {
            creators.get(i).updateView(quickCardModel, view, i);
        }
    }

    /**
     * The content argument is not read; each creator gets the view's own model and its position
     * instead.
     */
    @Override
    protected void displayQuickCardImage(TemplateView view, List<CardItemModel> content) {
        List<ICreator> creators = view.getCreators();
        QuickCardModel quickCardModel = view.getQuickCardModel();
        for (int i = 0; i < creators.size(); i++) {
            creators.get(i).displayCardImage(quickCardModel, view, i);
        }
    }

    @Override
    public void recycleCardImage(TemplateView view) {
        List<ICreator> creators = view.getCreators();
        for (int i = 0; i < creators.size(); i++) {
            creators.get(i).recycleCardImage(view);
        }
    }

    /**
     * Clearing the header listener drops the view's reference to the anonymous handler, which
     * holds this card and the container, before the base teardown runs.
     */
    @Override
    public void destroyCard(Context context, TemplateView view) {
        if (view != null && view.getHeader() != null)
            view.getHeader().setOnClickListener(null);
        super.destroyCard(context, view);
    }

    /**
     * measure(0, 0) passes a zero MeasureSpec, which is UNSPECIFIED mode, so the view reports its
     * full natural height. That height becomes the expanded height, and the footer's measured
     * height comes from the same pass, or 0 when there is no footer.
     */
    private void initView(Context context, TemplateView view) {
        view.measure(0, 0);
        mExpandHeight = view.getMeasuredHeight();
        mFooterHeight = view.getFooter() == null ? 0 : view.getFooter().getMeasuredHeight();
        // The folded height is the header plus one row, both taken from dimension resources. For
        // example, a 48px header and a 72px row give a folded card of 120px.
        mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.header_container_height);
        mEntityRowHeight = context.getResources().getDimensionPixelSize(R.dimen.entity_row_item_height);

        if (view.getHolder().header_img_header_arrow != null)
            view.getHolder().header_img_header_arrow.setVisibility(View.VISIBLE);
        // isExpand persists across create calls on the same card object, so a rebuilt view reopens
        // in the state the user left it. The view must already have layout params.
        if (isExpand) {
            view.getLayoutParams().height = mExpandHeight;
            if (view.getFooter() != null)
                view.getFooter().getLayoutParams().height = mFooterHeight;

            if (view.getHolder().header_img_header_arrow != null)
                view.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand));
            view.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_no_radius_bg));
        } else {
            // Setting the footer's height to zero hides the buttons in the folded state; the click
            // handler grows it back.
            view.getLayoutParams().height = mHeaderHeight + mEntityRowHeight;
            if (view.getFooter() != null)
                view.getFooter().getLayoutParams().height = 0;
            if (view.getHolder().header_img_header_arrow != null)
                view.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_collapse));
            // Only shapes 1 and 2 change the first row's background; any other value leaves it as
            // it was.
            if (view.getCardConfig().getCard_container_shape() == 1) {
                view.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_left_right_radius_bg));
            } else if (view.getCardConfig().getCard_container_shape() == 2) {
                view.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_no_radius_bg));
            }
        }
        // The layout param heights were changed in place, so a new layout pass is needed before
        // they take effect.
        view.requestLayout();
    }

    /**
     * getHeader() must be non-null. Each tap that comes while no animation runs flips isExpand at
     * once and animates the container height over 250 ms between the folded height and
     * mExpandHeight.
     */
    private void initHeaderListener(Context context, TemplateView container) {
        container.getHeader().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during an animation are ignored. isAniming is set in onAnimationStart and
                // cleared in onAnimationEnd, which a cancelled ValueAnimator also calls.
                if (!isAniming) {
                    if (isExpand) {
                        //由展开状态到关闭状态改变
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mExpandHeight, mHeaderHeight + mEntityRowHeight);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer animatedHeight = (Integer) animation.getAnimatedValue();
                                container.getLayoutParams().height = animatedHeight;
                                if (container.getFooter() != null) {
                                    // The footer gets whatever part of the container height
                                    // exceeds the non-footer part. With mExpandHeight 400 and
                                    // mFooterHeight 80, a height of 360 gives a 40px footer, and
                                    // 320 or less gives 0, so the buttons shrink away first when
                                    // folding.
                                    if (animatedHeight - (mExpandHeight - mFooterHeight) > 0)
                                        container.getFooter().getLayoutParams().height = animatedHeight - (mExpandHeight - mFooterHeight);
                                    else
                                        container.getFooter().getLayoutParams().height = 0;
                                }
                                container.requestLayout();
                            }
                        });
                        valueAnimator.setDuration(250L);
                        // The state and the arrow switch before the animation starts, so isExpand
                        // already names the target state while it runs.
                        isExpand = false;
                        if (container.getHolder().header_img_header_arrow != null)
                            container.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_collapse));
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isAniming = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isAniming = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        isExpand = false;
                        if (container.getHolder().header_img_header_arrow != null)
                            container.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_collapse));
                        // Applies the same shape rule as the folded branch of initView, before the
                        // shrink begins.
                        if (container.getCardConfig().getCard_container_shape() == 1) {
                            container.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_left_right_radius_bg));
                        } else if (container.getCardConfig().getCard_container_shape() == 2) {
                            container.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_no_radius_bg));
                        }
                        valueAnimator.start();
                    } else {
                        // Unfolding runs the reverse range. With the same footer formula, the
                        // footer only starts to grow once the height passes mExpandHeight -
                        // mFooterHeight, so it appears last.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderHeight + mEntityRowHeight, mExpandHeight);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer animatedHeight = (Integer) animation.getAnimatedValue();
                                container.getLayoutParams().height = animatedHeight;
                                if (container.getFooter() != null) {
                                    if (animatedHeight - (mExpandHeight - mFooterHeight) > 0)
                                        container.getFooter().getLayoutParams().height = animatedHeight - (mExpandHeight - mFooterHeight);
                                    else
                                        container.getFooter().getLayoutParams().height = 0;
                                }
                                container.requestLayout();
                            }
                        });
                        valueAnimator.setDuration(250L);
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isAniming = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isAniming = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        isExpand = true;
                        if (container.getHolder().header_img_header_arrow != null)
                            container.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand));
                        // In the unfolded state the first row always gets the no-radius
                        // background, whatever the shape.
                        container.getEntity().getChildAt(0).setBackground(context.getDrawable(R.drawable.button_click_no_radius_bg));
                        valueAnimator.start();
                    }
                }
            }
        });
    }
}
