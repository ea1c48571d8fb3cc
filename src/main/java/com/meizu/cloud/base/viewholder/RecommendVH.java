/*
 * Binds one recommended app into a card with an icon, name, size, install count, description, tags
 * and an install button, and reports the app's exposure. update stores the item for later
 * updateBtnSate calls, writes the click position onto the data, and connects taps on the card and
 * the button to the shared child-click listener. Exposure goes through a manager tied to the
 * page's fragment when one can be found; otherwise it is uploaded directly. The manager is looked
 * up once and then reused for later binds.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.media.R;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RecommendAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;

public class RecommendVH extends BaseVH {

    private IExposureManager manager;
    private ImageView icon;
    private TextView text;
    private TextView appSizeDesc;
    private TextView appInstallCount;
    private TextView recommendDesc;
    private TagView tagView;
    private CirProButton btnInstall;
    private Context context;
    private ViewController viewController;
    private View itemView;
    private RecommendAppItem recommendAppItem;

    public RecommendVH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.icon);
        text = (TextView) itemView.findViewById(R.id.text);
        appSizeDesc = (TextView) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.app_size);
        appInstallCount = (TextView) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.app_install_count);
        recommendDesc = (TextView) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.recommend_desc);
        tagView = (TagView) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.app_tagview);
        btnInstall = (CirProButton) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.btnInstall);
        this.viewController = viewController;
    }

    @Override
    public void update(AbsBlockItem block) {

        // The cast happens before the null check; a null block casts to null and returns here.
        RecommendAppItem recommendAppItem = (RecommendAppItem) block;
        if (recommendAppItem == null) return;
        this.recommendAppItem = recommendAppItem;
        // The current adapter position is written onto the app data on each bind.
        recommendAppItem.app.click_pos = getAdapterPosition();
        final RecommendAppStructItem app = recommendAppItem.app;
        initExposureManager(app);
        // The exposure index is the adapter position at bind time.
        uploadExposureEvent(app,getAdapterPosition());
        ImageUtil.load(app.icon, icon, ImageUtil.RADIUS_CORNER_8);
        text.setText(app.name);
        FormatUtil.setSize(context,app, appSizeDesc);
        FormatUtil.setInstallCount(context,app, appInstallCount);
        recommendDesc.setText(app.recommend_desc);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener == null || app == null) return;
                // The position is read when the tap happens, not at bind time, so it reflects any
                // moves since binding.
                onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
            }
        });

        viewController.changeViewDisplay(app, null,true, btnInstall);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener == null || app == null) return;
                onChildClickListener.onDownload(app, v, getAdapterPosition(), 0);
            }
        });
        btnInstall.setTag(app.package_name);

        tagView.setTags(app.name,app.tags);
        tagView.setVisibility(View.VISIBLE);

    }

    @Override
    public void updateBtnSate(String packageName) {
        // Ignored until the first bind, and for empty names.
        if (recommendAppItem == null || TextUtils.isEmpty(packageName))
            return;
        // The button is refreshed only when the given string equals app.name.
        if (recommendAppItem.app.name.equals(packageName) && viewController != null) {
            viewController.changeViewDisplay(recommendAppItem.app, null, false, btnInstall);
        }
    }

  /**
   * The fragment is found from the context using the main container id and the page type derived
   * from cur_page. If none is found, manager stays null and the lookup is tried again on the next
   * bind.
   */
  private void initExposureManager(RecommendAppStructItem appStructItem) {
    if (manager == null) {
      Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
          com.ruiwei.rv.gamecenter.R.id.main_container,
          FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
      if (fragment != null) {
        manager = Exposure.with(fragment);
      }
    }
  }

  /**
   * With a manager, the upload is passed as a callback for the manager to run when it handles the
   * block's exposure. Without one, the upload happens immediately.
   */
  private void uploadExposureEvent(@NonNull final RecommendAppStructItem app, final int index) {
    if (manager != null) {
      manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
        @Override
        public void exposure() {
          realUploadExposureEvent(app, index);
        }
      });
    } else {
      realUploadExposureEvent(app, index);
    }
  }

  private void realUploadExposureEvent(RecommendAppStructItem app, int index) {
    // Items whose is_uxip_exposured flag is already set are skipped. This method does not set the
    // flag itself.
    if (!app.is_uxip_exposured) {
      UxipUploader.uploadExposureEvent(app, app.cur_page, index);
    }
  }
}
