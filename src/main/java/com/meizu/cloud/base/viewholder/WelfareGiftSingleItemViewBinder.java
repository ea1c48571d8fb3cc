/*
 * Binds one gift row of a single-column welfare list: the holder fills icon, title and gift count,
 * wires the tap, and reports exposure. It caches an exposure manager taken from the welfare
 * fragment matching the item's page, and sends exposure through it when present or directly during
 * binding when not. Both the exposure and the click upload carry an install status computed from
 * whether the gift's package is present on the device.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareGiftSingleItemViewBinder
  extends ItemViewBinder<WelfareGiftStructItem, WelfareGiftSingleItemViewBinder.WelfareGiftSingleItemVH>
{
  @Override
  @NonNull
  public WelfareGiftSingleItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
  {
    // Inflated without attaching, so the RecyclerView can add the view itself.
    return new WelfareGiftSingleItemVH(inflater.inflate(R.layout.block_welfare_gift_single_item, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull WelfareGiftSingleItemVH holder, @NonNull WelfareGiftStructItem item, int position)
  {
    holder.update(item, position);
  }
  
  static class WelfareGiftSingleItemVH
    extends RecyclerView.ViewHolder
  {
    private TextView amount;
    private ImageView icon;
    private IExposureManager manager;
    private ConstraintLayout root;
    private TextView title;
    private Context context;
    
    public WelfareGiftSingleItemVH(View view)
    {
      super(view);
      this.context = view.getContext();
      initView(view);
    }
    
    private void initExposureManager(WelfareGiftStructItem item)
    {
      // A found manager is reused for later binds of this holder; when no fragment is found the
      // lookup repeats on the next bind.
      if (this.manager == null)
      {
        Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(this.context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
        if (fragment != null) {
          this.manager = Exposure.with(fragment);
        }
      }
    }
    
    private void initView(View view)
    {
      this.root = ((ConstraintLayout)view.findViewById(R.id.root));
      this.icon = ((ImageView)view.findViewById(androidx.media.R.id.icon));
      this.title = ((TextView)view.findViewById(androidx.media.R.id.title));
      this.amount = ((TextView)view.findViewById(R.id.amount));
    }
    
    private void realUploadExposureEvent(@NonNull WelfareGiftStructItem item, int position)
    {
      // Items already carrying is_uxip_exposured are skipped; nothing here sets that flag.
      if (!item.is_uxip_exposured)
      {
        // The default page name is stored on the item, so later uploads for it use the same page.
        if (TextUtils.isEmpty(item.cur_page)) {
          item.cur_page = "Page_welfare_gift";
        }
        // Status becomes 1 if package_name resolves to installed package info, else 0, and is set
        // before the upload reads the item.
        int installStatus = 0;
        if (PackageManagerHelper.queryPackageInfoByPackageName(this.context, item.package_name) != null) {
          installStatus = 1;
        }
        item.setInstallStatus(installStatus);
        UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, position);
      }
    }
    
    private void uploadExposureEvent(@NonNull WelfareGiftStructItem item, int position)
    {
      // A manager receives a callback and decides when realUploadExposureEvent runs; without one,
      // the upload happens inside update.
      if (this.manager != null) {
        this.manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent()
        {
          @Override
          public void exposure()
          {
            WelfareGiftSingleItemViewBinder.WelfareGiftSingleItemVH.this.realUploadExposureEvent(item, position);
          }
        });
      } else {
        realUploadExposureEvent(item, position);
      }
    }
    
    public void update(@NonNull final WelfareGiftStructItem item, int position)
    {
      // Order matters: uploadExposureEvent chooses its path by whether the manager was just
      // resolved.
      initExposureManager(item);
      uploadExposureEvent(item, position);
      this.root.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The detail jump is posted on the bus with the item's id as a string and the item
          // itself.
          JumpToWelfareDetailEvent event = new JumpToWelfareDetailEvent();
          event.id = String.valueOf(item.id);
          event.structItem = item;
          Bus.get().post(event);
          // Install status is checked again at tap time, since the package may have been installed
          // or removed since the exposure.
          int installStatus = 0;
          if (PackageManagerHelper.queryPackageInfoByPackageName(WelfareGiftSingleItemViewBinder.WelfareGiftSingleItemVH.this.context, item.package_name) != null) {
            installStatus = 1;
          }
          item.setInstallStatus(installStatus);
          UxipUploader.uploadUxipWelfareGiftClickEvent(item, !TextUtils.isEmpty(item.cur_page) ? item.cur_page : "Page_welfare_gift");
        }
      });
      // Cleared first so a reused holder does not keep the old gift's icon before the new load
      // sets one.
      this.icon.setImageBitmap(null);
      ImageUtil.load(item.img_url, this.icon, ImageUtil.RADIUS_CORNER_8);
      this.title.setText(item.name);
      // The amount text is the welfare_total_gifts format filled with getGiftCount(), e.g. 3 gifts
      // put 3 in its placeholder.
      this.amount.setText(String.format(this.context.getString(R.string.welfare_total_gifts), new Object[] { Integer.valueOf(item.getGiftCount()) }));
    }
  }
}
