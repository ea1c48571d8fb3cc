/*
 * Binds one gift cell of a four-column welfare grid: each bind fills icon, name and gift-count
 * text, sets a tap handler and reports an exposure. The binder only delegates to
 * WelfareGiftRownCol4ItemVH, which keeps per-cell state, notably an exposure manager looked up
 * lazily from the hosting welfare fragment. Exposure goes through that manager when one was found
 * and is uploaded straight away otherwise. Both the exposure and the click upload record whether
 * the gift's package is installed on the device.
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

public class WelfareGiftRownCol4ItemViewBinder
  extends ItemViewBinder<WelfareGiftStructItem, WelfareGiftRownCol4ItemViewBinder.WelfareGiftRownCol4ItemVH>
{
  @Override
  @NonNull
  public WelfareGiftRownCol4ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
  {
    // Inflates from the parent's context rather than the passed inflater; attachToRoot is false
    // because the RecyclerView adds the view itself.
    return new WelfareGiftRownCol4ItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.block_welfare_gift_rown_col4_item, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull WelfareGiftRownCol4ItemVH holder, @NonNull WelfareGiftStructItem item, int position)
  {
    holder.update(item, position);
  }
  
  static class WelfareGiftRownCol4ItemVH
    extends RecyclerView.ViewHolder
  {
    private TextView desc;
    private ImageView icon;
    private IExposureManager manager;
    private ConstraintLayout root;
    private TextView title;
    private Context context;
    
    public WelfareGiftRownCol4ItemVH(View view)
    {
      super(view);
      this.context = view.getContext();
      initView(view);
    }
    
    private void initExposureManager(WelfareGiftStructItem item)
    {
      // A manager once found is kept for later binds of this holder, while a failed lookup is
      // retried on the next bind; the fragment is searched in main_container by the page type
      // derived from cur_page.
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
      this.desc = ((TextView)view.findViewById(R.id.desc));
    }
    
    private void realUploadExposureEvent(@NonNull WelfareGiftStructItem item, int position)
    {
      // Items whose is_uxip_exposured flag is set are skipped; this method itself never sets the
      // flag.
      if (!item.is_uxip_exposured)
      {
        // The default page name is written back into the item, so later uploads for it, such as
        // the click, use the same page.
        if (TextUtils.isEmpty(item.cur_page)) {
          item.cur_page = "Page_welfare_gift";
        }
        // Install status is 1 when package info for package_name is found and 0 otherwise, and is
        // stored on the item before the upload reads it.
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
      if (this.manager != null) {
        // With a manager, the upload is wrapped in a callback and the manager decides when it
        // runs; without one it runs at once during the bind.
        this.manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent()
        {
          @Override
          public void exposure()
          {
            WelfareGiftRownCol4ItemViewBinder.WelfareGiftRownCol4ItemVH.this.realUploadExposureEvent(item, position);
          }
        });
      } else {
        realUploadExposureEvent(item, position);
      }
    }
    
    public void update(@NonNull final WelfareGiftStructItem item, int position)
    {
      // Must run before uploadExposureEvent, which picks the deferred or immediate path by whether
      // the manager is null.
      initExposureManager(item);
      uploadExposureEvent(item, position);
      // Replaced on every bind so a recycled cell opens the gift it now shows; the tap posts the
      // detail jump, re-checks install status at tap time and uploads a click with cur_page or the
      // default page.
      this.root.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          JumpToWelfareDetailEvent event = new JumpToWelfareDetailEvent();
          event.id = String.valueOf(item.id);
          event.structItem = item;
          Bus.get().post(event);
          int installStatus = 0;
          if (PackageManagerHelper.queryPackageInfoByPackageName(WelfareGiftRownCol4ItemViewBinder.WelfareGiftRownCol4ItemVH.this.context, item.package_name) != null) {
            installStatus = 1;
          }
          item.setInstallStatus(installStatus);
          UxipUploader.uploadUxipWelfareGiftClickEvent(item, !TextUtils.isEmpty(item.cur_page) ? item.cur_page : "Page_welfare_gift");
        }
      });
      // Clearing first keeps a recycled cell from showing the previous gift's icon until the new
      // image is set.
      this.icon.setImageBitmap(null);
      ImageUtil.load(item.img_url, this.icon, ImageUtil.RADIUS_CORNER_8);
      this.title.setText(item.name);
      // Fills the welfare_total_gifts format with getGiftCount(), e.g. a count of 12 goes into its
      // placeholder.
      this.desc.setText(String.format(this.context.getString(R.string.welfare_total_gifts), new Object[] { Integer.valueOf(item.getGiftCount()) }));
    }
  }
}
