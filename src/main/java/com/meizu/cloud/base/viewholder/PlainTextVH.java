/*
 * Shows a news item's title as one clickable line of text, with an optional divider under it, and
 * records an exposure statistic for that item only once. The constructor looks up the text view
 * and the divider. update fills them from the item's data and sends taps on the text to the shared
 * child-click listener. exposure marks the data object, so later rebinds of the same item do not
 * report it again.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.R;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.NewsF7PlainTextItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;

public class PlainTextVH extends BaseVH {

  private TextView tv;
  private View divider;
  private Context context;
  private ViewController viewController;
  public PlainTextVH(View itemView, @NonNull Context context,ViewController viewController) {
    super(itemView, context);
    if (itemView != null){
      tv = (TextView) itemView.findViewById(R.id.content);
      divider = itemView.findViewById(com.meizu.common.R.id.divider);
    }
    this.viewController = viewController;
  }

  @Override
  public void update(final AbsBlockItem blockItem) {
    if (blockItem != null){
      // An item with no data leaves the views showing whatever the previous bind put there.
      if (((NewsF7PlainTextItem)blockItem).data == null){
        return ;
      }
      if (blockItem instanceof NewsF7PlainTextItem) {
        if(blockItem.showDivider)
          divider.setVisibility(View.VISIBLE);
        else
          divider.setVisibility(View.GONE);
        // Exposure runs before the title check, so an item without a title is still counted.
        exposure(((NewsF7PlainTextItem)blockItem).data);
        if (tv != null && ((NewsF7PlainTextItem)blockItem).data.title != null){
          tv.setText(((NewsF7PlainTextItem)blockItem).data.title);
          tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (onChildClickListener != null) {
                // Both position arguments are passed as zero rather than the adapter position.
                onChildClickListener.onClickApp(((NewsF7PlainTextItem) blockItem).data, 0, 0);
              }
            }
          });
        } else if (tv != null) {
          tv.setText(null);
          tv.setOnClickListener(null);
        }
      }
    }
  }

  @Override
  public void updateBtnSate(String pkgName) {

  }

  /**
   * The is_uxip_exposured flag lives on the data object, so it stays set when views are recycled.
   * pos_ver is one-based: adapter position 3 is reported as 4.
   */
  private void exposure(NewsStructF7Item newsItem) {
    if (!newsItem.is_uxip_exposured) {
      newsItem.is_uxip_exposured = true;
      newsItem.pos_ver = getAdapterPosition() + 1;
      StatisticsManager.instance().onEventOnlyForUXIP("exposure",viewController.getStatisticWdmPageName()
          , StatisticsUtil.buildNewsExposureMap(newsItem));
    }
  }
}
