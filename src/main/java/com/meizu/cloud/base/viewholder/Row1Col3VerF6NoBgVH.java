/*
 * Lays out a block of app entries as rows of three cells and binds each entry to a cell. The first
 * row comes from the item layout. Extra rows are inflated and appended to a container. Each cell's
 * frame, icon, name, size text and install button go into parallel lists indexed by cell position,
 * which is row times three plus column. update sizes the rows to the entry count, binds the filled
 * cells and hides the rest. updateBtnSate later refreshes one cell's button, and every bind also
 * records an exposure event.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col3NoBgVerItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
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

import java.util.ArrayList;
import java.util.List;

public class Row1Col3VerF6NoBgVH extends BaseVH {

    private LayoutInflater inflater;
    private Context context;
    private LinearLayout container;
    private LinearLayout layoutView;
    /**
     * One row view per row; row i owns cells i*3 to i*3+2 in the per-cell lists below.
     */
    private List<LinearLayout> rows;
    /**
     * Per-cell lists filled together by addBtnsToArray, so one index picks a frame and its icon,
     * name, size text and button.
     */
    private List<FrameLayout> verItems;
    private List<ImageView> iconIvs;
    private List<TextView> nameTvs;
    private List<TextView> appSizeTvs; // 大小标签
    private List<CirProButton> installBtns;

    /**
     * Last bound block, kept so updateBtnSate can map an entry back to its button index.
     */
    private Row1Col3NoBgVerItem row1Col3NoBgVerItem;
    private ViewController viewController;
    /**
     * Created lazily on the first bind and stays null while no matching fragment is found.
     */
    private IExposureManager manager;
    private View itemView;


    public Row1Col3VerF6NoBgVH(View itemView , Context context , ViewController viewController) {
        super(itemView , context) ;
        this.context = context;
        this.itemView = itemView;
        this.viewController = viewController;
        inflater = LayoutInflater.from(context);
        container = itemView.findViewById(R.id.row1col3_layout_container);
        layoutView = itemView.findViewById(R.id.row1col3_layout_view);

        rows = new ArrayList<>();
        verItems = new ArrayList<>();
        iconIvs = new ArrayList<>();
        nameTvs = new ArrayList<>();
        appSizeTvs = new ArrayList<>();
        installBtns = new ArrayList<>();
    }

    @Override
    public void update(AbsBlockItem item){
        // The cast assumes the adapter only passes this item type here; any other type throws
        // ClassCastException.
        Row1Col3NoBgVerItem blockItem = (Row1Col3NoBgVerItem) item;

        if(blockItem == null || rows == null){
            return;
        }
        row1Col3NoBgVerItem = blockItem;
        // Builds rows only on the first non-empty bind; later binds reuse them and grow through
        // addRow below.
        initRow1Col3View(blockItem);

        // Rounds up to whole rows: 7 entries gives 7/3 = 2, and 2 < 2.33, so 3 rows.
        int rowhas = blockItem.appStructItems.size() / 3;
        if(rowhas < blockItem.appStructItems.size() / 3f){
            rowhas++;
        }
        // A later block with more entries than existing rows gets extra rows; rows are never
        // removed, only hidden.
        while(rows.size() < rowhas){
            addRow();
        }

        for(int i = 0;i < rows.size();i++){
            if(rows.get(i) != null){
                if(i < rowhas){
                    rows.get(i).setVisibility(View.VISIBLE);
                    int pidx = i * 3;
                    setVisibility(pidx, View.VISIBLE);
                    // The first cell of a visible row always has an entry, so it is bound without
                    // a size check.
                    updateView(context, blockItem, viewController, getAdapterPosition(), pidx);

                    // 更新第二个Item
                    if(blockItem.appStructItems.size() > pidx + 1){
                        setVisibility(pidx + 1, View.VISIBLE);
                        updateView(context, blockItem, viewController, getAdapterPosition(),
                                pidx + 1);
                    } else{
                        // INVISIBLE rather than GONE keeps the empty cell's width, so the filled
                        // cells stay in their columns; with 4 entries, cells 4 and 5 are hidden
                        // this way.
                        setVisibility(pidx + 1, View.INVISIBLE);
                    }
                    // 更新第三个Item应该是固定位置不变
                    if(blockItem.appStructItems.size()> pidx+2){
                        setVisibility(pidx + 2, View.VISIBLE);
                        updateView(context, blockItem, viewController, getAdapterPosition(),
                                pidx + 2);
                    }else{
                        setVisibility(pidx + 2, View.INVISIBLE);
                    }
                } else{
                    // Rows left over from an earlier, larger block collapse completely.
                    rows.get(i).setVisibility(View.GONE);
                }
            }
        }
        container.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void updateBtnSate(String packageName) {
        // Matches the entry whose name equals the given string. Its list index is also the install
        // button's cell index, and only the first match is refreshed.
        if (row1Col3NoBgVerItem != null && !TextUtils.isEmpty(packageName) && viewController != null) {
            for (int i = 0; i < row1Col3NoBgVerItem.appStructItems.size(); i++) {
                AppStructItem appStructItem = row1Col3NoBgVerItem.appStructItems.get(i);
                if (appStructItem.name.equals(packageName)) {
                    viewController.changeViewDisplay(appStructItem, null, false, installBtns.get(i));
                    return;
                }
            }

        }
    }


    /**
     * 在该ViewHolder中，由于布局的通用性，每一行中都是由固定的三个item组成，但是由于有些ViewHolder中展示的数量可能只是一个或者两个
     * 也就只是展示一行但是可能出现三个，所以要把三个item的information全部获取之后，根据所含Item的数量进行在一行展示，或者多个一行展示
     * @param blockItem 内置了里面装载的AppStructItem有可能需要展示有几个
     */
    private void initRow1Col3View(Row1Col3NoBgVerItem blockItem){
        // Empty or missing entries leave the views untouched. An already built row list also
        // returns early, which makes this run once per holder.
        if(blockItem == null || blockItem.appStructItems == null || blockItem.appStructItems.size() <= 0 || !rows.isEmpty()){
            return;
        }

        int rowhas = blockItem.appStructItems.size() / 3;
        // 有余数就再增加一行
        if(rowhas < blockItem.appStructItems.size() / 3f){
            rowhas ++;
        }

        // 第一个首行在xml中就已经包括, 需要的空白格式也都按照这个来设置
        for(int i = 0;i < rowhas;i++){
            int curPos = i * 3;
            if(curPos == 0){
                // Row 0 reuses the views already in the item layout instead of inflating.
                rows.add(itemView.findViewById(R.id.row1col3_layout_view));
                verItems.add(itemView.findViewById(R.id.block_row1col3_veritem1));
                // Each addBtnsToArray call follows the matching verItems add, so pos is the index
                // of the cell just added.
                addBtnsToArray(curPos + 0);
                verItems.add(itemView.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(curPos + 1);
                verItems.add(itemView.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(curPos + 2);
            }else{
                // Inflated with no parent and attached later through container.addView.
                View row = inflater.inflate(R.layout.block_row1_col3_f6_no_bg_ver_layout_more, null);
                rows.add(row.findViewById(R.id.row1col3_layout_view));
                verItems.add(row.findViewById(R.id.block_row1col3_veritem1));
                addBtnsToArray(curPos + 0);
                verItems.add(row.findViewById(R.id.block_row1col3_veritem2));
                addBtnsToArray(curPos + 1);
                verItems.add(row.findViewById(R.id.block_row1col3_veritem3));
                addBtnsToArray(curPos + 2);
                container.addView(row);
            }
        }
    }

    private void addRow(){
        if(rows == null){
            return;
        }
        // Index of the new row's first cell; with 2 rows present the new cells are 6, 7 and 8.
        int poscount = rows.size() * 3;
        View row = inflater.inflate(R.layout.block_row1_col3_f6_no_bg_ver_layout_more, null);
        verItems.add(row.findViewById(R.id.block_row1col3_veritem1));
        addBtnsToArray(poscount + 0);
        verItems.add(row.findViewById(R.id.block_row1col3_veritem2));
        addBtnsToArray(poscount + 1);
        verItems.add(row.findViewById(R.id.block_row1col3_veritem3));
        addBtnsToArray(poscount + 2);
        rows.add(row.findViewById(R.id.row1col3_layout_view));
        container.addView(row);
    }

    private void addBtnsToArray(int pos){
        // Skips a cell whose frame is missing, so no child views are looked up for it.
        if(verItems != null && !verItems.isEmpty() && pos < verItems.size() && verItems.get(pos) != null){
            iconIvs.add(verItems.get(pos).findViewById(R.id.row1_col3_veritem_appicon));
            nameTvs.add(verItems.get(pos).findViewById(R.id.row1_col3_veritem_appname));
            appSizeTvs.add(verItems.get(pos).findViewById(R.id.row1_col3_veritem_appsize));
            installBtns.add(verItems.get(pos).findViewById(R.id.btnInstall));
        }

    }

    /**
     * 设置某一个View的显示
     * @param viewpos 表示第n个视图，不是第n行
     * @param visibility 可见性
     */
    private void setVisibility(int viewpos, int visibility){
        // The frame only takes one of the three standard visibility values, while its child views
        // get the value as passed.
        if(viewpos < verItems.size() && (visibility == View.GONE || visibility == View.INVISIBLE || visibility == View.VISIBLE)){
            verItems.get(viewpos).setVisibility(visibility);
        }
        iconIvs.get(viewpos).setVisibility(visibility);
        nameTvs.get(viewpos).setVisibility(visibility);
        appSizeTvs.get(viewpos).setVisibility(visibility);
        installBtns.get(viewpos).setVisibility(visibility);
    }

    private void updateView(Context context, Row1Col3NoBgVerItem blockItem, ViewController viewController,
            int postion, int itemPos){
        // Returns without binding when either the cell views or the entry at this index are
        // missing.
        if(verItems.size() <= itemPos || blockItem.appStructItems.size() <= itemPos){
            return;
        }
        updateRow1Col3View(context, verItems.get(itemPos), iconIvs.get(itemPos), nameTvs.get(itemPos),
                appSizeTvs.get(itemPos), installBtns.get(itemPos), blockItem.appStructItems.get(itemPos), viewController,
                postion, itemPos % 3);
    }

    private void updateRow1Col3View(Context context, FrameLayout frameLayout, ImageView iconIv,
            TextView nameTv, TextView sizeTv, final CirProButton installBtn,
            final AppStructItem item, ViewController viewController,
            final int dataPos, final int colPos){
        // The exposure manager is resolved before the upload so the event can be deferred through
        // it when available.
        initExposureManager(item);
        uploadExposureEvent(item, getAdapterPosition());
        // Makes the cell visible again in case an earlier bind hid it.
        frameLayout.setVisibility(View.VISIBLE);

        // 开始设置各种属性
        if(item.icon != null){
            ImageUtil.load(item.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
        }

        nameTv.setText(item.name);
        // In game-center mode the cell shows the formatted file size, and the first row's
        // horizontal padding is set. Otherwise it shows the download count.
        if(XCenterContext.isGameCenter(context)){
            setSizeAndLabel(sizeTv, item, FormatUtil.fileSizeFormat(item.size,
                    context.getResources().getStringArray(R.array.sizeUnit)));
            layoutView.setPadding(context.getResources().getDimensionPixelSize(
                    R.dimen.block_layout_paddingleft), 0, context.getResources().getDimensionPixelSize(
                    R.dimen.block_layout_paddingright), 0);
        }else{
            setSizeAndLabel(sizeTv, item,
                    String.format(context.getString(R.string.install_counts_only),
                            FormatUtil.formatAppDownloadCounts(context, item.download_count)));
        }

        // The button state is set from the entry on every bind, before the tag and listeners are
        // attached.
        viewController.changeViewDisplay(item, null, true, installBtn);
        installBtn.setTag(item.package_name);
        // 安装按钮增加 监听
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataPos is the holder's adapter position and colPos the cell's column within its
                // row.
                onChildClickListener.onDownload(item, installBtn, dataPos, colPos);
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClickListener.onClickApp(item, dataPos, colPos);
            }
        });
    }

    private void setSizeAndLabel(TextView sizeTv, AppStructItem item, String sizestr) {
        String label = null;
        // Only the first custom tag is used as the label; item.tags itself is dereferenced without
        // a null check.
        if(item.tags.custom != null && item.tags.custom.size() > 0){
            label = item.tags.custom.get(0);
        }
        String strsize = null;
        if(!TextUtils.isEmpty(sizestr)){
            strsize = sizestr;
        }
        //判断是否有标签
        if(!TextUtils.isEmpty(label)){
            // The label is joined after the size with a space, so size "12 MB" and label "X"
            // become "12 MB X".
            sizeTv.setText(String.format("%s %s", sizestr, label));
        } else{
            sizeTv.setText(strsize);
        }
    }

        /**
         * Looks up the page fragment from the entry's cur_page. Once found, the manager is cached
         * and reused for later entries; while none is found, the lookup is retried on each bind.
         */
        private void initExposureManager(AppStructItem appStructItem){
        if(manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
            if(fragment != null){
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem item,
            final int position){
        if(manager != null){
            // The upload runs from the manager's callback rather than right away.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        }else{
            // Without a manager the event is uploaded immediately.
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(AppStructItem item, int index){
        // Entries already flagged as exposed are skipped; this method does not set the flag
        // itself.
        if(!item.is_uxip_exposured){
            UxipUploader.uploadExposureEvent(item, item.cur_page, index);
        }
    }

}
