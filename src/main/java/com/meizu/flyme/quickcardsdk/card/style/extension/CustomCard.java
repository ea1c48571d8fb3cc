/*
 * Builds a card whose body is one custom item laid out from the resource id given at construction,
 * optionally with a footer link showing the card's name. buildCard first detaches any entity and
 * footer already on the view and drops their build-map keys, then passes a new description to a
 * Director, which builds it into the view.
 */
package com.meizu.flyme.quickcardsdk.card.style.extension;

import android.content.Context;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

/**
 * 自定义布局入口
 */

public class CustomCard extends BaseCustomCard {

    /**
     * Layout id handed to the custom item through setPosition on every build.
     */
    private int mLayoutId;

    public CustomCard(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public void buildCard(Context context, TemplateView combineTemplate, QuickCardModel content) {
        LinearLayout view = combineTemplate.getEntity();
        LinearLayout footer = combineTemplate.getFooter();
        // Both the child view and its "entity" key in the build map are removed, so the Director
        // build that follows starts from cleared state.
        if (view != null) {
            combineTemplate.removeView(view);
            combineTemplate.getBuildMap().remove("entity");
        }
        if (footer != null) {
            combineTemplate.removeView(footer);
            combineTemplate.getBuildMap().remove("footer");
        }

        // With the normal-header flag on, a footer LinkItem showing content.getName() is added
        // beside the entity; with it off only the entity is built.
        if (combineTemplate.getCardConfig().isShow_normal_card_header()) {
            new Director(context, combineTemplate)
                    .setFooter(new Director.LinkItem()
                                .setText(content.getName()))
                    .addEntity(new ItemContainer()
                                .addItem(new ItemContainer.CustomItem()
                                        .setPosition(mLayoutId)
                                        .setModel(content)
                                ))
                    .build();
        } else {
            new Director(context, combineTemplate)
                    .addEntity(new ItemContainer()
                            .addItem(new ItemContainer.CustomItem()
                                    .setPosition(mLayoutId)
                                    .setModel(content)
                            ))
                    .build();
        }
    }
}
