/*
 * Builds a card of two column groups from the content items, the first four in one group and the
 * rest in the other. It folds to the header plus one group's height and unfolds to its full
 * measured height on header taps. The create methods split the content, hand both groups and the
 * button config to a Director and build, then call initView and initHeaderListener in that order,
 * since the listener reads heights that initView stores. Refresh and image display reuse the same
 * split by swapping the model's content list for each creator in turn and restoring it afterwards.
 * The fold state and the animation flag belong to each card object.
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

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Name: TowRowFourColumn</p>
 * <p>Description: 处理两组四列的类型.</p>
 *
 */
public class TowRowFourColumnCard extends BaseCard {
    /*标识当前的处于展开状体或者收起状态*/
    private boolean isExpand = false;
    /*标识动画还在执行中*/
    private boolean isAniming = false;
    /*张开状体对应的整个卡片的高卡*/
    private int mExpandHeight;
    /** 底部按钮的片的高度 */
    private int mFooterHeight;
    /** 头部高度 */
    private int mHeaderHeight;
    /** 单个元素container高卡 */
    private int mEntityColumnContainerHeight;
    /** entity的类型(用于根据类型对卡里面的元素进行判断显示 */
    private String mType;

    /**
     * The type string is given to both ColumnItems.
     */
    public TowRowFourColumnCard(String type) {
        mType = type;
    }

    /**
     * Eight items, four per column group.
     */
    @Override
    protected int getDataSize() {
        return 8;
    }

    @Override
    protected void createCardWithHeader(Context context, TemplateView view, QuickCardModel cardModel) {
        List<CardItemModel> content = cardModel.getContent();
        List<CardButtonActionModel> buttonConfig = cardModel.getButtonConfig();
        List<CardItemModel> leftItem = new ArrayList<>();
        List<CardItemModel> rightItem = new ArrayList<>();
        // Items at indexes 0 to 3 go left and every later item goes right. With ten items the
        // right group gets six; with three items it is empty.
        for (int i = 0; i < content.size(); i++) {
            if (i < 4)
                leftItem.add(content.get(i));
            else
                rightItem.add(content.get(i));
        }
        // No setHeader call is made here, unlike createCardWithoutHeader.
        Director director = new Director(context, view);
        director.setFooter(new Director.ButtonList().setButtons(buttonConfig))
                .addEntity(new ItemContainer()
                        .addItem(new ItemContainer.ColumnItem(mType).setItems(leftItem))
                        .addItem(new ItemContainer.ColumnItem(mType).setItems(rightItem))).build();
        initView(context, view);
        initHeaderListener(context, view);
    }

    @Override
    protected void createCardWithoutHeader(Context context, TemplateView view, QuickCardModel cardModel) {
        List<CardItemModel> content = cardModel.getContent();
        List<CardButtonActionModel> buttonConfig = cardModel.getButtonConfig();
        List<CardItemModel> leftItem = new ArrayList<>();
        List<CardItemModel> rightItem = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            if (i < 4)
                leftItem.add(content.get(i));
            else
                rightItem.add(content.get(i));
        }
        Director director = new Director(context, view);
        // Adds a header built from the card name and icon URL, then the same footer and the two
        // column groups.
        director.setHeader(new Director.LinkItem().setText(cardModel.getName()).setUrl(cardModel.getIconUrl()))
                .setFooter(new Director.ButtonList().setButtons(buttonConfig))
                .addEntity(new ItemContainer()
                        .addItem(new ItemContainer.ColumnItem(mType).setItems(leftItem))
                        .addItem(new ItemContainer.ColumnItem(mType).setItems(rightItem))).build();

        // initView must follow build so that it measures the built view. The listener is installed
        // after the heights are stored.
        initView(context, view);
        initHeaderListener(context, view);
    }

    /**
     * Needs at least two creators. The model's content is swapped so that each creator, reading it
     * from the model, sees only its own group: creator 0 gets items 0 to 3 and creator 1 the rest.
     */
    @Override
    protected void refreshEntity(Context context, TemplateView view) {
        List<ICreator> creators = view.getCreators();
        QuickCardModel quickCardModel = view.getQuickCardModel();
        List<CardItemModel> content = quickCardModel.getContent();
        List<CardItemModel> leftList = new ArrayList<>();
        List<CardItemModel> rightList = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            if (i < 4)
                leftList.add(content.get(i));
            else
                rightList.add(content.get(i));
        }
        quickCardModel.setContent(leftList);
        creators.get(0).updateView(quickCardModel, view, 0);
        quickCardModel.setContent(rightList);
        creators.get(1).updateView(quickCardModel, view, 1);
        // Restores the full list so that later readers of the model see every item; the split
        // lists exist only for the two calls above.
        quickCardModel.setContent(content);
    }

    /**
     * The content argument is ignored. The split comes from the view's model and is swapped and
     * restored as in refreshEntity.
     */
    @Override
    protected void displayQuickCardImage(TemplateView view, List<CardItemModel> content) {
        List<ICreator> creators = view.getCreators();
        QuickCardModel quickCardModel = view.getQuickCardModel();
        List<CardItemModel> modelContent = quickCardModel.getContent();
        List<CardItemModel> leftList = new ArrayList<>();
        List<CardItemModel> rightList = new ArrayList<>();
        for (int i = 0; i < modelContent.size(); i++) {
            if (i < 4)
                leftList.add(modelContent.get(i));
            else
                rightList.add(modelContent.get(i));
        }
        quickCardModel.setContent(leftList);
        creators.get(0).displayCardImage(quickCardModel, view, 0);
        quickCardModel.setContent(rightList);
        creators.get(1).displayCardImage(quickCardModel, view, 1);
        quickCardModel.setContent(modelContent);
    }

    /**
     * Recycles exactly the first two creators, one per column group.
     */
    @Override
    public void recycleCardImage(TemplateView view) {
        List<ICreator> creator = view.getCreators();
        creator.get(0).recycleCardImage(view);
        creator.get(1).recycleCardImage(view);
    }

    /**
     * Clearing the header listener drops the view's reference to the handler, which holds this
     * card, before the base teardown runs.
     */
    @Override
    public void destroyCard(Context context, TemplateView view) {
        if (view != null && view.getHeader() != null)
            view.getHeader().setOnClickListener(null);
        super.destroyCard(context, view);
    }

    private void initView(Context context, TemplateView view) {
        // A zero MeasureSpec is UNSPECIFIED, so the measured height is the full natural height,
        // which is used as the expanded height.
        view.measure(0, 0);
        mExpandHeight = view.getMeasuredHeight();
        // With no footer, mFooterHeight keeps its previous value, which is 0 unless an earlier
        // call set it.
        if (view.getFooter() != null)
            mFooterHeight = view.getFooter().getMeasuredHeight();
        mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.header_container_height);
        // The folded height is the header plus one column container. For example, 48 + 160 gives
        // 208px.
        mEntityColumnContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.entity_column_container_square_height);
        if (view.getHolder().header_img_header_arrow != null)
            view.getHolder().header_img_header_arrow.setVisibility(View.VISIBLE);
        // Only the height, the footer and the arrow change; no row background is touched in either
        // state.
        if (isExpand) {
            view.getLayoutParams().height = mExpandHeight;
            if (view.getFooter() != null)
                view.getFooter().getLayoutParams().height = mFooterHeight;

            if (view.getHolder().header_img_header_arrow != null)
                view.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand));
        } else {
            view.getLayoutParams().height = mHeaderHeight + mEntityColumnContainerHeight;
            if (view.getFooter() != null)
                view.getFooter().getLayoutParams().height = 0;
            if (view.getHolder().header_img_header_arrow != null)
                view.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_collapse));
        }
        // The heights were changed in place on the layout params, so a layout pass is requested to
        // apply them.
        view.requestLayout();
    }

    /**
     * getHeader() must be non-null. Taps are ignored while isAniming is set; otherwise each tap
     * animates the height over 250 ms toward the other state.
     */
    private void initHeaderListener(Context context, TemplateView container) {
        container.getHeader().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAniming) {
                    if (isExpand) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mExpandHeight, mHeaderHeight + mEntityColumnContainerHeight);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer animatedHeight = (Integer) animation.getAnimatedValue();
                                container.getLayoutParams().height = animatedHeight;
                                if (container.getFooter() != null) {
                                    // The footer height is the excess over mExpandHeight -
                                    // mFooterHeight, clamped at 0. With 400 and 80, a height of
                                    // 350 gives a 30px footer, so the buttons vanish first when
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
                        // isExpand and the arrow switch before start, so they show the target
                        // state during the animation.
                        isExpand = false;
                        if (container.getHolder().header_img_header_arrow != null)
                            container.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_collapse));
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Set on start and cleared on end; a cancelled animator also calls
                                // onAnimationEnd, so the flag does not stay set.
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
                        valueAnimator.start();
                    } else {
                        // Here the state and the arrow switch before the animator is even built.
                        // Nothing reads them in between, so the effect matches the folding branch.
                        isExpand = true;
                        if (container.getHolder().header_img_header_arrow != null)
                            container.getHolder().header_img_header_arrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand));
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderHeight + mEntityColumnContainerHeight, mExpandHeight);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer animatedHeight = (Integer) animation.getAnimatedValue();
                                container.getLayoutParams().height = animatedHeight;
                                if (container.getFooter() != null) {
                                    // Same footer formula as in the folding branch; during
                                    // unfolding the footer grows only in the final mFooterHeight
                                    // pixels, so it appears last.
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
                        valueAnimator.start();
                    }
                }
            }
        });
    }
}
