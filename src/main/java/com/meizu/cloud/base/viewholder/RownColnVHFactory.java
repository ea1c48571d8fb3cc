/*
 * Builds the nested-list ViewHolders for row/column blocks, giving each its own fresh layout
 * manager, so no two holders ever share one. Two-column and four-column blocks get a
 * GridLayoutManager with that span count. Single-row, many-column blocks get a horizontal
 * LinearLayoutManager, and single or many-row, one-column blocks get a vertical one, none
 * reversed. Some builders return the holder directly, some pass it through FormatUtil.createVH
 * together with the item view, and the indie-game builder delegates to the holder's own static
 * create.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.FormatUtil;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;

/**
 * Factory methods for the row/column ViewHolders, each built with its matching layout manager.
 */
class RownColnVHFactory {

    /**
     * The span count of 2 matches the two-column layout; the layout manager is made from the item
     * view's own context.
     */
    static WelfareGiftRownCol2VH createWelfareGiftRownCol2VH(View itemView) {
        return new WelfareGiftRownCol2VH(itemView, itemView.getContext(),
                new GridLayoutManager(itemView.getContext(), 2));
    }

    /**
     * Same two-column grid as the plain gift holder; only the holder type differs.
     */
    static WelfareGiftRownCol2AutoVH createWelfareGiftRownCol2AutoVH(View itemView) {
        return new WelfareGiftRownCol2AutoVH(itemView, itemView.getContext(),
                new GridLayoutManager(itemView.getContext(), 2));
    }

    static WelfareActivityRownCol2VH createWelfareActivityRownCol2VH(View itemView) {
        return new WelfareActivityRownCol2VH(itemView, itemView.getContext(),
                new GridLayoutManager(itemView.getContext(), 2));
    }

    /**
     * A span of 4 lays out four cells per grid row, so eight items fill two rows.
     */
    static WelfareGiftRownCol4VH createWelfareGiftRownCol4VH(View itemView) {
        return new WelfareGiftRownCol4VH(itemView, itemView.getContext(),
                new GridLayoutManager(itemView.getContext(), 4));
    }

    /**
     * Uses the same four-column grid as the four-column gift holder.
     */
    static GuiderRownCol4VH createGuiderRownCol4VH(View itemView) {
        return new GuiderRownCol4VH(itemView, itemView.getContext(),
                new GridLayoutManager(itemView.getContext(), 4));
    }

    /**
     * A horizontal, non-reversed linear manager lets the single row scroll sideways through its n
     * columns.
     */
    static WelfareGiftRow1ColnVH createWelfareGiftRow1ColnVH(View itemView) {
        return new WelfareGiftRow1ColnVH(itemView, itemView.getContext(),
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * A vertical, non-reversed linear manager stacks the entries top to bottom.
     */
    static WelfareGiftSingleVH createWelfareGiftSingleVH(View itemView) {
        return new WelfareGiftSingleVH(itemView, itemView.getContext(),
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    static WelfareActivitySingleVH createWelfareActivitySingleVH(View itemView) {
        return new WelfareActivitySingleVH(itemView, itemView.getContext(),
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Besides the view, this builder takes the ViewController and the fromApp source tag and
     * passes both into the coupon holder.
     */
    static WelfareCouponVH createWelfareCouponVH(View itemView, ViewController viewController, String fromApp) {
        return new WelfareCouponVH(itemView, itemView.getContext(), viewController,
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false), fromApp);
    }

    static NewsF7VH createNewsF7VH(View itemView) {
        return new NewsF7VH(itemView, itemView.getContext(),
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The caller supplies a separate Context for the holder, but the layout manager is still built
     * from itemView.getContext(). Construction goes through the holder's own create method rather
     * than its constructor.
     */
    static IndieGameRow1ColnVH createIndieGameRow1ColnVH(View itemView, Context context,
            ViewController viewController) {
        return IndieGameRow1ColnVH.create(itemView, context, viewController,
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The holder is constructed first and then handed, with the item view, to FormatUtil.createVH,
     * whose return value becomes the result.
     */
    static EvaluateRow1ColnVH createEvaluateRow1ColnVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new EvaluateRow1ColnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)));
    }

    static EvaluateSimpleRow1ColnVH createEvaluateSimpleRow1ColnVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new EvaluateSimpleRow1ColnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)));
    }

    /**
     * The holder's context comes from the item view, while the ViewController is passed in by the
     * caller.
     */
    static ActivitySingleVH createActivitySingleVH(View itemView, ViewController viewController) {
        return FormatUtil.createVH(itemView, new ActivitySingleVH(itemView, itemView.getContext(), viewController,
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false)));
    }

    static CSLiveRownSingleVH createCSLiveRownSingleVH(View itemView) {
        return new CSLiveRownSingleVH(itemView, itemView.getContext(),
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * This builder is public and named build rather than create, but it wraps the holder in
     * FormatUtil.createVH like the other wrapped builders. Here the ViewController is the last
     * constructor argument, after the layout manager.
     */
    public static VideoRow1ColnVH buildVideoRow1ColnVH(View itemView, Context context,
            ViewController viewController) {
        return FormatUtil.createVH(itemView, new VideoRow1ColnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false), viewController));
    }

    static InfoRankRow1ColnVH createInfoRankRow1ColnVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new InfoRankRow1ColnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)));
    }

    public static InfoR1CnExpandVH buildInfoR1CnExpandVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new InfoR1CnExpandVH(itemView, context, new LinearLayoutManager(itemView
                .getContext(), LinearLayoutManager.HORIZONTAL, false)));
    }

    /**
     * The holder name suggests n rows in one column, and it gets a vertical manager to match.
     */
    public static InfoRnC1BigImgExpandVH buildInfoRnC1BigImgExpandVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new InfoRnC1BigImgExpandVH(itemView, context,
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false)));
    }

    public static RankR3C1ExpandVH buildRankR3C1ExpandVH(View itemView, Context context,
            ViewController viewController) {
        return FormatUtil.createVH(itemView, new RankR3C1ExpandVH(itemView, context,
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false), viewController));
    }

    public static AdR1CnVH buildAdR1CnVH(View itemView, Context context) {
        return FormatUtil.createVH(itemView, new AdR1CnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)));
    }

    /**
     * The layout manager is horizontal, and the controller and fromApp tag follow it in the
     * constructor.
     */
    public static IndividuationGiftR1CnVH buildIndividuationGiftR1CnVH(View itemView, Context context,
            ViewController viewController, String fromApp) {
        return FormatUtil.createVH(itemView, new IndividuationGiftR1CnVH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.HORIZONTAL, false), viewController, fromApp));
    }

    /**
     * Takes the same arguments as the individuation builder, but stacks gifts with a vertical
     * manager instead of a horizontal one.
     */
    public static GiftRnC1VH buildGiftRnC1VH(View itemView, Context context,
            ViewController viewController, String fromApp) {
        return FormatUtil.createVH(itemView, new GiftRnC1VH(itemView, context, new LinearLayoutManager(
                itemView.getContext(), LinearLayoutManager.VERTICAL, false), viewController, fromApp));
    }
}
