/*
 * Shows a coin account screen as a list: one header row with the balance, the amount about to
 * expire and an empty-state panel, then one row per order record. The owner supplies the balance
 * with setMiaoCoin, the empty flag with setShowEmpty and a click listener with
 * setViewClickListener. The header takes the listener when it is created and reads the balance and
 * the flag each time it is bound. Each order row is bound through one of two helper views, one for
 * positive amounts and one for zero or negative amounts. Both helpers share one inflated layout
 * and switch which half of it is visible.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinOrderVO;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinVO;
import com.meizu.flyme.gamecenter.util.MiaoCoinUtils;
import com.meizu.util.TypefaceUtils;
import com.meizu.util.WindowUtil;

public class MiaoOrderListAdapter extends BaseMoreListAdapter<MiaoCoinOrderVO> {

    /**
     * Read by the header holder on each bind to choose between showing and hiding the empty panel,
     * so a change appears only after the header is bound again.
     */
    private boolean showEmpty = false;
    /**
     * Balance shown in the header; while it is null, onBindHeaderHolder does nothing to the
     * header.
     */
    private MiaoCoinVO miaoCoin;
    /**
     * Handed to the header holder when that holder is created, so it must be set before then; a
     * later call does not reach a header that already exists.
     */
    private View.OnClickListener viewClickListener;

    public MiaoOrderListAdapter(Context context) {
        super(context);
        headerShown = true;
    }


    public void setMiaoCoin(MiaoCoinVO miaoCoin) {
        this.miaoCoin = miaoCoin;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public void setViewClickListener(View.OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The item layout holds both an in_order and an out_order section, and the helper chosen
        // at bind time decides which one shows.
        View view = LayoutInflater.from(this.context).inflate(R.layout.miao_coin_order_item_view, parent, false);
        return new MiaoCoinOrderViewHolder(view);
    }

    @Override
    public BaseVH onCreateHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(this.context).inflate(R.layout.miao_coin_record_view, parent, false);
        return new MiaoCoinViewHolder(header, viewClickListener);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        MiaoCoinOrderVO vo = getDataItemByViewPosition(position);
        MiaoCoinOrderViewHolder orderViewHolder = (MiaoCoinOrderViewHolder) holder;
        orderViewHolder.update(vo);
    }

    @Override
    public void onBindHeaderHolder(BaseVH holder) {
        // With no balance the header is not bound at all, so it keeps whatever a previous bind or
        // the layout put there.
        if (miaoCoin == null) {
            return;
        }
        MiaoCoinViewHolder miaoCoinViewHolder = (MiaoCoinViewHolder) holder;
        miaoCoinViewHolder.update(miaoCoin);
    }


    private class MiaoCoinOrderViewHolder extends BaseRecyclerViewAdapter<MiaoCoinOrderVO>.BaseViewHolder {
        /**
         * Replaced on every update, so it only refers to the helper for the order bound last.
         */
        MiaoCoinOrderView orderView;

        public MiaoCoinOrderViewHolder(View v) {
            super(v);
        }

        public void update(MiaoCoinOrderVO vo) {
            // A positive coin value takes the in view and anything else takes the out view, e.g. 5
            // goes to the in view while 0 or -5 go to the out view.
            if (Double.valueOf(vo.getCoin()) > 0) {
                // A new helper is made on every bind because a recycled row may have shown the
                // other kind, and each helper's constructor resets the visibility of both
                // sections.
                orderView = new MiaoCoinInOrderView(itemView);
            } else {
                orderView = new MiaoCoinOutOrderView(itemView);
            }
            orderView.update(vo);
        }
    }

    private interface MiaoCoinOrderView {
        void update(MiaoCoinOrderVO vo);
    }

    /**
     * Fills the out_order section for orders whose coin value is zero or below.
     */
    private class MiaoCoinOutOrderView implements MiaoCoinOrderView {

        TextView title;
        TextView orderNo;
        TextView time;
        TextView amount;

        public MiaoCoinOutOrderView(View v) {
            // Both sections get their visibility set here, so a recycled row never shows both
            // halves at once.
            v.findViewById(R.id.in_order).setVisibility(View.GONE);
            View orderLayout = v.findViewById(R.id.out_order);
            orderLayout.setVisibility(View.VISIBLE);
            title = (TextView) orderLayout.findViewById(R.id.title);
            orderNo = (TextView) orderLayout.findViewById(R.id.order_no);
            time = (TextView) orderLayout.findViewById(R.id.time);
            amount = (TextView) orderLayout.findViewById(R.id.amount);

            // context is the adapter's field; when it is null the views are still looked up, but
            // the font-size override is skipped.
            if (context == null)  {
                return;
            }
            float fontScale = context.getResources().getConfiguration().fontScale;
            // At a font scale of 1.44 or more the four texts are set to 9 sp and 14 sp; sp still
            // scales with fontScale, so at 1.5 the 9 sp text is drawn like 13.5 dp, while below
            // 1.44, e.g. 1.0, the layout's own sizes stay.
            if (fontScale >= 1.44f) {
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }

        @Override
        public void update(MiaoCoinOrderVO vo) {
            title.setText(vo.getTitle());
            orderNo.setText(orderNo.getContext().getString(R.string.miao_coin_order_no_format, vo.getOrderNo()));
            // Expired-coin records show only month and day through the expiry format string, while
            // the others show the full creation time including hours, minutes and seconds.
            if (vo.isInvalidCoin()) {
                // createDate is multiplied by the long 1000L, so an int date widens to long before
                // the product and cannot overflow.
                time.setText(time.getResources().getString(R.string.miao_coin_expired_time_format, DateUtil.format(vo.getCreateDate() * 1000L, "MM月dd日")));
            } else {
                time.setText(DateUtil.format(vo.getCreateDate() * 1000L, "MM月dd日  HH:mm:ss"));
            }
            // The amount text comes from the negative_number resource wrapped around
            // formatMiaoCoinOrderAmount's result; the in view uses positive_number the same way.
            amount.setText(amount.getContext().getString(R.string.negative_number, MiaoCoinUtils.formatMiaoCoinOrderAmount(vo.getCoin())));
        }
    }

    /**
     * Fills the in_order section for orders with a positive coin value and adds an expiry line
     * that the out view does not have.
     */
    private class MiaoCoinInOrderView implements MiaoCoinOrderView {

        TextView title;
        TextView amount;
        TextView time;
        TextView expiredTime;

        public MiaoCoinInOrderView(View v) {
            View orderLayout = v.findViewById(R.id.in_order);
            orderLayout.setVisibility(View.VISIBLE);

            v.findViewById(R.id.out_order).setVisibility(View.GONE);
            title = (TextView) orderLayout.findViewById(R.id.title);
            amount = (TextView) orderLayout.findViewById(R.id.amount);
            time = (TextView) orderLayout.findViewById(R.id.time);
            expiredTime = (TextView) orderLayout.findViewById(R.id.expired_time);

            if (context == null)  {
                return;
            }
            float fontScale = context.getResources().getConfiguration().fontScale;
            if (fontScale >= 1.44f) {
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                expiredTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        @Override
        public void update(MiaoCoinOrderVO vo) {
            title.setText(vo.getTitle());
            amount.setText(amount.getContext().getString(R.string.positive_number, MiaoCoinUtils.formatMiaoCoinOrderAmount(vo.getCoin())));
            time.setText(DateUtil.format(vo.getCreateDate() * 1000L, "MM月dd日  HH:mm:ss"));
            // The expiry value is a number whose digits run in year-month-day order; it is turned
            // into a string, parsed with yyyyMMdd and re-formatted as month and day.
            expiredTime.setText(expiredTime.getContext().getString(R.string.miao_coin_expired_time_format, DateUtil.format(String.valueOf(vo.getExpireDate()), "yyyyMMdd", "MM月dd日")));
        }
    }

    /**
     * Header holder showing the balance, the soon-to-expire amount, and an empty panel with a
     * how-to link that is visible only while the adapter's showEmpty flag is set.
     */
    public class MiaoCoinViewHolder extends BaseRecyclerViewAdapter<MiaoCoinOrderVO>.BaseViewHolder {
        TextView amount;
        TextView willExpire;
        View clickExpired;
        LoadDataView loadDataView;
        TextView howToGetCoin;
        View.OnClickListener clickListener;

        public MiaoCoinViewHolder(View v, View.OnClickListener clickListener) {
            super(v);
            amount = v.findViewById(R.id.miao_coin_amount);
            willExpire = v.findViewById(R.id.miao_coin_will_expire);
            clickExpired = v.findViewById(R.id.click_expired);
            loadDataView = v.findViewById(R.id.load_data_view);
            howToGetCoin = v.findViewById(R.id.how_to_get_coin);
            // The empty view inside LoadDataView gets a top padding of 30 dp converted to pixels,
            // and its other paddings are kept.
            View nestedView = loadDataView.findViewById(R.id.empty_view);
            nestedView.setPadding(nestedView.getPaddingStart(), WindowUtil.dip2px(MiaoOrderListAdapter.this.context, 30.0F), nestedView.getPaddingEnd(), nestedView.getPaddingBottom());

            amount.setTypeface(TypefaceUtils.sfproSemiCondensedBold(v.getContext()));
            willExpire.setTypeface(TypefaceUtils.sfproSemiCondensedBold(v.getContext()));
            this.clickListener = clickListener;
        }

        public void update(MiaoCoinVO miaoCoinVO) {
            if (miaoCoinVO == null) {
                return;
            }

            amount.setText(miaoCoinVO.getTotalCoin());
            willExpire.setText(miaoCoinVO.getWillBeCoin());
            // Both clickable views share one listener, so that listener has to tell them apart by
            // the view it receives.
            clickExpired.setOnClickListener(clickListener);
            howToGetCoin.setOnClickListener(clickListener);
            if (showEmpty) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }

        private void showEmptyView() {
            loadDataView.setVisibility(View.VISIBLE);
            howToGetCoin.setVisibility(View.VISIBLE);
            Context context = loadDataView.getContext();
            loadDataView.showEmptyView(context.getString(R.string.miao_coin_empty_text),
                    context.getResources().getDrawable(R.drawable.empty_miao_coin), null);
        }

        private void hideEmptyView() {
            loadDataView.setVisibility(View.GONE);
            howToGetCoin.setVisibility(View.GONE);
            loadDataView.hideEmptyView();
        }
    }
}
