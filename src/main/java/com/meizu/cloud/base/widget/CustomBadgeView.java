/*
 * Badge view that caps numeric badges at a "99+" label and attaches itself over a target view.
 * When the target's parent is not a FrameLayout, it wraps the target in a new FrameLayout. That
 * wrapper takes the target's old slot, id and layout params, so the badge can sit on top of the
 * target.
 */
package com.meizu.cloud.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.common.widget.BadgeView;

public class CustomBadgeView extends BadgeView {

    private FrameLayout mBadgeContainer;
    private ViewGroup mParentContainer;


    public CustomBadgeView(final Context context) {
        super(context);
    }

    public void setBadgeNum(String badgeText) {
        setText(badgeText);
    }

    @Override
    public void setBadgeNum(final int badgeNum) {
        // Counts above 99 show fixed text instead of the number: 150 becomes "99+", while 99 still
        // goes to the base method.
        if (badgeNum <= 99) {
            super.setBadgeNum(badgeNum);
        } else
            setText("99+");
    }

    @Override
    public void setTargetView(View target) {
        // Detaching from any earlier parent first means a repeated call moves the badge instead of
        // adding it twice. A null target leaves the badge detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (target == null) {
            return;
        }

        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            mBadgeContainer = new FrameLayout(getContext());
            // The wrapper reuses the target's id, so it stands in the target's place under the
            // same id.
            mBadgeContainer.setId(target.getId());
            mParentContainer = (ViewGroup) target.getParent();
            // The index and layout params are read before removal, so the wrapper takes exactly
            // the target's slot and size while the target fills the wrapper.
            int targetIndex = mParentContainer.indexOfChild(target);
            mParentContainer.removeView(target);

            ViewGroup.LayoutParams lp = target.getLayoutParams();
            mBadgeContainer.setLayoutParams(lp);
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mParentContainer.addView(mBadgeContainer, targetIndex, lp);

            mBadgeContainer.addView(target);
            mBadgeContainer.addView(this);
        } else if (target.getParent() == null) {

        }
    }

}
