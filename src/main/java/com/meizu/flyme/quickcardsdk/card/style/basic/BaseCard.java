/*
 * Template for card builders: it checks that the content holds at least getDataSize items, clears
 * the old entity and footer, fills or builds the header, and then hands off to the subclass hooks.
 * createCard picks createCardWithHeader when the container already has a header view and
 * createCardWithoutHeader when it does not. It then marks the container as created and stores the
 * model in QuickCardManager's data map under its cache key. updateCard rebinds the header text and
 * the footer buttons in place and calls refreshEntity. The destroy, image display and recycle
 * calls work through the container's creators list.
 */
package com.meizu.flyme.quickcardsdk.card.style.basic;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.card.ICreateCard;
import com.meizu.flyme.quickcardsdk.card.cardholder.BaseHolder;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.TextViewUtil;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.Calendar;
import java.util.List;

public abstract class BaseCard implements ICreateCard {

	public void createCard(final Context context, final TemplateView container, QuickCardModel quickCardModel) {
		// When content is null or too short, the card is not built. With a network connection it
		// shows the load-failure text and hides the container; without one it stays visible and
		// shows the no-network text.
		if (quickCardModel.getContent() == null || quickCardModel.getContent().size() < getDataSize()) {
            if (container.getICardListener() != null) {
                container.getICardListener().onError((CombineTemplateView) container);
            }
            TextView textView = container.getHolder().entity_tv_placeholder_tip;
			if (NetWorkUtil.isNetworkAvailable()) {
                textView.setText(R.string.load_failure);
				container.setVisibility(View.GONE);
			} else {
                textView.setText(R.string.no_net);
			}
			return;
		}

		View theme = container.getHeader();
		LinearLayout entity = container.getEntity();
		LinearLayout buttons = container.getFooter();
        // The entity and footer are removed from both the view tree and the build map so the
        // Director can add fresh ones. The header is kept and refilled.
        if (entity != null) { //将Flyme模板信息清除
            container.removeView(entity);
            container.getBuildMap().remove("entity");
        }
		if (buttons != null) {
            container.removeView(buttons);
            container.getBuildMap().remove("footer");
        }
		if (theme != null) {
            BaseHolder baseHolder = container.getHolder();
            // The header is refilled only when both its text and icon views exist, and the arrow
            // is hidden.
            if (baseHolder.header_tv_header != null && baseHolder.header_img_header != null) {
                baseHolder.header_tv_header.setText(quickCardModel.getName());
                ((ThemeGlideImageView) baseHolder.header_img_header).xmlLoad(quickCardModel.getIconUrl());//加载Header icon
                baseHolder.header_img_header_arrow.setVisibility(View.GONE);
            }
            createCardWithHeader(context, container, quickCardModel);
        } else {
            createCardWithoutHeader(context, container, quickCardModel);
        }
        // This runs only after a successful build, since both failure paths return earlier.
        createFinish(container, quickCardModel);
    }


    protected abstract void createCardWithHeader(Context context, final TemplateView container, QuickCardModel quickCardModel);
    protected abstract void createCardWithoutHeader(Context context, final TemplateView container, QuickCardModel quickCardModel);

    /**
     * The model is read from the container, not passed in, and the same content-size check as
     * createCard applies.
     */
    public void updateCard(Context context, TemplateView container) { //没有动画,直接刷新
        QuickCardModel quickCardModel = container.getQuickCardModel();
        if (quickCardModel.getContent() == null || quickCardModel.getContent().size() < getDataSize()) {
            if (container.getICardListener() != null) {
                container.getICardListener().onError((CombineTemplateView) container);
            }
            TextView textView = container.getHolder().entity_tv_placeholder_tip;
			if (NetWorkUtil.isNetworkAvailable()) {
                textView.setText(R.string.load_failure);
				container.setVisibility(View.GONE);
			} else {
                textView.setText(R.string.no_net);
			}
			return;
		}
		List<CardButtonActionModel> buttons = quickCardModel.getButtonConfig();
        BaseHolder baseHolder = container.getHolder();
        baseHolder.header_tv_header.setText(quickCardModel.getName());

        ((ThemeGlideImageView) baseHolder.header_img_header).xmlLoad(quickCardModel.getIconUrl());//加载Header icon

        // Only the indexes below all three sizes are bound. For example, 3 option views, 2 footer
        // items and 4 buttons bind indexes 0 and 1 only.
        for (int i = 0; i < baseHolder.footer_tv_options.size(); i++) {
			if (i < baseHolder.footer_items.size() && i < buttons.size()) {
                final CardButtonActionModel cardButtonActionModel = buttons.get(i);
                TextViewUtil.fillText(baseHolder.footer_tv_options.get(i), cardButtonActionModel.getActionName());
				baseHolder.footer_items.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StatsReporter.getInstance() != null) {
                            StatsReporter.getInstance()
                                    .reportClickQuickCard(null, container.getQuickCardModel(), "click_button_action");
                        }
                        // The click reports a stats event only when a reporter instance exists,
                        // then opens the button's action URL.
                        container.skipQuickApp(context, cardButtonActionModel.getActionUrl(), quickCardModel);
                    }
    		    });
  		    }
		}
		refreshEntity(context, container);
        updateFinish(container, container.getQuickCardModel());
		
	}

	/**
	 * 刷新卡片实体的数据
	 */
	protected abstract void refreshEntity(Context context, TemplateView container);

	/**
	 * Every creator the container holds is asked to destroy its view, in list order.
	 */
	public void destroyCard(Context context, TemplateView container) {
		List<ICreator> creators = container.getCreators();
		for (int i = 0; i < creators.size(); i++) {
			creators.get(i).destroyView();
		}
	}

	protected abstract void displayQuickCardImage(TemplateView container, List<CardItemModel> contentModels);
	
	public void displayCardImage(TemplateView container, QuickCardModel quickCardModel) {
        // Too little content skips image display quietly, with no error callback.
        if (quickCardModel.getContent() == null || quickCardModel.getContent().size() < getDataSize()) {
            return;
        }
		displayQuickCardImage(container, quickCardModel.getContent());
	}

    /**
     * The minimum number of content items a subclass needs. Both createCard and updateCard check
     * it before calling the hooks.
     */
    protected abstract int getDataSize();

	/**
	 * Setting created-success here is what lets CreateCardContext.updateCard go ahead later.
	 */
	private void createFinish(TemplateView container, QuickCardModel quickCardModel) {
        container.setCreateSuccessed(true);
        container.setResumed(true);//创建数据完成，即表示页面上onResume了
        QuickCardManager.getInstance().getDataMap().put(quickCardModel.getCardCacheKey(), quickCardModel);//保存新的数据
    }
	private void updateFinish(TemplateView container, QuickCardModel quickCardModel) {
        QuickCardManager.getInstance().getDataMap().put(quickCardModel.getCardCacheKey(), quickCardModel);//保存新的数据
    }

    /**
     * A rate of exactly 86,400,000 ms (one day) is replaced by the time left until the next local
     * midnight. Any other rate is returned unchanged.
     */
    private long getRefreshTime(QuickCardModel quickCardModel) {
        long refreshTime;
        if (quickCardModel.getRefreshRate() == 24 * 60 * 60 * 1000) {
            refreshTime = getMillisToNextEarlyMorning();
        } else {
            refreshTime = quickCardModel.getRefreshRate();
        }
        return refreshTime;
    }
    /**
     * 计算当前时间离第二天凌晨的时间
     *
     * @return 当前时间离第二天凌晨00:00:00的毫秒数
     */
    private Long getMillisToNextEarlyMorning() {
        // This adds a day and then clears the time fields to get the next midnight. For example,
        // at 22:30:00.000 the result is 5,400,000 ms.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 控制时
        cal.set(Calendar.MINUTE, 0); // 控制分
        cal.set(Calendar.SECOND, 0); // 控制秒
        cal.set(Calendar.MILLISECOND, 0); // 控制毫秒
        long millis = cal.getTimeInMillis() - System.currentTimeMillis();
        return millis;
    }
}
