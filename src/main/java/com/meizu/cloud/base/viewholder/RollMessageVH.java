/*
 * Rotates a set of short tagged messages through a ViewFlipper inside one list cell, changing
 * message every five seconds. update rebuilds the flipper's children from the block's messages
 * when the counts differ. For each message it fills the tag and text, connects its click to the
 * shared listener, and reports its exposure. Exposure goes through a fragment-bound manager when
 * one is found and is uploaded directly otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RollMessageItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.widget.TagViewUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class RollMessageVH extends BaseVH {

  public ViewFlipper viewFlipper;
  private Context context;
  private IExposureManager manager;

  public RollMessageVH(View itemView, Context context) {
    super(itemView, context);
    this.context = context;
    viewFlipper = (ViewFlipper) itemView.findViewById(R.id.rolling_message_viewswitcher);
  }

  @Override
  public void update(AbsBlockItem block) {
    RollMessageItem item = (RollMessageItem) block;
    if (item != null && item.mSingleMessageStructItem != null && item.mSingleMessageStructItem.size() > 0 &&
        viewFlipper.getChildCount() != item.mSingleMessageStructItem.size()) {
      viewFlipper.removeAllViews();
      for (int i = 0; i < item.mSingleMessageStructItem.size(); i++) {
        // Null entries are skipped. With a list of three that includes one null, the flipper ends
        // up with two children, which differs from three, so every update rebuilds again.
        if (item.mSingleMessageStructItem.get(i) != null) {
          // Inflated without a parent and added to the flipper afterwards.
          View convertView = LayoutInflater.from(context).inflate(R.layout.block_roll_message_layout, null);
          RelativeLayout mRollingMessageLayout = (RelativeLayout) convertView.findViewById(R.id.rolling_message_view);
          TextView mTitle = (TextView) convertView.findViewById(R.id.roll_message_title_name);
          TextView mDesc = (TextView) convertView.findViewById(R.id.roll_message_desc);
          // The last argument is the message's index in the list, which becomes the second
          // position in the click callback.
          updateRollingMsgItem(item.mSingleMessageStructItem.get(i), mRollingMessageLayout, mTitle, mDesc,
              getAdapterPosition(), i);
          viewFlipper.addView(convertView);
        }
      }
      viewFlipper.setDisplayedChild(0);
      // Flipping starts automatically every 5000 ms only when more than one message was added.
      if (viewFlipper.getChildCount() > 1) {
        viewFlipper.setAutoStart(true);
        viewFlipper.setFlipInterval(5000);
        viewFlipper.startFlipping();
      } else {
        viewFlipper.setAutoStart(false);
      }
    }

    // This runs on every bind, including binds with no rebuild, so flipping resumes if it had
    // stopped. It also applies when there is a single child.
    if (!viewFlipper.isFlipping()) {
      viewFlipper.startFlipping();
    }
  }

  @Override
  public void updateBtnSate(String pkgName) {

  }

  private void updateRollingMsgItem(final SingleMessageStructItem msgItem, RelativeLayout mRollingMessageLayout, TextView mTitle, TextView mDesc,
                                    final int adapterPos, final int pos) {
    initExposureManager(msgItem);
    // Exposure uses the adapter position read at this moment. The click handler uses the
    // adapterPos passed in from update.
    uploadExposureEvent(msgItem, getAdapterPosition());
    TagViewUtil.updateTagView(mTitle, msgItem.tag, msgItem.tag_color);
    mDesc.setText(msgItem.message);
    mRollingMessageLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A click reports the adapter position captured when the views were built, together with
        // the message's index.
        onChildClickListener.onClickConts(msgItem, null, adapterPos, pos);
      }
    });
  }

  /**
   * The fragment is looked up once from the main container id and the page type of the message's
   * cur_page. If none is found, the lookup repeats for the next message.
   */
  private void initExposureManager(SingleMessageStructItem msgItem) {
    if (manager == null) {
      Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
          FragmentUtil.convertPageTypeViaPageName(msgItem.cur_page));
      if (fragment != null) {
        manager = Exposure.with(fragment);
      }
    }
  }

  private void uploadExposureEvent(@NonNull final SingleMessageStructItem msgItem, final int index) {
    if (manager != null) {
      manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
        @Override
        public void exposure() {
          realUploadExposureEvent(msgItem, index);
        }
      });
    } else {
      realUploadExposureEvent(msgItem, index);
    }
  }

  /**
   * Messages whose is_uxip_exposured flag is set are skipped. The flag is not set here.
   */
  private void realUploadExposureEvent(SingleMessageStructItem msgItem, int index) {
    if (!msgItem.is_uxip_exposured) {
      UxipUploader.uploadUxipExposureEvent(msgItem, msgItem.cur_page, index);
    }
  }
}
