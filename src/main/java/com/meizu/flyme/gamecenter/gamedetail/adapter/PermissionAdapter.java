/*
 * Lists an app's permission descriptions beneath an optional header row that shows the app's icon,
 * name, version and an install button. Each of the four hooks overridden from HeaderAdapter
 * forwards to a create or bind helper here, which inflates the matching layout or calls the
 * holder's update. The item count adds one when hasHeader() is true, and item holders subtract the
 * same offset to map an adapter position back into permissionDescs. One ViewController, built in
 * the constructor, handles header button clicks and updates the button's display, and
 * getViewController exposes it.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;
import com.meizu.flyme.gamecenter.net.bean.PermissionDesc;
import com.meizu.flyme.gamecenter.net.bean.PermissionHeader;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends HeaderAdapter {

    /**
     * Only permission rows live here; the header row is counted separately through hasHeader().
     */
    private List<PermissionDesc> permissionDescs;
    private LayoutInflater inflater;
    private FragmentActivity activity;
    private AppStructDetailsItem structDetailsItem;
    private ViewController mViewController;

    /**
     * 设置item条目
     */
    @Override protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindItemVH((BaseVH)holder, position);
    }

    /**
     * 设置头部内容
     */
    @Override protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
        bindHeaderVH((BaseVH)holder, position);
    }

    /**
     * 创建条目
     */
    @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemVH(parent, viewType);
    }

    /**
     * 创建头部
     */
    @Override protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderVH(parent, viewType);
    }

    /**
     * The controller is given a freshly created page info with no fields set.
     */
    public PermissionAdapter(FragmentActivity context, AppStructDetailsItem item) {
        this.inflater = LayoutInflater.from(context);
        permissionDescs = new ArrayList<>();
        activity = context;
        structDetailsItem = item;
        ViewControllerPageInfo info = new ViewControllerPageInfo();

        mViewController = new ViewController(activity, info);

    }

    @Override
    public void addItems(List items) {
        // A null or empty list is ignored with no refresh. Elements must be PermissionDesc, since
        // PermissionVH reads them as that type.
        if(items != null && items.size() > 0){
            permissionDescs.addAll(items);
            notifyDataSetChanged();
        }
    }

    protected BaseVH createHeaderVH(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.app_permissions_list_header, parent, false);
        return new PermissionHeaderVH(view);
    }

    protected void bindHeaderVH(BaseVH holder, int position) {
        // The base class's header binding runs before the views are filled.
        super.bindHeader(holder, position);
        holder.update();
    }

    protected BaseVH createItemVH(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_permissions_list_item, parent, false);

        return new PermissionVH(view);
    }

    protected void bindItemVH(BaseVH holder, int position) {
        holder.update();
    }

    @Override public int getItemCount() {
        // For example, three descriptions with a header give four rows; without one, three.
        return permissionDescs.size() + (hasHeader() ? 1 : 0);
    }

    public ViewController getViewController() {
        return mViewController;
    }

    /**
     * 头布局
     */
    public class PermissionHeaderVH extends BaseVH {

        private ImageView appIconIv;
        private TextView appNameTv;
        private TextView appVerNameTv;
        private CirProButton btn;

        public PermissionHeaderVH(View itemView) {
            super(itemView);

            appIconIv = (ImageView) itemView.findViewById(R.id.app_permissions_appicon);
            appNameTv = (TextView) itemView.findViewById(R.id.app_permissions_appname);
            appVerNameTv = (TextView) itemView.findViewById(R.id.app_permissions_appver);
            btn = (CirProButton) itemView.findViewById(R.id.btnInstall);
        }

        @Override public void update() {
            itemView.setTag(structDetailsItem.getAppStructItem().package_name);
            // getHeader() must return a PermissionHeader here, or the cast throws.
            PermissionHeader header = (PermissionHeader) getHeader();
            ImageUtil.load(header.getAppIcon(), appIconIv, ImageUtil.RADIUS_CORNER_8);

            // An empty name or version leaves the text the view already had.
            if(!TextUtils.isEmpty(header.getAppName())) {
                appNameTv.setText(header.getAppName());
            }

            if (!TextUtils.isEmpty(header.getAppVerName())) {
                appVerNameTv.setText(header.getAppVerName());
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // A click hands the app's struct item to the shared controller wrapped in a
                    // PerformAction.
                    mViewController.performClick(new PerformAction(
                            structDetailsItem.getAppStructItem()));
                }
            });

            // Each bind builds a new DownloadWrapper from the same struct item and has the
            // controller update btn to match it.
            DownloadWrapper wrapper = new DownloadWrapper(
                    structDetailsItem.getAppStructItem());
            mViewController.changeViewDisplay(wrapper, null, true, btn);
        }
    }

    /**
     * 内容布局
     */
    public class PermissionVH extends BaseVH {

        private TextView groupLabelTv;
        private TextView labelTv;

        public PermissionVH(View itemView) {
            super(itemView);
            groupLabelTv = (TextView) itemView.findViewById(R.id.app_permission_grouplabel);
            labelTv = (TextView) itemView.findViewById(R.id.app_permission_labels);
        }

        @Override public void update() {
            // Rows follow the header.
            PermissionDesc desc = permissionDescs.get(getAdapterPosition() - (hasHeader() ? 1 : 0));
            // With a header, adapter position 1 reads index 0 and position 3 reads index 2;
            // without one, the position is used as the index.
            groupLabelTv.setText(desc.getGroupLabel());
            labelTv.setText(desc.getPermissionLabels());
        }
    }
}
