/*
 * Enlarges the touch areas of several child views of one parent at the same time, since a parent
 * view holds only one TouchDelegate. The Builder records a view, a direction and a size for each
 * entry. setToTarget posts a task to the first view's parent. That task turns each entry into a
 * plain TouchDelegate whose rectangle is the view's hit rectangle grown by a dimension resource,
 * then installs this composite on the parent. onTouchEvent forwards each event to every child
 * delegate, and restore replaces the composite with a delegate of empty area.
 */
package com.meizu.flyme.gamecenter.util.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.meizu.flyme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有些图标的热区较小，用户难以点击到该区域，需要将热区做扩大。
 * 系统提供了扩展View可点击区域的方法，即 TouchDelegate，但是一个父View只能设置一个 TouchDelegate，
 * 即：后添加的会覆盖前面添加的，这样就无法同时扩展多个View的点击区域。
 * 为此自定义 TouchDelegateComposite 类，继承自 TouchDelegate，
 * 在 onTouchEvent()中将到达的事件遍历分发给每个子 TouchDelegate。
 *
 * <p>使用方法：
 *
 * <p>// 初始化参数 private void initTouchDelegate() { TouchDelegateComposite.Builder builder = new
 * TouchDelegateComposite.Builder();
 * builder.expand(mViewMore, TouchType.TOP_BOTTOM,TouchOffset.OFFSET_5_DP);
 * builder.expand(mItemView, TouchType.FULL,TouchOffset.OFFSET_5_DP);
 * builder.expand(mViewComment, TouchType.FULL, TouchOffset.OFFSET_5_DP);
 * mTouchDelegateComposite = builder.build(); }
 *
 * <p>// 调用mTouchDelegateComposite.setToTarget()生效；恢复时传入控件即可
 * mTouchDelegateComposite.restore(mCLInfoLayout);
 */
public class TouchDelegateComposite extends TouchDelegate {

  /**
   * The composite does no hit testing of its own, so the base class gets an empty rectangle; the
   * child delegates hold the real areas.
   */
  private static final Rect USELESS_RECT = new Rect();

  /**
   * Rebuilt on each setToTarget run from mTouchDelegateParams. That list is the builder's own
   * list, not a copy, so later expand calls on the builder are picked up by the next setToTarget.
   */
  private final List<TouchDelegate> mDelegates;
  private final ArrayList<TouchDelegateParam> mTouchDelegateParams;

  private View mParent;
  /**
   * Pixel sizes for the three offsets, read once from resources and shared by all instances; zero
   * means not loaded yet.
   */
  private static int sExpandOffset5Dp, sExpandOffset10Dp, sExpandOffset15Dp;

  private TouchDelegateComposite(View view, Builder builder) {
    super(USELESS_RECT, view);
    mDelegates = new ArrayList<>();
    mTouchDelegateParams = builder.delegateParams;
  }

  private static void initExpandOffsetIfNeed(View view) {
    if (sExpandOffset5Dp == 0) {
      sExpandOffset5Dp =
          view.getResources().getDimensionPixelOffset(R.dimen.touch_expand_offset_5_dp);
      sExpandOffset10Dp =
          view.getResources().getDimensionPixelOffset(R.dimen.touch_expand_offset_10_dp);
      sExpandOffset15Dp =
          view.getResources().getDimensionPixelOffset(R.dimen.touch_expand_offset_15_dp);
    }
  }

  private static int getExpandOffset(TouchOffset offset) {
    // Starts from the 5dp size as the default.
    int result = sExpandOffset5Dp;
    switch (offset) {
      case OFFSET_5_DP:
        result = sExpandOffset5Dp;
        break;
      case OFFSET_10_DP:
        result = sExpandOffset10Dp;
        break;
      case OFFSET_15_DP:
        result = sExpandOffset15Dp;
        break;
    }
    return result;
  }

  /**
   * Example: a hit rect of (100,200)-(140,240) with FULL and a 10dp offset of 30 px becomes
   * (70,170)-(170,270).
   */
  private void expand(View view, TouchType type, TouchOffset offset) {
    initExpandOffsetIfNeed(view);
    int offsetLeft = 0, offsetTop = 0, offsetRight = 0, offsetBottom = 0;
    int delta;
    delta = getExpandOffset(offset);

    // 上下/左右/全方向扩增
    switch (type) {
      case TOP_BOTTOM:
        offsetLeft = 0;
        offsetRight = 0;
        offsetTop = delta;
        offsetBottom = delta;
        break;
      case LEFT_RIGHT:
        offsetTop = 0;
        offsetBottom = 0;
        offsetLeft = delta;
        offsetRight = delta;
        break;
      case FULL:
        offsetTop = delta;
        offsetBottom = delta;
        offsetLeft = delta;
        offsetRight = delta;
        break;
    }
    Rect rect = new Rect();
    // Each expanded view is switched to enabled, which overrides a disabled state set earlier.
    view.setEnabled(true);
    // getHitRect gives bounds in the parent's coordinates, and the parent's delegate tests touch
    // points against them, so each view should sit under the same parent that setToTarget picks.
    view.getHitRect(rect);
    rect.top -= offsetTop;
    rect.bottom += offsetBottom;
    rect.left -= offsetLeft;
    rect.right += offsetRight;
    TouchDelegate delegate = new TouchDelegate(rect, view);
    mDelegates.add(delegate);
  }

  public void setToTarget() {
    if (mTouchDelegateParams.isEmpty()) {
      return;
    }
    // The parent is taken from the first view only. A view with no parent yet makes the call a
    // no-op, so it should run after the views are attached.
    mParent = (View) mTouchDelegateParams.get(0).getView().getParent();
    if (mParent == null) {
      return;
    }
    checkParam();
    mParent.post(
        new Runnable() {
          @Override
          public void run() {
            // Clearing first lets setToTarget run again without piling up old rectangles.
            mDelegates.clear();
            for (int i = 0; i < mTouchDelegateParams.size(); i++) {
              TouchDelegateParam param = mTouchDelegateParams.get(i);
              View view = param.getView();
              expand(view, param.getType(), param.getOffset());
            }
            if (mDelegates.isEmpty()) {
              return;
            }
            mParent.setTouchDelegate(TouchDelegateComposite.this);
          }
        });
  }

  private void checkParam() {
    for (int i = 0; i < mTouchDelegateParams.size(); i++) {
      mTouchDelegateParams.get(i).getView();
    }
  }

  public void restore(View view) {
    // restore only works after setToTarget has found a parent. The view argument only becomes the
    // new delegate's target. Its empty rectangle never matches a touch, so the enlarged areas stop
    // working.
    if (mParent == null) {
      return;
    }
    mParent.post(
        new Runnable() {
          @Override
          public void run() {
            Rect rect = new Rect();
            rect.setEmpty();
            TouchDelegate delegate = new TouchDelegate(rect, view);
            mParent.setTouchDelegate(delegate);
          }
        });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The coordinates are saved because a child TouchDelegate may move the event's location into
    // its target view's coordinates. Resetting before each child makes every child test the same
    // point in the parent.
    float x = event.getX();
    float y = event.getY();
    // 每个子TouchDelegate都以原始坐标收到事件，任意一个处理了事件即返回true
    boolean handled = false;
    for (TouchDelegate delegate : mDelegates) {
      event.setLocation(x, y);
      // Every child is called even after one handles the event, so overlapping areas all see it.
      // The result becomes true once any child returns true and stays true.
      if (delegate.onTouchEvent(event) || handled) {
        handled = true;
      } else {
        handled = false;
      }
    }
    return handled;
  }

  private static final class TouchDelegateParam {

    private View mView;
    private TouchType mType;
    private TouchOffset mOffset;

    public TouchDelegateParam(View view, TouchType type, TouchOffset offset) {
      mView = view;
      mType = type;
      mOffset = offset;
    }

    public View getView() {
      return mView;
    }

    public void setView(View view) {
      this.mView = view;
    }

    public TouchType getType() {
      return mType;
    }

    public void setType(TouchType type) {
      this.mType = type;
    }

    public TouchOffset getOffset() {
      return mOffset;
    }

    public void setOffset(TouchOffset offset) {
      this.mOffset = offset;
    }
  }

  /**
   * build returns null when no view was added, so callers must check before calling setToTarget.
   */
  public static final class Builder {
    final ArrayList<TouchDelegateParam> delegateParams;

    public Builder() {
      delegateParams = new ArrayList<>();
    }

    public Builder expand(View view, TouchType type, TouchOffset offset) {
      delegateParams.add(new TouchDelegateParam(view, type, offset));
      return this;
    }

    public TouchDelegateComposite build() {
      if (delegateParams.isEmpty()) {
        return null;
      }
      return new TouchDelegateComposite(delegateParams.get(0).getView(), this);
    }
  }
}
