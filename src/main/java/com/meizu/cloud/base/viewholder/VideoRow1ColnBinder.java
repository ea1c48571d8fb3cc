/*
 * Binds AdAppBigItem entries of a horizontal list to VideoR1CnItemVH cards. onCreateViewHolder
 * inflates the card layout. Each onBindViewHolder fills the holder and gives it a fresh listener:
 * app taps post a game-details event on the bus plus a UXIP upload, and install taps become a
 * PerformAction run by the ViewController. The stored onChildClickListener is only kept and
 * returned; binding never uses it.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.JumpToGameDetailsEvent;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

/**
 * Description:多Item列表绑定类
 */

public class VideoRow1ColnBinder extends ItemViewBinder<AdAppBigItem, VideoR1CnItemVH> {
    private ViewController viewController;
    private Context context;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;

    public VideoRow1ColnBinder(Context context, ViewController viewController) {
        this.context = context;
        this.viewController = viewController;
    }

    @NonNull
    @Override
    public VideoR1CnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_r1cn_item, parent, false);
        // The holder does not use its recycler view argument, so null is passed.
        return new VideoR1CnItemVH(view,context, viewController, null);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoR1CnItemVH holder, @NonNull AdAppBigItem item, int position) {
        holder.update(item);
        // A new listener on every bind; it ignores the position and column it receives.
        holder.setOnChildClickListener(new AbsBlockLayout.DefaultChildClickListener() {
            @Override
            public void onClickApp(AppStructItem item, int position, int column) {
                Bundle bundle = new Bundle();
                // The bundle is empty; the app id, converted to a string, identifies the details
                // page.
                JumpToGameDetailsEvent event = new JumpToGameDetailsEvent(bundle, (item.id + ""));
                Bus.get().post(event);
                UxipUploader.uploadUXIP(item);
            }

            @Override
            public void onDownload(AppStructItem item, View view, int position, int column) {
                if (item == null) {
                    return;
                }
                // Copies the current page and the vertical and horizontal positions into the
                // install and click fields before the action is built, so the install is
                // attributed to where it was tapped.
                item.install_page = item.cur_page;
                item.click_pos = item.pos_ver;
                item.click_hor_pos = item.pos_hor;
                PerformAction action = new PerformAction(item);
                viewController.performClick(action);
            }
        });
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }
}
