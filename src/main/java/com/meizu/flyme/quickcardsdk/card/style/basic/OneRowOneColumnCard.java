/*
 * Builds a single-row card from the first content item only: one RowItem tagged with the
 * constructor's type, a footer of buttons and, when the container has no header, a header link
 * from the card name and icon. Updates go through every creator, while image display and recycling
 * touch only the first creator.
 */
package com.meizu.flyme.quickcardsdk.card.style.basic;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.card.CreateCardContext.CardSize;
import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

import java.util.List;

public class OneRowOneColumnCard extends BaseCard {
	/**
	 * The build type that CreateCardContext passes to the String constructor. It is forwarded to
	 * RowItem.
	 */
	private String mType;

	public OneRowOneColumnCard(String type) {
		mType = type;
	}

	/**
	 * 使用java代码的方式生成卡片
	 */
	@Override
	protected void createCardWithHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardItemModel> cardItemModels = quickCardModel.getContent();
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

		// Any content items after the first are ignored.
		CardItemModel cardItemModel = cardItemModels.get(0);

        Director.ButtonList directorButtons = new Director.ButtonList().setButtons(buttons);
        Director director = new Director(context, container);
        //容器已有header，不再设置header
        //footer
        Director finalDirector = director.setFooter(directorButtons);
        //entity
        finalDirector
            .addEntity(new ItemContainer().addItem(new ItemContainer.RowItem(mType)
                    .setPrice(cardItemModel.getImage())
                    .setLabel(cardItemModel.getActionUrl())
                    .setSubtitle(cardItemModel.getDescription())
                    .setTitle(cardItemModel.getTitle()).setHeight(0)))
                        .build();


	}

	@Override
	protected void createCardWithoutHeader(Context context, TemplateView container, QuickCardModel quickCardModel) {
		List<CardItemModel> contentModels = quickCardModel.getContent();
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();

		CardItemModel cardItemModel = contentModels.get(0);

        // The same row as the header path, plus a header link built from the card name and icon
        // URL. No height is set.
        Director finalDirector = new Director(context, container)
            .setHeader(new Director.LinkItem().setText(quickCardModel.getName()).setUrl(quickCardModel.getIconUrl()))
            .setFooter(new Director.ButtonList().setButtons(buttons))
            .addEntity(new ItemContainer().addItem(new ItemContainer.RowItem(mType)
                .setPrice(cardItemModel.getImage())
                .setLabel(cardItemModel.getActionUrl())
                .setSubtitle(cardItemModel.getDescription())
                .setTitle(cardItemModel.getTitle())));
        finalDirector.build();
    }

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
		// Only the creator at index 0 is used, so this needs at least one creator in the
		// container.
		creators.get(0).displayCardImage(quickCardModel, container, 0);
	}

	@Override
	public void recycleCardImage(TemplateView container) {
		List<ICreator> creators = container.getCreators();
		// As with display, recycling touches only the first creator.
		creators.get(0).recycleCardImage(container);
	}

    @Override
    protected int getDataSize() {
        // GAME_LARGE_IMAGE_SIZE is 1, so BaseCard calls the build hooks only when content.get(0)
        // has an item to read.
        return CardSize.GAME_LARGE_IMAGE_SIZE;
    }

}
