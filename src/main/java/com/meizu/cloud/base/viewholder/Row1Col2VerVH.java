/*
 * Binds a two-column row in which each column stacks an app's icon, name, formatted size and
 * install button. update keeps the Row1Col2AppVerItem, then fills each column through the shared
 * updateItemView, or hides a column with GONE when its app is null. updateBtnSate later refreshes
 * one column's button via the ViewController. Binding a column also sends its exposure event,
 * either through a fragment-bound exposure manager found once per holder or uploaded directly when
 * no fragment is found.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col2AppVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class Row1Col2VerVH extends BaseVH {
    private LinearLayout verItem1;
    private LinearLayout verItem2;

    private ImageView iconIv1;
    private ImageView iconIv2;
    private TextView nameTv1;
    private TextView nameTv2;
    private TextView appSizeTv1;
    private TextView appSizeTv2;
    private CirProButton installBtn1;
    private CirProButton installBtn2;
    private ViewController viewController;
    private Row1Col2AppVerItem row1Col2AppVerItem;
    private Context context;
    private IExposureManager manager;

    public Row1Col2VerVH(View itemview, Context context, ViewController viewcon) {
        super(itemview, context);
        this.context = context;
        viewController = viewcon;

        // Both columns use the same child ids, so each lookup is scoped to its own column layout.
        verItem1 = (LinearLayout) itemview.findViewById(R.id.block_row1col2_veritem1);
        verItem2 = (LinearLayout) itemview.findViewById(R.id.block_row1col2_veritem2);

        iconIv1 = (ImageView) verItem1.findViewById(R.id.row1_col2_veritem_appicon);
        iconIv2 = (ImageView) verItem2.findViewById(R.id.row1_col2_veritem_appicon);

        nameTv1 = (TextView) verItem1.findViewById(R.id.row1_col2_veritem_appname);
        nameTv2 = (TextView) verItem2.findViewById(R.id.row1_col2_veritem_appname);

        appSizeTv1 = (TextView) verItem1.findViewById(R.id.row1_col2_veritem_appsize);
        appSizeTv2 = (TextView) verItem2.findViewById(R.id.row1_col2_veritem_appsize);

        installBtn1 = (CirProButton) verItem1.findViewById(R.id.btnInstall);
        installBtn2 = (CirProButton) verItem2.findViewById(R.id.btnInstall);
    }

    @Override
    public void update(AbsBlockItem blockItem) {
        // A null block leaves the row unchanged and keeps the item stored by the previous bind.
        Row1Col2AppVerItem item = (Row1Col2AppVerItem) blockItem;
        if (item != null) {
            row1Col2AppVerItem = item;
            if (item.mAppStructItem1 != null) {
                updateItemView(context,verItem1, iconIv1, nameTv1, appSizeTv1, installBtn1, item.mAppStructItem1,
                        viewController, getAdapterPosition(), 0);
            } else {
                // GONE drops the column from the layout, whereas INVISIBLE would keep its space.
                verItem1.setVisibility(View.GONE);
            }
            if (item.mAppStructItem2 != null) {
                updateItemView(context,verItem2, iconIv2, nameTv2, appSizeTv2, installBtn2, item.mAppStructItem2,
                        viewController, getAdapterPosition(), 1);
            } else {
                verItem2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateBtnSate(String pkgname) {
        // Does nothing before the first non-null bind or for an empty package name.
        if (row1Col2AppVerItem != null && !TextUtils.isEmpty(pkgname)) {
            if (viewController != null) {
                // Because of the else-if, at most one column's button is refreshed per call, and
                // the first column wins if both match.
                if (row1Col2AppVerItem.mAppStructItem1 != null && row1Col2AppVerItem.mAppStructItem1.name.equals(pkgname)) {
                    viewController.changeViewDisplay(row1Col2AppVerItem.mAppStructItem1, null, false, installBtn1);
                } else if (row1Col2AppVerItem.mAppStructItem2 != null && row1Col2AppVerItem.mAppStructItem2.name.equals(pkgname)) {
                    viewController.changeViewDisplay(row1Col2AppVerItem.mAppStructItem2, null, false, installBtn2);
                }
            }
        }
    }

    /**
     * Shared fill step for either column; index is the column, 0 or 1, and it is passed through to
     * both click callbacks.
     */
    private void updateItemView(final Context context, LinearLayout verItem, ImageView icon, TextView nameTv, TextView sizeTv, final CirProButton downloadBtn,
                                final AppStructItem app, ViewController viewController, final int position, final int index) {
        initExposureManager(app);
        // getAdapterPosition here gives the same row position as the position argument, since both
        // are read during this bind.
        uploadExposureEvent(app,getAdapterPosition());
        verItem.setVisibility(View.VISIBLE);
        ImageUtil.load(app.icon, icon, ImageUtil.RADIUS_CORNER_8);
        nameTv.setText(app.name);
        // The size is formatted with unit labels taken from the sizeUnit string array resource.
        sizeTv.setText(FormatUtil.fileSizeFormat(app.size, context.getResources().getStringArray(R.array.sizeUnit)));
        // true marks a full bind, while updateBtnSate passes false for a later button refresh.
        viewController.changeViewDisplay(app, null, true, downloadBtn);
        downloadBtn.setTag(app.package_name);
        // The listeners capture position and index as they were at this bind, so a click reports
        // the position the row had when it was bound.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.onDownload(app, downloadBtn, position, index);
            }
        });
        verItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.onClickApp(app, position, index);
            }
        });
    }



    private void initExposureManager(AppStructItem structItem) {
        // Only runs while no manager is set, so the first app bound decides which fragment's page
        // type is used.
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(structItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload becomes a callback for it to run; without one, it is sent
     * immediately.
     */
    private void uploadExposureEvent(@NonNull final AppStructItem structItem, final int position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(structItem, position);
                }
            });
        } else {
            realUploadExposureEvent(structItem, position);
        }
    }

    private void realUploadExposureEvent(AppStructItem structItem, int position) {
        // Items already flagged by is_uxip_exposured are not uploaded again.
        if (!structItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(structItem, structItem.cur_page, position);
        }
    }

}
