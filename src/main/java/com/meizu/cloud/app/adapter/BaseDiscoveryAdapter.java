/*
 * Recycler adapter that shows DiscoveryStructItem entries as a title and an icon with rounded
 * corners. Views are looked up once when a holder is created and kept on DiscoveryHolder, so
 * binding only sets text and starts an image load.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.request.structitem.DiscoveryStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.ruiwei.rv.gamecenter.R;

public class BaseDiscoveryAdapter extends BaseRecyclerViewAdapter<DiscoveryStructItem> {

    Context context;

    public BaseDiscoveryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public BaseRecyclerViewAdapter<DiscoveryStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_list_item, parent, false);
        DiscoveryHolder holder = new DiscoveryHolder(view);
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.discoveryIcon = (ImageView) view.findViewById(R.id.discovery_icon);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        if (holder instanceof DiscoveryHolder) {
            DiscoveryHolder discoveryHolder = (DiscoveryHolder) holder;
            // Items are looked up by view position, which lets BaseRecyclerViewAdapter account for
            // any extra views it places around the data. A null item leaves the holder's old
            // content as it was.
            DiscoveryStructItem DiscoveryStructItem = getDataItemByViewPosition(position);
            if (DiscoveryStructItem == null) return;
            discoveryHolder.txtTitle.setText(DiscoveryStructItem.name);
            // The icon is drawn with an 8-corner radius through ImageUtil.
            ImageUtil.load(DiscoveryStructItem.logo, discoveryHolder.discoveryIcon, ImageUtil.RADIUS_CORNER_8);
        }
    }


    private class DiscoveryHolder extends BaseRecyclerViewAdapter<DiscoveryStructItem>.BaseViewHolder {
        public TextView txtTitle;
        public ImageView discoveryIcon;

        public DiscoveryHolder(View itemView) {
            super(itemView);
        }
    }

}
