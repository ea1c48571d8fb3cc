/*
 * Base adapter for ListView-style lists backed by a List<T>. getView reads the row through
 * getItem, asks the subclass to build a row view only when none is recycled, and then always calls
 * bindItemView. swapData gives subclasses an onDataChanged hook before the list reference is
 * replaced and then redraws. The two retrieve methods patch matching items in place from refresh
 * events but do not redraw.
 */
package com.meizu.cloud.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.utils.Constants;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * May be null: getCount then reports 0 and getItem returns null. swapData and subclasses store
     * the caller's list by reference.
     */
    protected List<T> data;

    /**
     * onDataChanged runs while this.data still points at the old list, so a subclass can compare
     * old and new lists. Passing the same list object skips the hook but still redraws.
     */
    public void swapData(List<T> data) {
        if(this.data != data) {
            this.onDataChanged(data);
            this.data = data;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Needs data to be non-null, since data.size() is read without a check. Every CloseBetaItem
     * with the event's package name is updated, not only the first, and the caller must call
     * notifyDataSetChanged to show the new count.
     */
    public void retrieveData(CloseBetaRefreshEvent event) {
        for(int i = 0; i < data.size(); i++) {
            if(data.get(i) instanceof CloseBetaItem) {
                CloseBetaItem closeBetaItem = (CloseBetaItem) data.get(i);
                if(closeBetaItem.app.package_name.equals(event.packageName)) {
                    closeBetaItem.app.betagame_extend.beta_code_num = event.codeNum;
                }
            }
        }
    }

    /**
     * 预约模块刷新接口
     * @param event
     */
    public void retrieveSubscribeData(SubscribeRefreshEvent event) {
        // Each item is matched by its concrete type. Only apps whose version_status is
        // SUBSCRIBE_TYPE and whose package name equals the event's get isPublished and
        // subscribe_count. Other item types are left untouched, and nothing is redrawn here.
        for(int i = 0; i < data.size(); i++) {
            if(data.get(i) instanceof SingleRowAppItem) {
                SingleRowAppItem singleRowAppItem = (SingleRowAppItem) data.get(i);
                if(singleRowAppItem.app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(singleRowAppItem.app.package_name.equals(event.packageName)) {
                        singleRowAppItem.app.isPublished = event.isPublished;
                        singleRowAppItem.app.subscribe_count = event.subscribedCount;
                    }
                }
            } else if(data.get(i) instanceof Row1Col3AppVerItem) {
                Row1Col3AppVerItem row1Col3AppVerItem  = (Row1Col3AppVerItem) data.get(i);

                // The three slots of a row are checked independently, so one event updates every
                // slot that carries the package.
                if(row1Col3AppVerItem.mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(row1Col3AppVerItem.mAppStructItem1.package_name.equals(event.packageName)) {
                        row1Col3AppVerItem.mAppStructItem1.isPublished = event.isPublished;
                        row1Col3AppVerItem.mAppStructItem1.subscribe_count = event.subscribedCount;
                    }
                }

                if(row1Col3AppVerItem.mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(row1Col3AppVerItem.mAppStructItem2.package_name.equals(event.packageName)) {
                        row1Col3AppVerItem.mAppStructItem2.isPublished = event.isPublished;
                        row1Col3AppVerItem.mAppStructItem2.subscribe_count = event.subscribedCount;
                    }
                }

                if(row1Col3AppVerItem.mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(row1Col3AppVerItem.mAppStructItem3.package_name.equals(event.packageName)) {
                        row1Col3AppVerItem.mAppStructItem3.isPublished = event.isPublished;
                        row1Col3AppVerItem.mAppStructItem3.subscribe_count = event.subscribedCount;
                    }
                }
            } else if(data.get(i) instanceof AdAppBigItem) {
                AdAppBigItem adAppBigItem = (AdAppBigItem) data.get(i);

                if(adAppBigItem.mAppAdBigStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(adAppBigItem.mAppAdBigStructItem.package_name.equals(event.packageName)) {
                        adAppBigItem.mAppAdBigStructItem.isPublished = event.isPublished;
                        adAppBigItem.mAppAdBigStructItem.subscribe_count = event.subscribedCount;
                    }
                }
            } else if(data.get(i) instanceof AdAppF6Item) {
                AdAppF6Item adAppBigItem = (AdAppF6Item) data.get(i);
                if(adAppBigItem.app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    if(adAppBigItem.app.package_name.equals(event.packageName)) {
                        adAppBigItem.app.isPublished = event.isPublished;
                        adAppBigItem.app.subscribe_count = event.subscribedCount;
                    }
                }
            }
        }
    }


    /**
     * 如果有子类需要对原数据list做一些处理，在父类中是无法知道具体子类里面的逻辑的，所以提供这样的一个回调，让继承的子类
     * 处理处理数据类，例如重新排序等等
     * @param data data
     * */
    protected void onDataChanged(List<T> data) {
    }

    @Override
    public int getCount() {
        return this.data == null?0:this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position outside 0..getCount()-1 gives null, which getView turns into
        // an IllegalStateException.
        return this.data != null && position >= 0 && position < this.getCount()?this.data.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object mData = this.getItem(position);
        if(mData == null) {
            throw new IllegalStateException("couldn\'t move datalist to position " + position);
        } else {
            // A new row view is built only when the ListView offers no recycled one. bindItemView
            // runs on every call, so it must reset all state left over from the row's previous
            // item.
            if(convertView == null) {
                convertView = this.createItemView(context, position, data);
            }

            this.bindItemView(convertView, this.context, position, (T)mData);
            return convertView;
        }
    }

    protected abstract View createItemView(Context context, int position, List<T> data);

    protected abstract void bindItemView(View itemView, Context context, int position, T item);

    public List<T> getData() {
        // Returns the live list, so changes made through it appear in the adapter without a copy.
        return this.data;
    }

    public Context getContext() {
        return context;
    }
}
