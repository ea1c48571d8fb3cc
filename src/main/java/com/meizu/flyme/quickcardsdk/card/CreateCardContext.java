/*
 * Chooses the card builder for a TemplateView from the model's card style id and forwards each
 * lifecycle call to it. createCard has to run first: through initCard it clears the held builder
 * and picks a new one, and updateCard, destroyCard, recycleCardImage and displayCardImage do
 * nothing while no builder is held. A missing style id or a failed class lookup reports an error
 * to the container's listener and hides the container. The builder in mICreateCard is reused by
 * the later calls until the next createCard replaces it.
 */
package com.meizu.flyme.quickcardsdk.card;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.card.style.basic.ImageCard;
import com.meizu.flyme.quickcardsdk.card.style.extension.CustomCard;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

public class CreateCardContext {
	private static final String TAG = "CreateCardContext";
	private Context mContext;
	private TemplateView mContainer;
	private ICreateCard mICreateCard;

	public CreateCardContext(Context context, TemplateView container) {
        mContext = context;
        mContainer = container;
	}

	private void initCard(QuickCardModel quickCardModel) {
        mICreateCard = null;
        if (quickCardModel.getCardStyleUniqueId() == null) {
            if (mContainer.getICardListener() != null) {
                // The listener receives the container cast to CombineTemplateView, so this error
                // path needs the container to be one.
                mContainer.getICardListener().onError((CombineTemplateView) mContainer);
            }
            //卡片类型为空时隐藏卡片
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            LogUtility.e(TAG,"quickCardModel.getCardStyleUniqueId() can not be none");
            return;
        }
		// mICreateCard is cleared above, so a CardType.NULL id or a failed lookup leaves no
		// creator set.
		if (quickCardModel.getCardStyleUniqueId() != null
		 && quickCardModel.getCardStyleUniqueId() != CardType.NULL) {
			String cardType = quickCardModel.getCardStyleUniqueId().getBuildType();
			String cardTypeClassName = quickCardModel.getCardStyleUniqueId().getCardClassName();
			int layoutIDInFlyme = quickCardModel.getCardStyleUniqueId().getLayoutID();
			try {
				// The class lookup runs for every build type, including "custom" and "image", so a
				// class name that cannot be loaded sends those types to the catch block as well.
				Class mCreateCard = Class.forName(cardTypeClassName);
				if ("custom".equals(cardType)) {
					mICreateCard = new CustomCard(layoutIDInFlyme);
				} else if ("image".equals(cardType)) {
					mICreateCard = new ImageCard();
				} else {
					// Any other build type is created through the named class's public String
					// constructor, with the build type as its argument, as in
					// OneRowOneColumnCard(String). A missing class, a missing constructor or a
					// class that is not an ICreateCard all end in the catch block.
					mICreateCard = (ICreateCard) mCreateCard
							.getConstructor(new Class[] { String.class }).newInstance(cardType);
				}
			} catch (Exception e) {
				Log.e("CreateCardContext", quickCardModel.getPackageName() + ":" + e.toString());
				e.printStackTrace();
				mICreateCard = null;
				if (mContainer.getICardListener() != null) {
					mContainer.getICardListener().onError((CombineTemplateView) mContainer);
				}
				mContainer.removeAllViews();
				mContainer.setVisibility(View.GONE);
			}
		}
	}

	public void createCard(QuickCardModel quickCardModel) { 
		initCard(quickCardModel);
		if (mICreateCard != null) {
            // A container hidden earlier by an error path is shown again, with the loading
            // placeholder text, before the builder fills it.
            if (mContainer.getVisibility() == View.GONE) {
                mContainer.getHolder().entity_tv_placeholder_tip.setText(mContext.getString(R.string.data_loading));
                mContainer.setVisibility(View.VISIBLE);
            }
			mICreateCard.createCard(mContext, mContainer, quickCardModel);
		}
	}
	
	public void updateCard(QuickCardModel quickCardModel) {
        // isCreateSuccessed is set by BaseCard only at the end of a create that passed its
        // content-size check.
        if (!mContainer.isCreateSuccessed()) { //避免未创建成功前执行update
            return;
        }
        if (mICreateCard != null) {
            if (mContainer.getVisibility() == View.GONE) {
                mContainer.getHolder().entity_tv_placeholder_tip.setText(mContext.getString(R.string.data_loading));
                mContainer.setVisibility(View.VISIBLE);
            }
            mICreateCard.updateCard(mContext, mContainer);
		}
	}

	public void destroyCard() {
		if (mICreateCard != null) {
			mICreateCard.destroyCard(mContext, mContainer);
		}
	}
	
	public void recycleCardImage() {
		if (mICreateCard != null) {
			mICreateCard.recycleCardImage(mContainer);
		}
	}
	
	public void displayCardImage(QuickCardModel quickCardModel) {
		if (mICreateCard != null) {
			mICreateCard.displayCardImage(mContainer, quickCardModel);
		}
	}
	
	 /**
	  * Item counts that card styles return from getDataSize. BaseCard treats that value as the
	  * minimum content size, so OneRowOneColumnCard needs GAME_LARGE_IMAGE_SIZE = 1 item.
	  */
	 public interface CardSize {
		int BIG_ICON_SIZE = 3;
        int GAME_LARGE_IMAGE_SIZE = 1;
        int MULTI_GAME_COLOR_SIZE = 1;
        int MULTI_TWO_IMAGE_SIZE = 2;
        int MULTI_LENGTH_COLUMN_NEWS_SIZE = 4;
        int MULTI_WELL_SIZE = 6;
        int MULTI_BANNER_SIZE = 6;
        int SLIDE_SLIP_WITH_BG = 8;
        int SLIDE_SLIP_WITHOUT_BG = 8;
        int MULTI_ROW_SIZE = 8;
        int GAME_OVER_SIZE = 8;
        int MULTI_SLIDE_RECOMMEND_SIZE = 3;
        int BROWSER_ROW_RECOMMEND_SIZE = 4;
    }
}
