/*
 * Lists the welfare entries of an individual collection. Each row shows an icon, a name, a line
 * summing up gift and coupon counts, and a divider between rows. Tapping a row opens the welfare
 * detail screen and sends a UXIP "click" event. Every bind sends an "exposure" event, and both
 * events carry the page-source info given at construction.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;

import java.util.ArrayList;

public class IndividualWelfareAdapter extends BaseRecyclerViewAdapter<IndividualCollectR1CnF7Item.Welfare> {
  private final Context context;
  /**
   * The same list handed to the base class; binding reads it by position, so positions must match
   * list indexes.
   */
  private final ArrayList<IndividualCollectR1CnF7Item.Welfare> welfareList;
  private final UxipPageSourceInfo uxipPageSourceInfo;

  public IndividualWelfareAdapter(Context context,
                                  ArrayList<IndividualCollectR1CnF7Item.Welfare> welfareList,
                                  UxipPageSourceInfo uxipPageSourceInfo) {
    super(welfareList);
    this.context = context;
    this.welfareList = welfareList;
    this.uxipPageSourceInfo = uxipPageSourceInfo;
  }

  @Override
  public WelfareVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.item_individual_collect_welfare, parent, false);
    return new WelfareVH(itemView);
  }

  @Override
  public void onBindItemViewHolder(BaseVH holder, final int position) {
    if (holder instanceof WelfareVH) {
      final IndividualCollectR1CnF7Item.Welfare welfare = welfareList.get(position);

      ImageUtil.load(welfare.getIcon(), ((WelfareVH) holder).iconView);
      ((WelfareVH) holder).titleView.setText(welfare.getName());

      // The summary depends on the counts: gifts 2 and coupons 1 give both texts joined by the
      // caesura string, gifts 2 and coupons 0 give only the gifts text, and zero or negative
      // counts for both leave it empty.
      String desc = "";
      if (welfare.getGiftCount() > 0 && welfare.getCouponCount() > 0) {
        desc = context.getString(R.string.gifts_to_be_grab, welfare.getGiftCount()) +
                context.getString(R.string.caesura) +
                context.getString(R.string.coupons_to_be_grab, welfare.getCouponCount());
      } else if (welfare.getGiftCount() > 0 && welfare.getCouponCount() == 0) {
        desc = context.getString(R.string.gifts_to_be_grab, welfare.getGiftCount());
      } else if (welfare.getGiftCount() == 0 && welfare.getCouponCount() > 0) {
        desc = context.getString(R.string.coupons_to_be_grab, welfare.getCouponCount());
      }

      ((WelfareVH) holder).descView.setText(desc);

      // Only the last row hides its divider; recycled holders need the explicit VISIBLE in the
      // other branch or a former last row would stay without one.
      if (position == getItemCount() - 1) {
        ((WelfareVH) holder).dividerView.setVisibility(View.GONE);
      } else {
        ((WelfareVH) holder).dividerView.setVisibility(View.VISIBLE);
      }

      ((WelfareVH) holder).containerView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The detail screen takes the welfare id as a string.
              WelfareDetailsActivity.jump2Me(context, String.valueOf(welfare.getId()));
              StatisticsManager.instance().onEventOnlyForUXIP("click",
                      "IndividualWelfareActivity",
                      StatisticsUtil.buildIndividualR1CnWelfareClickMap(position, welfareList.get(position), uxipPageSourceInfo));
            }
          }
      );
    }
    // Sent on every bind, outside the holder check and with no per-item flag, so scrolling a row
    // back into view reports it again.
    StatisticsManager.instance().onEventOnlyForUXIP("exposure",
            "IndividualWelfareActivity",
            StatisticsUtil.buildIndividualR1CnWelfareExposureMap(position, welfareList.get(position), uxipPageSourceInfo));
  }

  /**
   * Views are looked up once per holder; the two BaseVH update hooks are empty because all binding
   * happens in onBindItemViewHolder.
   */
  public class WelfareVH extends BaseVH {
    ImageView iconView;
    TextView titleView;
    TextView descView;
    View dividerView;
    RelativeLayout containerView;
    LinearLayout tagsLayout;

    public WelfareVH(View itemView) {
      super(itemView);
      containerView = (RelativeLayout) itemView.findViewById(R.id.container_individual_welfare);
      iconView = (ImageView) itemView.findViewById(R.id.iv_welfare_individual);
      titleView = (TextView) itemView.findViewById(R.id.tv_title_welfare_individual);
      tagsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tags);
      descView = (TextView) itemView.findViewById(R.id.tv_desc_welfare_individual);
      dividerView = itemView.findViewById(R.id.divier_item_welfare_individual);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }
  }
}
