/*
 * Fills a block of up to three recommended-welfare slots, each an icon plus "appName: welfare"
 * text. Slots are built hidden in the constructor and shown as they are filled, and any slot past
 * the block's data is hidden again, so a recycled holder with fewer items drops the leftover
 * slots. Each filled slot reports an exposure once per item. On tap it forwards the app id to the
 * child-click listener and logs a click.
 */
package com.meizu.cloud.base.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.WelfareRecommendedExpandBlock;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.WelfareRecommendedItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

public class WelfareRecommendedVH
  extends BaseVH
{
  /**
   * Supplies the page name used by exposure and click statistics.
   */
  private ViewController viewController;
  private ViewItem[] viewItems = new ViewItem[3];
  
  public WelfareRecommendedVH(View view, ViewController viewController)
  {
    super(view);
    this.viewItems[0] = ViewItem.buildViewItem(view, R.id.first);
    this.viewItems[1] = ViewItem.buildViewItem(view, R.id.second);
    this.viewItems[2] = ViewItem.buildViewItem(view, R.id.third);
    this.viewController = viewController;
  }
  
  private void exposureItem(WelfareRecommendedItem item, int position)
  {
    if (!item.is_uxip_exposured)
    {
      StatisticsManager.instance().onEventOnlyForUXIP("exposure", this.viewController.getStatisticWdmPageName(), StatisticsUtil.buildWelfareRecommendedItemExposureData(item, this.viewController.getStatisticWdmPageName(), position));
      // The flag is set right after the event is sent, so an item is reported once however often
      // the holder is rebound.
      item.is_uxip_exposured = true;
    }
  }
  
  @Override
  public void update(AbsBlockItem item)
  {
    if (item == null) {
      return;
    }
    // Cast without a check, so any other AbsBlockItem type throws ClassCastException; slot i shows
    // data entry i.
    WelfareRecommendedExpandBlock block = (WelfareRecommendedExpandBlock)item;
    int i = 0;
    while (i < block.data.size())
    {
      final WelfareRecommendedItem recommendedItem = block.data.get(i);
      ViewItem viewItem = this.viewItems[i];
      ImageUtil.load(recommendedItem.appIcon, viewItem.icon, ImageUtil.RADIUS_CORNER_2);
      viewItem.text.setText(recommendedItem.appName + ": " + recommendedItem.welfare);
      viewItem.root.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The listener is optional; the click statistic is logged even when none is set.
          if (WelfareRecommendedVH.this.onChildClickListener != null) {
            WelfareRecommendedVH.this.onChildClickListener.onClickWalfare(recommendedItem.appId);
          }
          StatisticsManager.instance().onEventOnlyForUXIP("click", WelfareRecommendedVH.this.viewController.getStatisticWdmPageName(), StatisticsUtil.buildWelfareRecommendClickMap(recommendedItem, WelfareRecommendedVH.this.viewController.getStatisticWdmPageName()));
        }
      });
      viewItem.show();
      // The slot index, 0 to 2, is reported as the exposure position.
      exposureItem(recommendedItem, i);
      i += 1;
    }
    // i continues from where filling stopped, e.g. with two entries only the third slot is hidden.
    while (i < this.viewItems.length)
    {
      // 8 is View.GONE.
      this.viewItems[i].root.setVisibility(View.GONE);
      i += 1;
    }
  }
  
  @Override
  public void updateBtnSate(String state) {}
  
  private static class ViewItem
  {
    public ImageView icon;
    public View root;
    public TextView text;
    
    public ViewItem(View root, ImageView icon, TextView text)
    {
      this.root = root;
      this.icon = icon;
      this.text = text;
    }
    
    // finds the slot's views and keeps the slot hidden until it is filled
    public static ViewItem buildViewItem(View view, int id)
    {
      View rootView = view.findViewById(id);
      rootView.setVisibility(View.GONE);
      ImageView iconView = (ImageView)rootView.findViewById(androidx.media.R.id.icon);
      TextView textView = (TextView)rootView.findViewById(androidx.media.R.id.text);
      return new ViewItem(rootView, iconView, textView);
    }
    
    public void show()
    {
      this.root.setVisibility(View.VISIBLE);
    }
  }
}
