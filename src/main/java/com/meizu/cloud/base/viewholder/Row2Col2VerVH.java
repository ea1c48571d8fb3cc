/*
 * Shows up to four apps in two rows of two fixed slots, each with an icon, a name, a size and an
 * install button. update() fills each slot whose app is present, makes empty slots INVISIBLE, and
 * collapses a whole row container when both of its apps are missing. Each filled slot also sends
 * an exposure event, routed through an exposure manager tied to a fragment when one is found and
 * uploaded directly otherwise. updateBtnSate redraws only the install button of the first slot
 * whose app name matches.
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
import com.meizu.cloud.app.block.structitem.Row2Col2AppVerItem;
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

public class Row2Col2VerVH extends BaseVH {

	/**
	 * container1 holds slots 1 and 2 and container2 holds slots 3 and 4; update hides a container
	 * only when both of its slots are empty.
	 */
	private LinearLayout container1;
	private LinearLayout container2;
	private LinearLayout verItem1;
	private LinearLayout verItem2;
	private LinearLayout verItem3;
	private LinearLayout verItem4;
	
	private ImageView iconIv1;
	private ImageView iconIv2;
	private ImageView iconIv3;
	private ImageView iconIv4;
	
	private TextView nameTv1;
	private TextView nameTv2;
	private TextView nameTv3;
	private TextView nameTv4;
	
	private TextView appSizeTv1;
	private TextView appSizeTv2;
	private TextView appSizeTv3;
	private TextView appSizeTv4;
	
	private CirProButton installBtn1;
	private CirProButton installBtn2;
	private CirProButton installBtn3;
	private CirProButton installBtn4;

    private Context context;
    private ViewController viewController;
    private Row2Col2AppVerItem row2Col2AppVerItem;

    private IExposureManager manager;

    /**
     * Each slot's child views are looked up inside its own verItem with the same ids, so each of
     * the four slot layouts repeats the same child ids.
     */
    public Row2Col2VerVH(View root, Context context, ViewController viewController) {
        super(root , context);
        this.context = context;
        this.viewController = viewController;
		container1 = (LinearLayout) root.findViewById(R.id.block_row1col2_container1);
		container2 = (LinearLayout) root.findViewById(R.id.block_row1col2_container2);
		
		verItem1 = (LinearLayout) root.findViewById(R.id.block_row1col2_veritem1);
		verItem2 = (LinearLayout) root.findViewById(R.id.block_row1col2_veritem2);
		verItem3 = (LinearLayout) root.findViewById(R.id.block_row1col2_veritem3);
		verItem4 = (LinearLayout) root.findViewById(R.id.block_row1col2_veritem4);
		
		iconIv1 = (ImageView) verItem1.findViewById(R.id.row1_col2_veritem_appicon);
		iconIv2 = (ImageView) verItem2.findViewById(R.id.row1_col2_veritem_appicon);
		iconIv3 = (ImageView) verItem3.findViewById(R.id.row1_col2_veritem_appicon);
		iconIv4 = (ImageView) verItem4.findViewById(R.id.row1_col2_veritem_appicon);
		
		nameTv1 = (TextView) verItem1.findViewById(R.id.row1_col2_veritem_appname);
		nameTv2 = (TextView) verItem2.findViewById(R.id.row1_col2_veritem_appname);
		nameTv3 = (TextView) verItem3.findViewById(R.id.row1_col2_veritem_appname);
		nameTv4 = (TextView) verItem4.findViewById(R.id.row1_col2_veritem_appname);
		
		appSizeTv1 = (TextView) verItem1.findViewById(R.id.row1_col2_veritem_appsize);
		appSizeTv2 = (TextView) verItem2.findViewById(R.id.row1_col2_veritem_appsize);
		appSizeTv3 = (TextView) verItem3.findViewById(R.id.row1_col2_veritem_appsize);
		appSizeTv4 = (TextView) verItem4.findViewById(R.id.row1_col2_veritem_appsize);
		
		installBtn1 = (CirProButton) verItem1.findViewById(R.id.btnInstall);
		installBtn2 = (CirProButton) verItem2.findViewById(R.id.btnInstall);
		installBtn3 = (CirProButton) verItem3.findViewById(R.id.btnInstall);
		installBtn4 = (CirProButton) verItem4.findViewById(R.id.btnInstall);

	}

	@Override
	public void update(AbsBlockItem childItem) {
        // A block item of any other type throws ClassCastException here, while a null item leaves
        // the views unchanged.
        Row2Col2AppVerItem item = (Row2Col2AppVerItem) childItem;
        if(item != null) {
            // The item is kept so that updateBtnSate can find the slot for a package later.
            row2Col2AppVerItem = item;

            if (item.mAppStructItem1 != null) {
                // The holder's adapter position and the slot index (0 to 3) are passed through to
                // the click callbacks.
                updateItemView(context, verItem1, iconIv1, nameTv1, appSizeTv1, installBtn1, item.mAppStructItem1, viewController, getAdapterPosition() , 0);
            } else {
                // INVISIBLE keeps the slot's space, so the slot next to it stays in its column.
                verItem1.setVisibility(View.INVISIBLE);
            }
            if (item.mAppStructItem2 != null) {
                updateItemView(context, verItem2, iconIv2, nameTv2, appSizeTv2, installBtn2, item.mAppStructItem2, viewController, getAdapterPosition() , 1);
            } else {
                verItem2.setVisibility(View.INVISIBLE);
            }
            if (item.mAppStructItem3 != null) {
                updateItemView(context, verItem3, iconIv3, nameTv3, appSizeTv3, installBtn3, item.mAppStructItem3, viewController, getAdapterPosition() , 2);
            } else {
                verItem3.setVisibility(View.INVISIBLE);
            }
            if (item.mAppStructItem4 != null) {
                updateItemView(context, verItem4, iconIv4, nameTv4, appSizeTv4, installBtn4, item.mAppStructItem4, viewController, getAdapterPosition() , 3);
            } else {
                verItem4.setVisibility(View.INVISIBLE);
            }
            // Example: with only app 3 present, container1 is GONE, and container2 is VISIBLE with
            // slot 4 invisible.
            if (item.mAppStructItem1 == null && item.mAppStructItem2 == null) {
                container1.setVisibility(View.GONE);
            } else {
                container1.setVisibility(View.VISIBLE);
            }
            if (item.mAppStructItem3 == null && item.mAppStructItem4 == null) {
                container2.setVisibility(View.GONE);
            } else {
                container2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateBtnSate(String packageName) {
        if(row2Col2AppVerItem == null || TextUtils.isEmpty(packageName) || viewController == null) return ;
            // Matches on the name field and stops at the first matching slot. It passes false
            // where updateItemView passes true to changeViewDisplay.
            if(row2Col2AppVerItem.mAppStructItem1 != null && row2Col2AppVerItem.mAppStructItem1.name.equals(packageName)) {
                viewController.changeViewDisplay(row2Col2AppVerItem.mAppStructItem1, null , false , installBtn1);
            }else if(row2Col2AppVerItem.mAppStructItem2 != null && row2Col2AppVerItem.mAppStructItem2.name.equals(packageName)) {
                viewController.changeViewDisplay(row2Col2AppVerItem.mAppStructItem2, null , false , installBtn2);
            }else if(row2Col2AppVerItem.mAppStructItem3 != null && row2Col2AppVerItem.mAppStructItem3.name.equals(packageName)) {
                viewController.changeViewDisplay(row2Col2AppVerItem.mAppStructItem3, null , false , installBtn3);
            }else if(row2Col2AppVerItem.mAppStructItem4 != null && row2Col2AppVerItem.mAppStructItem4.name.equals(packageName)) {
                viewController.changeViewDisplay(row2Col2AppVerItem.mAppStructItem4, null , false , installBtn4);
            }
    }

	/**
	 * The exposure event is sent before the slot is shown and filled. The exposure position comes
	 * from getAdapterPosition(), not from pagePostion.
	 */
	private void updateItemView(Context context , LinearLayout container,
			ImageView iconIv, TextView nameTv,TextView appSizeTv,
			    final CirProButton installBtn , final AppStructItem appStructItem , ViewController viewController , final int pagePostion , final int ccolnPosition) {
	    initExposureManager(appStructItem);
        uploadExposureEvent(appStructItem , getAdapterPosition());
		container.setVisibility(View.VISIBLE);
		ImageUtil.load(appStructItem.icon , iconIv , ImageUtil.RADIUS_CORNER_8);
		nameTv.setText(appStructItem.name);
		appSizeTv.setText(FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit)));
		viewController.changeViewDisplay(appStructItem , null, true, installBtn);
        // The button's tag holds the package name of the app it installs.
        installBtn.setTag(appStructItem.package_name);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a listener set after binding
                // still receives the click.
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(appStructItem, installBtn,pagePostion,ccolnPosition);
                }
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(appStructItem,pagePostion,ccolnPosition);
                }
            }
        });
	}

    /**
     * The manager is created once per holder, using the cur_page of the first app that reaches
     * this method. If no fragment is found it stays null, and the lookup runs again on the next
     * call.
     */
    private void initExposureManager(AppStructItem appStructItem){
        if(manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
            if(fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload waits for the manager's exposure callback; without one, it is
     * uploaded straight away.
     */
    private void uploadExposureEvent(@NonNull final AppStructItem appStructItem, final int pagePosition){
        if(manager != null){
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(appStructItem , pagePosition);
                }
            });
        }else {
            realUploadExposureEvent(appStructItem , pagePosition);
        }
    }

    private void realUploadExposureEvent(AppStructItem appStructItem, int pagePosition) {
        // Apps already marked as exposed are skipped; this method only reads the flag.
        if(!appStructItem.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(appStructItem , appStructItem.cur_page , pagePosition);
        }
    }
}
