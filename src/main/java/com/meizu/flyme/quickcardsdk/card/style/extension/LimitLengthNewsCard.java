/*
 * Builds a list card of row items, one per model entry, up to a row limit worked out on each
 * build. buildCard detaches the current entity and footer, picks the limit from the model or from
 * the card's custom type, then adds one RowItem per shown entry, tagged with the type string given
 * at construction, and has a Director build the entity.
 */
package com.meizu.flyme.quickcardsdk.card.style.extension;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

import java.util.List;

/**
 * Card showing a limited number of rows
 */

public class LimitLengthNewsCard extends BaseCustomCard {
    /**
     * Row limit used when the model gives no positive showMax and the card is neither an app
     * center nor a game center card.
     */
    private static final int DEFAULT_LENGTH = 4;
    private String mType;
    private int maxLength = DEFAULT_LENGTH;

    public LimitLengthNewsCard(String type) {
        mType = type;
    }

    @Override
    public void buildCard(Context context, TemplateView combineTemplate, QuickCardModel content) {
        LinearLayout view = combineTemplate.getEntity();
        LinearLayout footer = combineTemplate.getFooter();
        if (view != null) {
            combineTemplate.removeView(view);
        }
        if (footer != null) {
            combineTemplate.removeView(footer);
        }

        List<CardItemModel> list = content.getContent();
        CardCustomType qucikcardType = combineTemplate.getCardConfig().getCardCustomType();
        // A positive showMax from the model wins; otherwise app center and game center cards get 3
        // rows and all others 4. For example, showMax 0 on a FLYME_GAMECENTER card gives a limit
        // of 3.
        if (content.getShowMax() > 0) {
            maxLength = content.getShowMax();
        } else {
            maxLength = (qucikcardType == CardCustomType.FLYME_APPCENTER
                    || qucikcardType == CardCustomType.FLYME_GAMECENTER)
                    ? 3 : DEFAULT_LENGTH;
        }
        // The list is non-null here because the base createCard calls buildCard only when
        // getContent() is. For example, 10 entries with a limit of 3 give count 3, and 2 entries
        // with a limit of 4 give count 2.
        final int count = Math.min(list.size(), getMaxLength());
        final ItemContainer entityBuilder = new ItemContainer();

        for (int i = 0; i < count; i++) {
            CardItemModel listModel = list.get(i);
            // A non-empty button action name in the card config replaces each entry's own action
            // name, and the row index i goes in through setHeight.
            entityBuilder.addItem(
                    new ItemContainer.RowItem(mType)
                            .setPrice(listModel.getImage())
                            .setTitle(listModel.getTitle())
                            .setSubtitle(listModel.getDescription())
                            .setImageUrl(listModel.getPlayerNum())
                            .setAction(TextUtils.isEmpty(combineTemplate.getCardConfig().getBtnActionName())
                                    ? listModel.getButtonActionName() : combineTemplate.getCardConfig().getBtnActionName())
                            .setLabel(listModel.getActionUrl())
                            .setWidth(listModel.getMinPlatformVersion())
                            .setHeight(i));
        }
        new Director(context, combineTemplate)
                .addEntity(entityBuilder)
                .build();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
