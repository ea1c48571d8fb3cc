/*
 * Builds a card from a single image, the first content item, with a footer of buttons and, when
 * the container has no header, a header made from the card name and icon. After the build,
 * updates, image display and image recycling go through every creator the container holds, and
 * each one gets its index in the list.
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

public class ImageCard extends BaseCard {


	/**
	 * The header already exists, so only the footer and an image entity are set. The entity height
	 * is passed as 0.
	 */
	@Override
	protected void createCardWithHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

		List<CardItemModel> content = quickCardModel.getContent();
		CardItemModel firstItem = content.get(0);
        Director.ButtonList directorButtons = new Director.ButtonList().setButtons(buttons);
        Director director = new Director(context, container);
        //容器已有header，不再设置header
        //footer
        Director finalDirector = director.setFooter(directorButtons);
        //entity
        finalDirector
            .addEntity(new ItemContainer().addItem(new ItemContainer.ImageItem()
            .setImageUrl(firstItem.getImage())
            .setLinkUrl(firstItem.getActionUrl()).setHeight(0)))
            .build();

	}

	/**
	 * This path also builds the header link from the card's name and icon URL. No height is set on
	 * the image item.
	 */
	@Override
	protected void createCardWithoutHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

        List<CardItemModel> content = quickCardModel.getContent();
        CardItemModel firstItem = content.get(0);

        Director finalDirector = new Director(context, container)
            .setHeader(new Director.LinkItem().setText(quickCardModel.getName()).setUrl(quickCardModel.getIconUrl()))
            .setFooter(new Director.ButtonList().setButtons(buttons))
            .addEntity(new ItemContainer().addItem(new ItemContainer.ImageItem()
                .setImageUrl(firstItem.getImage())
                .setLinkUrl(firstItem.getActionUrl())));
        finalDirector.build();
    }


	/**
	 * Each creator rebuilds its view from the container's current model, and gets its index so it
	 * can find its own data.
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
     * A value of 1 means BaseCard runs the hooks only when content has an item, so content.get(0)
     * above has something to read.
     */
    @Override
    protected int getDataSize() {
        return 1;
    }

}
