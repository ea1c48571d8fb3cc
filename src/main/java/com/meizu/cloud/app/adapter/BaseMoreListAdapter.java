/*
 * Base for lists with a loading footer. The adapter keeps the most recently created footer holder
 * so that hideFooter and stopLoadingAnim can stop its animation, and each footer holder stops its
 * own animation when an Activity host stops. It also runs one shared one-second ticker that calls
 * registered listeners until each one asks to be dropped.
 */
package com.meizu.cloud.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashSet;
import java.util.Iterator;

public abstract class BaseMoreListAdapter<T> extends BaseRecyclerViewAdapter<T> {

  /**
   * Duplicate listeners are ignored by the HashSet; the set is created on first use.
   */
  protected HashSet<CountDownTimerListener> countDownTimerListeners;
  protected CountDownTimer countDownTimer;
  /**
   * Null until the first footer holder is created.
   */
  private LoadMoreViewHolder mFootViewHolder;
  protected Context context;

  public BaseMoreListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public BaseVH onCreateFooterViewHolder(ViewGroup parent) {
    LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.list_foot_progress_container, parent, false);
    LoadingTextView textView = (LoadingTextView) layout.findViewById(R.id.loadText);
    LoadMoreViewHolder holder = new LoadMoreViewHolder(layout);
    holder.loadingView = textView;
    mFootViewHolder = holder;
    return holder;
  }

  @Override
  public void onBindFooterHolder(BaseVH baseVH) {
    LoadMoreViewHolder holder = (LoadMoreViewHolder) baseVH;
    // A shown footer animates; otherwise it is hidden and its animation is stopped.
    if (footerShown) {
      holder.loadingView.setVisibility(View.VISIBLE);
      holder.loadingView.startAnim();
    } else {
      holder.loadingView.setVisibility(View.GONE);
      holder.loadingView.stopAnimator();
      holder.loadingView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        }
      });
    }
  }

  @Override
  public void hideFooter() {
    // Stops the animation on the cached footer, which stays null if the footer was never created.
    super.hideFooter();
    if (mFootViewHolder != null) {
      mFootViewHolder.loadingView.stopAnimator();
    }
  }

  protected void addCountDownTimerListener(CountDownTimerListener listener) {
    if (countDownTimerListeners == null) {
      countDownTimerListeners = new HashSet<>();
    }
    countDownTimerListeners.add(listener);

    if (countDownTimer == null) {
      // The countdown runs for 1,200,000 ms (20 minutes) and ticks every 1,000 ms; onFinish
      // restarts it, so the ticks continue until the listener set empties.
      countDownTimer = new CountDownTimer(1200 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          for (Iterator<CountDownTimerListener> iterator = countDownTimerListeners.iterator(); iterator.hasNext(); ) {
            if (!iterator.next().second()) {
              // Removing through the iterator avoids a ConcurrentModificationException while the
              // loop runs.
              iterator.remove();
            }
          }
          if (countDownTimerListeners.size() == 0) {
            // Once the set is empty the timer cancels but stays non-null, so the next add takes
            // the restart branch.
            countDownTimer.cancel();
          }
        }

        @Override
        public void onFinish() {
          countDownTimer.start();
        }
      }.start();
    } else {
      // Cancel followed by start restarts the countdown from its full length and resumes ticking
      // after an earlier cancel.
      countDownTimer.cancel();
      countDownTimer.start();
    }
  }

  @Override
  public void stopLoadingAnim() {
    if (mFootViewHolder != null && mFootViewHolder.loadingView != null) {
      mFootViewHolder.loadingView.stopAnimator();
    }
  }

  public class LoadMoreViewHolder extends BaseViewHolder {

    public LoadingTextView loadingView;

    public LoadMoreViewHolder(View itemView) {
      super(itemView);
      // Only an Activity context gets the stop hook; other contexts never stop the animation this
      // way.
      if (itemView.getContext() instanceof Activity) {
        LifeCycler.with(((Activity) itemView.getContext())).addOnActivityStoppedListener(
            new Func1<Activity>() {
              @Override
              public void run(Activity activity) {
                if (loadingView != null) {
                  loadingView.stopAnimator();
                }
              }
            });
      }

    }
  }

  public interface CountDownTimerListener {

    /**
     * Called once per tick; return true to keep receiving ticks, or false to be removed.
     */
    boolean second();
  }
}
