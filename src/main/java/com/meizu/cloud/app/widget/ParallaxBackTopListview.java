/*
 * A list view that, in BackTopMode, turns a back-to-top view placed as its last child into a
 * pull-up panel. It finds that child on the first touch and records each gesture's start point in
 * onInterceptTouchEvent. While the caller-set bottom flag is true, it feeds the upward drag
 * distance to the panel and resets the panel on release. Tapping the panel scrolls the list to the
 * top and clears the flag. Every touch still reaches the normal list handling in the end.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.meizu.common.widget.FlymeListView;

/**
 * listview增加返回顶部的view,该view无选中状态,listview在最底部时，拉动该view，view出现
 */
public class ParallaxBackTopListview extends FlymeListView {


    public  BackTopView backTopView;

    /**
     * Set from outside through setmIsBottom; here it is only cleared, by the back-to-top click.
     */
    public  Boolean mIsBottom=false;

    private PointF startPoint;

    /**
     * Start y minus current y, so it is positive while the finger moves up.
     */
    float  dragOffset;

    Mode listViewMode=Mode.CommonMode;

    private AbsListView.RecyclerListener mParallaxRecycleListener;

    /**
     * 设置listview到顶部
     *
     */
    private BackTopView.OnTopPicListener mToTopListener = new BackTopView.OnTopPicListener() {
        @Override
        public void clickTopPicEvent(View view) {
            // Jumping first to position twice the child count (8 children gives 16) keeps the
            // smooth scroll to 0 short.
            ParallaxBackTopListview.this.setSelection(getChildCount()*2);
            ParallaxBackTopListview.this.smoothScrollToPosition(0);
            ParallaxBackTopListview.this.mIsBottom=false;
        }
    };



    /**
     * 模式
     */
    public enum Mode{
        CommonMode,
        BackTopMode
    };

    public ParallaxBackTopListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startPoint= new PointF();
    }

    public ParallaxBackTopListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        startPoint= new PointF();
    }

    public ParallaxBackTopListview(Context context) {
        this(context,null);
        startPoint= new PointF();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs once, on the first BackTopMode touch that finds a BackTopView as the last child: it
        // shows the view, selects the last item and wires the click.
        if (listViewMode==Mode.BackTopMode&&backTopView == null && getChildAt(getChildCount() - 1) instanceof BackTopView) {

            backTopView = (BackTopView) getChildAt(getChildCount() - 1);

            backTopView.setVisibility(View.VISIBLE);

            this.setSelection(this.getCount() - 1);

            backTopView.setOnTopPicListener(mToTopListener);


        }
        if(listViewMode!=Mode.BackTopMode||!mIsBottom)
        {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // 根据手指滑动距离设置View的高度
                dragOffset = (startPoint.y - event.getRawY());


                // Downward drags go straight to the list unless the panel exists and is out of
                // COMMON mode; e.g. start y 1500 and current y 1540 give -40.
                if(dragOffset<0&&(backTopView==null||backTopView.currentMode== BackTopView.BackTopViewMode.COMMON))
                {
                    return super.onTouchEvent(event);
                }
                if (backTopView != null) {

                    if(mIsBottom)
                    {
                        backTopView.setFrameAnimHeigth(dragOffset);

                        // While the panel is OPEN, the last item is reselected on each move.
                        if ( backTopView.currentMode== BackTopView.BackTopViewMode.OPEN) {
                            setSelection(getCount() - 1);
                        }

                    }

                }
                break;
            case MotionEvent.ACTION_UP:

                if (backTopView != null) {

                    // Release returns the panel to its starting height.
                    backTopView.setFrameAnimOrigin();

                }
                break;

            default:
                break;
        }


        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event ) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent is consulted on every ACTION_DOWN, even when a child
                // handles the touch, so each gesture gets a fresh start point.
                startPoint.set(event.getRawX(), event.getRawY());
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public Mode getListViewMode() {
        return listViewMode;
    }

    public void setListViewMode(Mode listViewMode) {
        this.listViewMode = listViewMode;
    }

    public Boolean getmIsBottom() {
        return mIsBottom;
    }

    public void setmIsBottom(Boolean mIsBottom) {
        this.mIsBottom = mIsBottom;
    }

    public BackTopView getBackTopView() {
        return backTopView;
    }

    public void setBackTopView(BackTopView backTopView) {
        this.backTopView = backTopView;
    }

    @Override
    public void setEnableParallax(boolean enableParallax) {
        super.setEnableParallax(enableParallax);
        // The recycler listener is built once and reinstalled on each enable; disabling leaves any
        // installed listener in place.
        if (enableParallax) {
            if (mParallaxRecycleListener == null) {
                mParallaxRecycleListener = new RecyclerListener() {
                    @Override
                    public void onMovedToScrapHeap(View view) {
                        recycleScrollItem(view);
                    }
                };
            }
            setRecyclerListener(mParallaxRecycleListener);
        }
    }
}
