/*
 * Binds one list row that shows two apps side by side, each with an icon, name, star rating,
 * comment count and install button. update casts the block to a Row1Col2AppItem and keeps it for
 * later button refreshes. It then fills each half, or hides a half whose app is missing.
 * updateBtnSate later re-renders a single half's button through the shared ViewController. Each
 * shown app also sends an exposure event, routed through a fragment-bound exposure manager when
 * one can be found, or straight to UxipUploader otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col2AppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class Row1Col2VH extends BaseVH {

    private CirProButton btnInstall1;
    private CirProButton btnInstall2;
    private BaseStarRateWidget star1;
    private BaseStarRateWidget star2;
    /**
     * Last bound block, kept so updateBtnSate can tell which half to refresh; it stays null until
     * the first non-null update.
     */
    private Row1Col2AppItem row1Col2AppItem;
    private View appLayout1;
    private View appLayout2;
    private Context context;
    /**
     * Exposure manager for the hosting fragment. It is resolved once and reused for later binds;
     * while it is null, exposures upload immediately.
     */
    private IExposureManager manager;

    public Row1Col2VH(View itemview, Context context, ViewController viewcon) {
        super(itemview, context);
        this.context = context;
        viewController = viewcon;
        View app1Layout = itemview.findViewById(R.id.app1);
        View app2Layout = itemview.findViewById(R.id.app2);
        // Extra spacing added only to the second half's left padding, which separates it from the
        // first half.
        int padding = (int)(context.getResources().getDimension(R.dimen.block_inner_item_padding));
        app1Layout.setPadding(app1Layout.getPaddingLeft(),app1Layout.getPaddingTop(),app1Layout.getPaddingRight(),app1Layout.getPaddingBottom());
        app2Layout.setPadding(app2Layout.getPaddingLeft() + padding,app2Layout.getPaddingTop(),app2Layout.getPaddingRight(),app2Layout.getPaddingBottom());
        // Both halves are searched with the same ids, each within its own layout view, so each
        // lookup finds that half's own widgets.
        ImageView img1 = (ImageView) app1Layout.findViewById(androidx.media.R.id.icon);
        ImageView img2 = (ImageView) app2Layout.findViewById(androidx.media.R.id.icon);
        TextView title1 = (TextView) app1Layout.findViewById(androidx.media.R.id.text);
        TextView title2 = (TextView) app2Layout.findViewById(androidx.media.R.id.text);
        btnInstall1 = (CirProButton) app1Layout.findViewById(R.id.btnInstall);
        btnInstall2 = (CirProButton) app2Layout.findViewById(R.id.btnInstall);
        star1 = (BaseStarRateWidget) app1Layout.findViewById(R.id.star);
        star2 = (BaseStarRateWidget) app2Layout.findViewById(R.id.star);
        appLayout1 = app1Layout;
        appLayout2 = app2Layout;
        imageView1 = img1;
        imageView2 = img2;
        textView1 = title1;
        textView2 = title2;
        btnInstall1.post(new Runnable() {

            @Override
            public void run() {
                int deltaHeight = btnInstall1.getHeight() / 2;
                int deltaWidth = btnInstall1.getWidth() / 4;
                Rect rect = new Rect();
                btnInstall1.getHitRect(rect);
                rect.top -= deltaHeight;
                rect.bottom += deltaHeight;
                rect.left -= deltaWidth;
                rect.right += deltaWidth;
            }
        });

        btnInstall2.post(new Runnable() {

            @Override
            public void run() {
                int deltaHeight = btnInstall2.getHeight() / 2;
                int deltaWidth = btnInstall2.getWidth() / 4;
                Rect rect = new Rect();
                btnInstall2.getHitRect(rect);
                rect.top -= deltaHeight;
                rect.bottom += deltaHeight;
                rect.left -= deltaWidth;
                rect.right += deltaWidth;
            }
        });
    }

    @Override
    public void update(AbsBlockItem block) {
        // A null block ends the bind with the views untouched, so they keep whatever the previous
        // bind showed.
        Row1Col2AppItem tmpBlockItem = (Row1Col2AppItem) block;
        if (tmpBlockItem == null) {
            return;
        }
        this.row1Col2AppItem = (Row1Col2AppItem) block;
        // Each app records the row's adapter position as its click position; for example, a row at
        // position 3 tags both apps with 3.
        if (this.row1Col2AppItem.app1 != null) {
            this.row1Col2AppItem.app1.click_pos = getAdapterPosition();
        }
        if (this.row1Col2AppItem.app2 != null) {
            this.row1Col2AppItem.app2.click_pos = getAdapterPosition();
        }
        final AppStructItem app1 = this.row1Col2AppItem.app1;
        final AppStructItem app2 = this.row1Col2AppItem.app2;
        if (app1 != null) {
            // The manager is looked up using this app's page; once it is set, app2 and later binds
            // reuse it.
            initExposureManager(app1);
            uploadExposureEvent(app1,getAdapterPosition());
            appLayout1.setVisibility(View.VISIBLE);
            // The click handlers read getAdapterPosition when clicked, not at bind time; the last
            // argument is the slot index, 0 for this left app.
            appLayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(app1, getAdapterPosition(), 0);
                    }
                }
            });
            ImageUtil.load(app1.icon, this.imageView1, ImageUtil.RADIUS_CORNER_8);
            this.textView1.setText(app1.name);
            // Stored star values are ten times the shown rating, so 45 displays as 4.5 stars.
            star1.setValue(app1.star / 10f);
            star1.setCommentNum(app1.evaluate_count);
            btnInstall1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onDownload(app1, v, getAdapterPosition(), 0);
                    }
                }
            });
            // The ViewController sets the install button's state for this app; true is passed on a
            // bind, while updateBtnSate passes false.
            viewController.changeViewDisplay(app1, null, true, btnInstall1);
            btnInstall1.setTag(app1.package_name);
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space, so the other app stays in
            // its own column.
            appLayout1.setVisibility(View.INVISIBLE);
        }

        // Same steps as the first half, with slot index 1 passed to the click callbacks.
        if (app2 != null) {
            initExposureManager(app2);
            uploadExposureEvent(app2,getAdapterPosition());
            appLayout2.setVisibility(View.VISIBLE);
            appLayout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickApp(app2, getAdapterPosition(), 1);
                    }
                }
            });
            ImageUtil.load(app2.icon, this.imageView2, ImageUtil.RADIUS_CORNER_8);
            this.textView2.setText(app2.name);
            star2.setValue(app2.star / 10f);
            star2.setCommentNum(app2.evaluate_count);
            btnInstall2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onDownload(app2, v, getAdapterPosition(), 1);
                    }
                }
            });
            viewController.changeViewDisplay(app2, null, true, btnInstall2);
            btnInstall2.setTag(app2.package_name);
        } else {
            appLayout2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void updateBtnSate(String pkgname) {
        // Does nothing before the first bind or when the package name is empty.
        if (this.row1Col2AppItem != null && !TextUtils.isEmpty(pkgname)) {
            if (viewController != null) {
                // Because of the else-if, at most one half is refreshed per call; if both halves
                // match, only the first one is updated.
                if (row1Col2AppItem.app1 != null && row1Col2AppItem.app1.name.equals(pkgname)) {
                    viewController.changeViewDisplay(row1Col2AppItem.app1, null, false, this.btnInstall1);
                } else if (row1Col2AppItem.app2 != null && row1Col2AppItem.app2.name.equals(pkgname)) {
                    viewController.changeViewDisplay(row1Col2AppItem.app2, null, false, this.btnInstall2);
                }
            }
        }
    }

    private ImageView imageView1;
    private ImageView imageView2;
    private TextView textView1;
    private TextView textView2;
    private ViewController viewController;

    /**
     * Finds the fragment in main_container for the page type derived from the item's cur_page. It
     * runs only while no manager is set, so the first app bound decides the page.
     */
    private void initExposureManager(AppStructItem structItem){
        if(manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(structItem.cur_page));
            if (fragment != null){
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload is handed to it as a callback to run; without one, it happens
     * right away, using the row's adapter position.
     */
    private void uploadExposureEvent(@NonNull final AppStructItem structItem, final int position){
        if (manager != null){
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(structItem,position);
                }
            });
        }else {
            realUploadExposureEvent(structItem,position);
        }
    }

    /**
     * Items whose is_uxip_exposured flag is already set are skipped.
     */
    private void realUploadExposureEvent(AppStructItem structItem, int position){
        if(!structItem.is_uxip_exposured){
            UxipUploader.uploadExposureEvent(structItem, structItem.cur_page, position);
        }
    }

}
