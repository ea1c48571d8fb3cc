/*
 * Builds a card whose entity is one ColumnItem holding the whole content list, tagged with the
 * build type given to the constructor, together with a footer of buttons. A header link from the
 * card name and icon is added only when the container has none. After the build, updates, image
 * display and recycling go through every creator the container holds.
 */
package com.meizu.flyme.quickcardsdk.card.style.basic;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.util.List;

public class OneRowMultiColumnCard extends BaseCard {
	/**
	 * The build type that CreateCardContext passes to the String constructor. It is forwarded to
	 * ColumnItem on both build paths.
	 */
	private String mType;

	public OneRowMultiColumnCard(String type) {
		mType = type;
	}

	/**
	 * The whole content list goes into a single ColumnItem, unlike the single-item cards.
	 */
	@Override
	protected void createCardWithHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardItemModel> cardItemModels = quickCardModel.getContent();
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

        Director.ButtonList directorButtons = new Director.ButtonList().setButtons(buttons);
        Director director = new Director(context, container);
        //容器已有header，不再设置header
        //footer
        Director finalDirector = director.setFooter(directorButtons);
        //entity
        finalDirector
            .addEntity(new ItemContainer()
            //column
            .addItem(new ItemContainer.ColumnItem(mType).setItems(cardItemModels)))
            .build();

	}

	/**
	 * The same as the header path, but the Director also builds a header link from the card name
	 * and icon URL.
	 */
	@Override
	protected void createCardWithoutHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardItemModel> cardItemModels = quickCardModel.getContent();
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

        Director finalDirector = new Director(context, container)
            .setHeader(new Director.LinkItem().setText(quickCardModel.getName()).setUrl(quickCardModel.getIconUrl()))
            .setFooter(new Director.ButtonList().setButtons(buttons))
            .addEntity(new ItemContainer().addItem(new ItemContainer.ColumnItem(mType).setItems(cardItemModels)));
        finalDirector.build();


    }

	/**
	 * Creators are updated in list order, and each gets its index.
	 */
	@Override
	protected void refreshEntity(Context context, TemplateView container) {
		List<ICreator> creators = container.getCreators();
		QuickCardModel quickCardModel = container.getQuickCardModel();
		for (int i = 0; i < creators.size(); i++) {
			creators.get(i).updateView(quickCardModel, container, i);
		}
	}

	@Override
	protected void displayQuickCardImage(TemplateView container, List<CardItemModel> contentModels) {
		List<ICreator> creators = container.getCreators();
		QuickCardModel quickCardModel = container.getQuickCardModel();
		for (int i = 0; i < creators.size(); i++) {
			creators.get(i).displayCardImage(quickCardModel, container, i);
		}
	}

	@Override
	public void recycleCardImage(TemplateView container) {
		List<ICreator> creators = container.getCreators();
		for (int i = 0; i < creators.size(); i++) {
			creators.get(i).recycleCardImage(container);
		}
	}

    /**
     * At least one content item is required before either build path runs.
     */
    @Override
    protected int getDataSize() {
        return 1;
    }

}
