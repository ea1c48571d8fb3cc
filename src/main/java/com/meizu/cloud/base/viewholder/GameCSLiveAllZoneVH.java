/*
 * Lays out live-zone entries as a grid of four tiles per row, each tile showing a name, a round
 * icon and a blurred copy of that icon as backdrop. update works out how many rows the list needs,
 * inflates any missing rows through addRow, then shows, hides or binds each tile by its flat
 * index. addRow and addBtnsToArray fill four parallel lists (verItems, icons, blurs, names) so
 * that one index names the same tile in each. Rows are only ever added, and surplus rows are
 * hidden rather than removed. A tile whose name matches the "more" string opens the zone list, and
 * any other named tile opens that zone's detail.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.IconScaleTransformation;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class GameCSLiveAllZoneVH extends BaseVH {

    /**
     * Container that receives each inflated row view, taken from the item view in the constructor.
     */
    private LinearLayout layout;
    /**
     * One entry per inflated row in display order; its size times four equals the size of each
     * tile list below.
     */
    private List<LinearLayout> rows;
    /**
     * Tile roots across all rows: tile k sits in row k / 4, column k % 4, and shares index k with
     * names, icons and blurs.
     */
    private List<ConstraintLayout> verItems;

    private List<TextView> names;
    private List<ImageView> icons;
    private List<GLBlurView> blurs;

    private Context context;

    private LayoutInflater inflater;

    public GameCSLiveAllZoneVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        layout = (LinearLayout) itemView.findViewById(R.id.row1col4_layout_container);
        rows = new ArrayList<>();

        verItems = new ArrayList<>();

        names = new ArrayList<>();
        icons = new ArrayList<>();
        blurs = new ArrayList<>();
    }

    @Override
    public void update(final AbsBlockItem absBlockItem) {
        final CSLiveZonesItem blockItem = (CSLiveZonesItem) absBlockItem;
        // A null item skips binding entirely, leaving the previous contents on screen.
        if (blockItem != null) {
            // Rounds the row count up: for 9 items, 9 / 4 gives 2, and since 2 < 2.25 it becomes
            // 3; for 8 items 2 is not less than 2.0 so it stays 2; an empty list gives 0 rows.
            int rowCount = blockItem.structItemList.size() / 4;
            if (rowCount < (blockItem.structItemList.size() / 4.0f)) {
                rowCount = rowCount + 1;
            }
            // Rows are inflated only when a bigger list arrives, so a recycled holder reuses rows
            // made by earlier binds.
            while (rows.size() < rowCount) {
                addRow();
            }
            // Walks every existing row, not just the needed ones, so rows left over from a longer
            // earlier list are set to GONE.
            for (int i = 0; i < rows.size(); i++) {
                if (i < rowCount) {
                    rows.get(i).setVisibility(View.VISIBLE);

                    // The first tile of a shown row always has an item, because row i is shown
                    // only while 4 * i is below the list size.
                    int start = i * 4;
                    setVisibility(start, View.VISIBLE);
                    updateView(context, blockItem, getAdapterPosition(), start);

                    if (blockItem.structItemList.size() > start + 1) {
                        setVisibility(start + 1, View.VISIBLE);
                        updateView(context, blockItem, getAdapterPosition(), start + 1);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's width so the last row
                        // stays aligned with the columns above; with 9 items, tiles 9 to 11 are
                        // hidden this way.
                        setVisibility(start + 1, View.INVISIBLE);
                    }

                    if (blockItem.structItemList.size() > start + 2) {
                        setVisibility(start + 2, View.VISIBLE);
                        updateView(context, blockItem, getAdapterPosition(), start + 2);
                    } else {
                        setVisibility(start + 2, View.INVISIBLE);
                    }

                    if (blockItem.structItemList.size() > start + 3) {
                        setVisibility(start + 3, View.VISIBLE);
                        updateView(context, blockItem, getAdapterPosition(), start + 3);
                    } else {
                        setVisibility(start + 3, View.INVISIBLE);
                    }
                } else {
                    // Collapsed rather than removed, so the row can be shown again on a later
                    // bind.
                    rows.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateBtnSate(final String packageName) {}

    private void updateView(Context context, CSLiveZonesItem blockItem, final int pos, int index) {
        // Skips any index that has no tile or no item, and passes the column (index % 4) rather
        // than the flat index.
        if (verItems.size() > index && blockItem.structItemList.size() > index) {
            updateRow1Col4View(context, verItems.get(index), icons.get(index), names.get(index), blurs.get(index), blockItem.structItemList.get(index), pos, index % 4);
        }
    }

    private void updateRow1Col4View(final Context context, ConstraintLayout layout, ImageView icon, TextView textView, final GLBlurView blur, final CSLiveZonesStructItem appItem, final int pos, int index) {
        if (appItem != null) {
            // Tags the blur view with the item it is now bound to; the Glide callbacks compare
            // against this tag so a bitmap arriving after the view was rebound is dropped.
            blur.setTag(R.id.blur, appItem);
            // With an empty name neither the text nor a click listener is set here, so the tile
            // keeps what its previous bind left; the icon is still loaded below.
            if (!TextUtils.isEmpty(appItem.gameName)) {
                textView.setText(appItem.gameName);
                // The more tile is recognised only by its name equalling the localized string
                // resource, and gets a bundled icon and a fixed background instead of a loaded
                // image.
                if (appItem.gameName.equals(context.getResources().getString(R.string.game_live_zone_more))) {
                    icon.setImageDrawable(context.getResources().getDrawable(R.drawable.game_live_zone_item_more_icon));
                    layout.setBackgroundColor(Color.parseColor("#eff4fc"));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChildClickListener != null) {
                                onChildClickListener.onClickLiveZoneMore();
                            }
                        }
                    });
                } else {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChildClickListener != null) {
                                // Tags the item with the home live-tab source page before handing
                                // it to the listener.
                                onChildClickListener.onClickLiveZoneDetail(appItem.sourcePage("Page_home_live_tab"));
                            }
                        }
                    });
                }
            }

            // Loading happens for every tile except the "more" tile. That tile has already been
            // given its icon above, so it never triggers a network load.
            if (!context.getResources().getString(R.string.game_live_zone_more).equals(appItem.gameName)) {
                // Sets the visible icon; the separate bitmap request below only feeds the blur
                // backdrop.
                ImageUtil.loadLiveRoundIcon(appItem.gameIcon, icon);
                RequestOptions requestOptions = new RequestOptions()
                        .error(ImageUtil.defaultImage())
                        .transform(new IconScaleTransformation());
                GlideApp.with(context)
                        .asBitmap()
                        .load(appItem.gameIcon)
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Identity check: if the blur now carries a different item, this
                                // result belongs to an earlier bind and is discarded.
                                if (blur.getTag(R.id.blur) != appItem) {
                                    return;
                                }
                                // Feeds the bitmap into the blur view with the transparent90_white
                                // color as filter, then calls prepare to apply it.
                                blur.config()
                                        .bitmap(resource)
                                        .colorFilter(ContextCompat.getColor(context, R.color.transparent90_white))
                                        .prepare();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (blur.getTag(R.id.blur) != appItem) {
                                    return;
                                }
                                // errorDrawable is the default image given to error() in the
                                // request options above.
                                blur.setBackground(errorDrawable);

                            }
                        });
            }
        }
    }

    /**
     * start must equal verItems' size before adding, which holds because every row adds exactly
     * four tiles; the row view is inflated with no parent and appended to the container last.
     */
    private void addRow() {
        if (rows == null) {
            return;
        }
        int start = rows.size() * 4;
        View view = inflater.inflate(R.layout.block_row1_col4_live_zone_ver_layout_more, null);
        verItems.add((ConstraintLayout) view.findViewById(R.id.app_live_zone_item1_more));
        // Each call reads verItems at start + k, so the tile must be added to verItems before its
        // children are collected.
        addBtnsToArray(start + 0);

        verItems.add((ConstraintLayout) view.findViewById(R.id.app_live_zone_item2_more));
        addBtnsToArray(start + 1);

        verItems.add((ConstraintLayout) view.findViewById(R.id.app_live_zone_item3_more));
        addBtnsToArray(start + 2);

        verItems.add((ConstraintLayout) view.findViewById(R.id.app_live_zone_item4_more));
        addBtnsToArray(start + 3);

        rows.add((LinearLayout) view.findViewById(R.id.row1col4_layout_view_more));

        layout.addView(view);
    }

    /**
     * Indices past the last tile and values other than the three View visibility constants are
     * ignored.
     */
    private void setVisibility(final int pos, final int visibility) {
        if (pos >= verItems.size()) {
            return;
        }
        if (visibility != View.GONE && visibility != View.INVISIBLE && visibility != View.VISIBLE) {
            return;
        }
        verItems.get(pos).setVisibility(visibility);
        names.get(pos).setVisibility(visibility);
        blurs.get(pos).setVisibility(visibility);
        icons.get(pos).setVisibility(visibility);
    }

    /**
     * Keeps the icon, blur and name lists in step with verItems by appending the children found
     * inside tile index.
     */
    private void addBtnsToArray(final int index) {
        icons.add((ImageView) verItems.get(index).findViewById(R.id.game_live_zone_item_icon));
        blurs.add((GLBlurView) verItems.get(index).findViewById(R.id.blur));
        names.add((TextView) verItems.get(index).findViewById(R.id.game_live_zone_item_appname));
    }
}
