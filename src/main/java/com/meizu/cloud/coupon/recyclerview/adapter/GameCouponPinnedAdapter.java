/*
 * Supplies the rows and the pinned header for a coupon list, building on a multi-type adapter.
 * Each header id is the section of the CouponStructItem at that position. Setters store a
 * requester, header text, app id, app name and page name. Each item bind copies these into any
 * CouponItemViewHolder before handing off to the superclass, so set them before rows bind; later
 * changes only reach rows when they are bound again.
 */
package com.meizu.cloud.coupon.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.coupon.recyclerview.viewholder.CouponHeaderViewHolder;
import com.meizu.cloud.coupon.recyclerview.viewholder.CouponItemViewHolder;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.PinnedHeader.RecyclerPinnedHeaderAdapter;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class GameCouponPinnedAdapter extends MultiTypeAdapter implements RecyclerPinnedHeaderAdapter<RecyclerView.ViewHolder> {
    private CouponRequester requester;
    /**
     * Read only when a header holder is created; a header holder created earlier keeps the value
     * it was given.
     */
    private String head;
    private String appId;
    private String appName;
    private String mPageName;

    public void setHead(String head) {
        this.head = head;
    }

    public void setRequester(CouponRequester requester) {
        this.requester = requester;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setmPageName(String mPageName) {
        this.mPageName = mPageName;
    }

    @Override
    public long getHeaderId(int position) {
        // Empty data or a position past the end gives -1 instead of an index error, as does a row
        // that is not a CouponStructItem; for data [item with section 2, a String], positions 0, 1
        // and 5 give 2, -1 and -1.
        if(!getData().isEmpty() && getData().size() > position) {
            Object row = getData().get(position);
            if(row instanceof CouponStructItem)
                return ((CouponStructItem)row).section;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The false flag leaves attaching the view to the RecyclerView machinery, so it is not
        // added to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_coupon_recyclerview_header,  parent, false);
        return new CouponHeaderViewHolder(view.getContext() , view, head);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is ignored: the header text depends only on the head value captured when the
        // holder was created.
        if(holder instanceof CouponHeaderViewHolder)
            ((CouponHeaderViewHolder)holder).update();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Context is copied before the superclass bind, so the holder already has the page name
        // and app id if that bind leads to update and its exposure report, which read them.
        if(holder instanceof CouponItemViewHolder) {
            ((CouponItemViewHolder) holder).setAppId(appId);
            ((CouponItemViewHolder) holder).setPageName(mPageName);
            ((CouponItemViewHolder) holder).setAppName(appName);
            ((CouponItemViewHolder) holder).getCouponView().setBusRequester(requester);
            ((CouponItemViewHolder) holder).getCouponView().setCurrentPage(mPageName);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Same copying as the two-argument overload, so partial rebinds with payloads also see the
        // current values.
        if(holder instanceof CouponItemViewHolder) {
            ((CouponItemViewHolder)holder).setAppId(appId);
            ((CouponItemViewHolder)holder).setPageName(mPageName);
            ((CouponItemViewHolder)holder).setAppName(appName);
            ((CouponItemViewHolder)holder).getCouponView().setBusRequester(requester);
            ((CouponItemViewHolder)holder).getCouponView().setCurrentPage(mPageName);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
