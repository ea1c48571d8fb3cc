/*
 * Lays out model entries in rows of three, each row a ColumnItem built from a three-entry slice of
 * the list. createCard detaches the old entity and footer and builds through buildTemplate rather
 * than the inherited buildCard. buildTemplate also records in showState whether it built one row,
 * several or none. updateCard then refreshes a single row through the base class with the full
 * model, several rows through refreshView with one slice per creator, and nothing when no row was
 * built.
 */
package com.meizu.flyme.quickcardsdk.card.style.extension;

import android.content.Context;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.util.List;

/**
 * 展示多条的布局入口(每行3条)
 */

public class WellCard extends BaseCustomCard {
    private String mType;
    /**
     * Holds a ShowState value; it is 0 until buildTemplate runs, and 0 matches no branch in
     * updateCard.
     */
    private int showState;

    /**
     * Row-count states: -1 when there is no full row, 1 for exactly one row, 2 for two or more
     * rows.
     */
    interface ShowState {
        int SHOW_NONE = -1;
        int SHOW_ONE = 1;
        int SHOW_NO_LIMIT = 2;

    }

    public WellCard(String type) {
        mType = type;
    }

    @Override
    public void createCard(Context context, TemplateView combineTemplate, QuickCardModel content) {
        // Old children are detached before buildTemplate so the new entity is not added alongside
        // the previous one.
        LinearLayout view = combineTemplate.getEntity();
        LinearLayout footer = combineTemplate.getFooter();
        if (view != null) {
            combineTemplate.removeView(view);
        }
        if (footer != null) {
            combineTemplate.removeView(footer);
        }
        buildTemplate(context, combineTemplate, content);
        if (content.getContent() != null) {
            combineTemplate.setCreateSuccessed(true);
            combineTemplate.setResumed(true);
        } else {
            if (combineTemplate.getICardListener() != null) {
                combineTemplate.getICardListener().onError((CombineTemplateView) combineTemplate);
            }
        }
    }

    @Override
    public void updateCard(Context context, TemplateView combineTemplate) {
        if (showState == ShowState.SHOW_ONE) {
            super.updateCard(context, combineTemplate);
        } else if (showState == ShowState.SHOW_NO_LIMIT) {
            refreshView(combineTemplate);
        }
    }


    /**
     * Left empty because the overridden createCard never calls buildCard; the building happens in
     * buildTemplate.
     */
    @Override
    protected void buildCard(Context context, TemplateView combineTemplate, QuickCardModel content) {
    }

    private void buildTemplate(Context context, TemplateView combineTemplate, QuickCardModel content) {
        List<CardItemModel> list = content.getContent();
        int size = list == null ? 0 : list.size();
        // For example, 7 entries give count 2 with rows [0,3) and [3,6), and the seventh is not
        // shown; fewer than 3 entries give count 0, so showState becomes SHOW_NONE and the
        // listener's onError is called.
        int count = size / 3;
        if (count >= 1) {
            showState = count == 1 ? ShowState.SHOW_ONE : ShowState.SHOW_NO_LIMIT;
            final ItemContainer entityBuilder = getEntityBuilder(list, count);
            new Director(context, combineTemplate)
                    .addEntity(entityBuilder)
                    .build();
        } else {
            showState = ShowState.SHOW_NONE;
            if (combineTemplate.getICardListener() != null) {
                combineTemplate.getICardListener().onError((CombineTemplateView) combineTemplate);
            }
        }
    }

    /**
     * Row i covers entries [3i, 3i+3) and gets its index i through setItemsAndSpan.
     */
    private ItemContainer getEntityBuilder(List<CardItemModel> list, int count) {
        final ItemContainer entityBuilder = new ItemContainer();
        int all = list.size();
        for (int i = 0; i < count; i++) {
            int start = i * 3;
            int end = start + 3;
            if (end > all) {
                continue;
            }
            List<CardItemModel> listModels = list.subList(start, end);
            entityBuilder.addItem(new ItemContainer.ColumnItem(mType)
                    .setItemsAndSpan(listModels, i));
        }
        return entityBuilder;
    }

    /**
     * Gives each creator only its own row: the model's content is swapped to a three-entry slice
     * before creator i updates, then the full list is put back. With 7 entries, creator 0 sees
     * entries 0–2, creator 1 sees 3–5, and the seventh goes to no creator.
     */
    private void refreshView(TemplateView combineTemplate) {
        List<ICreator> songListCreators = combineTemplate.getCreators();
        QuickCardModel quickCardModel = combineTemplate.getQuickCardModel();
        List<CardItemModel> list = quickCardModel.getContent();
        int size = list == null ? 0 : list.size();
        int pager = size / 3;
        if (pager > 0) {
            for (int i = 0; i < pager; i++) {
                int start = i * 3;
                int end = start + 3;
                if (end > size) {
                    continue;
                }
                List<CardItemModel> listModels = list.subList(start, end);
                quickCardModel.setContent(listModels);
                // Creator i is updated only when the view holds more than i creators, so a shorter
                // creator list is never indexed past its end.
                if (songListCreators != null && songListCreators.size() > i) {
                    songListCreators.get(i).updateView(quickCardModel, combineTemplate, i);
                }
            }
            // Putting the full list back means later reads of the model see every entry, not the
            // last slice.
            quickCardModel.setContent(list);
        }
    }
}
