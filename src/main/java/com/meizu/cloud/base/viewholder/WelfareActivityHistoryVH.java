/*
 * Shows a single tappable title line that leads to the activity ranking. The constructor resolves
 * the views and applies a fixed height, a white background and the theme text color. update()
 * picks the text from the TitleItem, then wires a title tap to post a JumpToActivityRankEvent
 * carrying the item and to upload a title-more click event.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.event.JumpToActivityRankEvent;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class WelfareActivityHistoryVH extends BaseVH {

    private LinearLayout root;
    private TextView title;

    private Context context;

    public WelfareActivityHistoryVH(@NonNull View view, @NonNull Context context) {
        super(view, context);
        this.context = context;
        initView(view);
    }

    private void initView(@NonNull View view) {
        root = view.findViewById(R.id.root);
        title = view.findViewById(androidx.media.R.id.title);

        initViewCustomParams();
    }

    private void initViewCustomParams () {
        // Height, background and text color are set in code, overriding the inflated layout.
        root.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.welfare_activity_history_layout_height);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        title.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    @Override
    public void update(AbsBlockItem item) {
        final TitleItem titleItem = (TitleItem) item;
        if (titleItem == null) {
            return;
        }

        // A non-empty name is substituted into the description format string; an empty or null
        // name falls back to the default string.
        if (!TextUtils.isEmpty(titleItem.name)) {
            title.setText(String.format(context.getResources().getString(R.string.welfare_activity_history_description),
                    titleItem.name));
        }else {
            title.setText(context.getResources().getString(R.string.welfare_activity_history_default));
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivityRankEvent jumpToActivityRankEvent = new JumpToActivityRankEvent();
                jumpToActivityRankEvent.titleItem = titleItem;
                Bus.get().post(jumpToActivityRankEvent);
                // An empty cur_page falls back to "Page_welfare_activity" as the reported page.
                UxipUploader.uploadUxipTitleMoreClickEvent(titleItem,
                        TextUtils.isEmpty(titleItem.cur_page) ? "Page_welfare_activity" : titleItem.cur_page);
            }
        });

    }

    /**
     * Does nothing; this holder has no install button.
     */
    @Override
    public void updateBtnSate(String packageName) {

    }
}
