package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.GameQualityItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.ruiwei.rv.gamecenter.R;

import java.util.List;

/**
 * A quality game: its row with the install button, and a tab for each of its pages (gifts,
 * forum, news ...).
 */
public class GameQualityVH extends BaseVH {

    private Context context;
    private ViewController viewController;
    private ImageView icon;
    private TextView name;
    private TextView desc;
    private CirProButton btnInstall;
    private LinearLayout tabs;
    private GameQualityItem gameQualityItem;

    public GameQualityVH(View itemView, Context context, ViewController viewController) {
        super(itemView, context);
        this.context = context;
        this.viewController = viewController;
        icon = (ImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.txt_title);
        desc = (TextView) itemView.findViewById(R.id.txt_desc);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);
        tabs = (LinearLayout) itemView.findViewById(R.id.quality_tabs);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        gameQualityItem = (GameQualityItem) absBlockItem;
        final GameQualityStructItem app = gameQualityItem.mGameQualityStructItem;
        if (app == null) {
            return;
        }
        ImageUtil.load(app.icon, icon, ImageUtil.RADIUS_CORNER_8);
        name.setText(app.name);
        desc.setText(!TextUtils.isEmpty(app.recommend_desc) ? app.recommend_desc
                : FormatUtil.getInstallString(context, app));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });
        viewController.changeViewDisplay(app, null, true, btnInstall);
        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDownload(app, v, getAdapterPosition(), 0);
                }
            }
        });

        tabs.removeAllViews();
        List<GameQualityStructItem.GameLayout> layouts = getLayouts(app);
        if (layouts == null || layouts.isEmpty()) {
            tabs.setVisibility(View.GONE);
            return;
        }
        tabs.setVisibility(View.VISIBLE);
        for (final GameQualityStructItem.GameLayout layout : layouts) {
            TextView tab = new TextView(context);
            tab.setText(layout.name);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onTabClick(layout, app);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * The pages of the game, as the server lists them under "layouts".
     */
    private static List<GameQualityStructItem.GameLayout> getLayouts(GameQualityStructItem app) {
        JSONArray array = ((JSONObject) JSON.toJSON(app)).getJSONArray("layouts");
        return array == null ? null : array.toJavaList(GameQualityStructItem.GameLayout.class);
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (gameQualityItem == null || gameQualityItem.mGameQualityStructItem == null
                || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (packageName.equals(gameQualityItem.mGameQualityStructItem.name)) {
            viewController.changeViewDisplay(gameQualityItem.mGameQualityStructItem, null, false, btnInstall);
        }
    }
}
