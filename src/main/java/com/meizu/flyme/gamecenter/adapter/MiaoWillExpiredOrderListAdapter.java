/*
 * Lists coin batches that are about to expire, one row for each, with the amount and its expiry
 * date; unlike the order list it has no header. Each bind looks up the data item for the position
 * and hands it to the row holder, which fills two texts from format string resources.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinExpiredOrderVO;

public class MiaoWillExpiredOrderListAdapter extends BaseMoreListAdapter<MiaoCoinExpiredOrderVO> {

    public MiaoWillExpiredOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.miao_coin_will_expired_order_item, parent, false);
        return new WillExpiredOrderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        MiaoCoinExpiredOrderVO vo = getDataItemByViewPosition(position);
        WillExpiredOrderViewHolder orderViewHolder = (WillExpiredOrderViewHolder) holder;
        orderViewHolder.update(vo);
    }

    /**
     * The views are looked up once in the constructor and reused on every bind of a recycled row.
     */
    private class WillExpiredOrderViewHolder extends BaseRecyclerViewAdapter<MiaoCoinExpiredOrderVO>.BaseViewHolder {
        TextView title;
        TextView expiredTime;

        public WillExpiredOrderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            expiredTime = v.findViewById(R.id.expired_time);
        }

        public void update(MiaoCoinExpiredOrderVO vo) {
            title.setText(title.getContext().getString(R.string.miao_coin_expired_amount_text, vo.getWillBeCoin()));
            // The digits of getExpireDate are read as yyyyMMdd and re-formatted to month and day,
            // in the same way as the order list's in view.
            expiredTime.setText(expiredTime.getContext().getString(R.string.miao_coin_expired_time_format, DateUtil.format(String.valueOf(vo.getExpireDate()), "yyyyMMdd", "MM月dd日")));
        }
    }
}
