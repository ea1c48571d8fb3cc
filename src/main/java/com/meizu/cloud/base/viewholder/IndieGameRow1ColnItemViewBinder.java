/*
 * Binds independent-game cards in a single horizontal row. Each card shows icon, name, tags,
 * score, a short description and an install or subscribe button, with a background and button
 * colors taken from the icon's vibrant palette color. The binder holds a ViewController and a
 * child-click listener, set through chainable setters and handed to each holder when it is
 * created. Each holder subscribes at construction to SubscribeRefreshEvent for the Activity's
 * lifetime. update records the item, reports exposure, loads images, then picks the subscribe or
 * download path by version_status.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**独游计划，rownum1基座布局*/
public class IndieGameRow1ColnItemViewBinder extends ItemViewBinder<AppStructItem, IndieGameRow1ColnItemViewBinder.IndieGameRow1ColnItemVH> {

    /**
     * Handed to holders only at creation, so viewController() must be called before holders are
     * made. The download path of update dereferences it.
     */
    private ViewController viewController;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    private Context context;

    /**
     * The context must be a BaseActivity, because each holder casts it when registering for bus
     * events.
     */
    public IndieGameRow1ColnItemViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public IndieGameRow1ColnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.block_indie_game_row1_coln_item,parent,false);
        IndieGameRow1ColnItemVH holder = FormatUtil.createVH(view, new IndieGameRow1ColnItemVH(view, context));
        holder.setViewController(viewController);
        holder.setOnChildClickListener(onChildClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull IndieGameRow1ColnItemVH holder, @NonNull AppStructItem item, int position) {
        // The current list size is pushed to the holder before every update.
        if(getAdapter() != null && getAdapter().getData() != null){
            holder.setSize(getAdapter().getData().size());
        }
        holder.update(item, position);
    }

    /**
     * Returns this for chaining. It affects only holders created after the call.
     */
    public IndieGameRow1ColnItemViewBinder viewController(ViewController viewController) {
        this.viewController = viewController;
        return this;
    }

    public IndieGameRow1ColnItemViewBinder onChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
        return this;
    }

    /**
     * Implements ISubscribeView so that its SubscribeUtil can call back with subscribe results.
     */
    public static class IndieGameRow1ColnItemVH extends RecyclerView.ViewHolder implements ISubscribeView {
        private Context context;
        private AppStructItem appStructItem;
        private int size;
        protected SubscribeUtil subscribeUtil;
        private ViewController viewController;
        private IExposureManager manager;
        /**
         * Captured once at construction, so a later change to the system font size only takes
         * effect in newly created holders.
         */
        private float fontScale;
        private AbsBlockLayout.OnChildClickListener onChildClickListener;

        private ConstraintLayout root;
        private ImageView icon;
        private TextView title;
        private ScoreTagView score;
        private TagView tag;
        private TextView desc;
        private CirProButton install;
        private ImageView background;

        public IndieGameRow1ColnItemVH(View itemView, Context context) {
            super(itemView);
            this.context = context;
            subscribeUtil = new SubscribeUtil(this, context);
            initView(itemView);
            // Each holder adds its own bus subscription, and all of them are disposed when the
            // Activity reaches DESTROY.
            register();
            Configuration configuration = context.getResources().getConfiguration();
            fontScale=configuration.fontScale;
        }


            private void register() {
            // The cast throws ClassCastException if the context is not a BaseActivity.
            Bus.get().onMainThread(SubscribeRefreshEvent.class)
                    .compose(((BaseActivity)context)
                            .bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<SubscribeRefreshEvent>() {
            @Override
            public void accept(SubscribeRefreshEvent eventModel) throws Exception {
                // Matches the event's id against the currently bound item, so a recycled holder
                // ignores events for the items it showed before.
                if (appStructItem != null && appStructItem.id == eventModel.id) {
                    subscribeUtil.updateSubscribeState(eventModel.id, eventModel.isPublished);
                    subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.w(throwable);
            }
        });
    }

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            // The icon and title ids come from the androidx.media R class, so the layout must use
            // those ids.
            icon = itemView.findViewById(androidx.media.R.id.icon);
            background = itemView.findViewById(R.id.background);
            title = itemView.findViewById(androidx.media.R.id.title);
            score = itemView.findViewById(R.id.scoreTagView);
            tag = itemView.findViewById(R.id.tag);
            install = itemView.findViewById(R.id.btnInstall);
            desc = itemView.findViewById(R.id.recommend_desc);
    }

        private void initExposureManager(AppStructItem item) {
        // The manager is looked up from the first item whose cur_page finds a fragment. While none
        // is found it stays null and the lookup is retried on the next bind.
        if (manager == null) {
            Fragment welfareFragmentViaContext = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (welfareFragmentViaContext != null) {
                manager = Exposure.with(welfareFragmentViaContext);
            }
        }
    }

        public void update(final @NonNull AppStructItem item, final int pos) {
        this.appStructItem = item;
        initExposureManager(item);
        uploadExposureEvent(item, pos);
        /* 曝光上报结束 */
        icon.setImageBitmap(null);
        root.setBackground(null);

        ImageUtil.load(item.icon, icon, ImageUtil.RADIUS_CORNER_8);
        // Loads the same icon a second time as a PaletteBitmap, with the target tied to the
        // install button. Its vibrant color drives the background and the button.
        GlideApp.with(context)
                .as(PaletteBitmap.class)
                .load(item.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(install) {

            @Override
            public void onResourceReady(@NonNull  PaletteBitmap paletteBitmap, @Nullable Transition<? super PaletteBitmap> transition) {
                int c = PaletteUtil.getColorForTarget(Target.VIBRANT, paletteBitmap.palette);
                int w = WindowUtil.dimen2px(context,R.dimen.block_indie_game_row1_coln_item_layout_width);
                int h = WindowUtil.dimen2px(context,R.dimen.block_indie_game_row1_coln_item_layout_height);
                // At fontScale 1.44 or more, a taller height dimension is used so the background
                // covers the enlarged text. At 1.3 the normal height is kept.
                int nh = fontScale>=1.44F?WindowUtil.dimen2px(context,R.dimen.block_indie_game_row1_coln_item_layout_height_big):h;
                Drawable drawable = ThemeUtils.createPureColorBg(w, nh, c, WindowUtil.dimen2px(context,R.dimen.radius_corner_8), 0.1f);
                background.setImageDrawable(drawable);
                if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    // The color is stored on the item so that onSubscribed can reuse it later.
                    item.theme = c;
                    subscribeUtil.updateSubscribeButton(viewController, item, c);
                } else {
                    updateButtonColor(viewController, install, c, item);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Subscribe items keep their button as it is on failure. Other items get -1, which
                // clears the custom button style.
                if (item.version_status != Constants.Subscribe.SUBSCRIBE_TYPE) {
                    updateButtonColor(viewController, install, -1, item);
                }
            }

        });

        tag.setTags(item.name,item.tags);
        tag.setVisibility(View.VISIBLE);
        title.setText(item.name);

        // A 20-character text becomes its first 14 characters plus "..", 16 in all. The item is
        // modified, so a rebind produces the same string. A null description is shown as empty.
        if(item.recommend_desc != null && item.recommend_desc.length() > 14){
            item.recommend_desc = String.format("%s..",item.recommend_desc.substring(0,14));
        }
        desc.setText(item.recommend_desc);
        // The numeric average score is shown through String.valueOf.
        score.setScoreWithBg(String.valueOf(item.avg_score));
        install.setTag(item.package_name);
        // The subscribe path hides the score and lets SubscribeUtil wire the button, the root
        // layout and the subscription state.
        if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
            score.setVisibility(View.GONE);
            subscribeUtil.setOnChildClickListener(onChildClickListener);
            subscribeUtil.addSubscriptionLayouts(item.id, install, null);
            subscribeUtil.setRootLayoutListener(item, getAdapterPosition(), 0);
            subscribeUtil.setInstallBtnListener(item, getAdapterPosition());
            subscribeUtil.updateSubscribeState(item.id, item.isPublished);
            subscribeUtil.updateSubscribeButton(viewController, item, null);
            // isSubscribed is recomputed from SubscribeUtil after the state has been refreshed.
            item.isSubscribed = subscribeUtil.isAlreadySubscribed(item.id);
        } else {
            score.setVisibility(View.VISIBLE);
            viewController.changeViewDisplay(item, null, true, install);
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // The position is read at click time, and 0 is passed as the last
                        // argument.
                        onChildClickListener.onDownload(item, install, getAdapterPosition(), 0);
                    }
                }
            });
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // Uses pos captured at bind time, unlike the install click, which reads
                    // getAdapterPosition when tapped.
                    onChildClickListener.onClickApp(item,pos,item.pos_hor);
        }
        }
        });



        // Title max width: for ad_platform_cpd items it is 50dp when tags.names is non-null (even
        // if empty) and 70dp otherwise. For other items it is 80dp when names is non-empty and
        // 110dp otherwise.
        if(TextUtils.equals("ad_platform_cpd",appStructItem.position_type)){
            if(appStructItem.tags != null && appStructItem.tags.names != null){
                title.setMaxWidth(WindowUtil.dip2px(context,50.0f));
            }else{
                title.setMaxWidth(WindowUtil.dip2px(context,70.0f));
            }
        }else{
            if(appStructItem.tags != null && appStructItem.tags.names != null && appStructItem.tags.names.size()>0){
                title.setMaxWidth(WindowUtil.dip2px(context,80.0f));
            }else{
                title.setMaxWidth(WindowUtil.dip2px(context,110.0f));
            }
        }

    }

        public void updateBtnSate(AppStructItem item) {
        // Only a version_status of 50 triggers a refresh here; any other status is ignored.
        if (item.version_status == 50) {
            viewController.changeViewDisplay(item, null, false, install);
        }
    }

    private void uploadExposureEvent(final @NonNull AppStructItem item, final int pos) {
        // With a manager, the upload is handed to the fragment's exposure handling. Without one,
        // it runs at once.
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
        @Override
        public void exposure() {
            realUploadExposureEvent(item, pos);
        }
        });
        } else {
            realUploadExposureEvent(item, pos);
        }
    }

    private void realUploadExposureEvent(final @NonNull AppStructItem item, int pos_hor) {
        // Items already flagged as exposed are skipped. cur_page comes from the ViewController,
        // and pos_ver is whatever was set on the item before.
        if (!item.is_uxip_exposured) {
            item.pos_hor = pos_hor;
            item.cur_page = viewController.getStatisticWdmPageName();
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, item.pos_ver);
        }
    }

    private void updateButtonColor(ViewController controller, CirProButton button, int backgroundColor, AppStructItem item) {
        // -1 stands for "no color". Because -1 is also opaque white as an ARGB int, a white
        // palette color takes this reset path too.
        if (backgroundColor != -1) {
            ViewDisplayConfig config = ViewDisplayConfig.createDefaultDisplayConfig(controller);
            config.defaultBackground = backgroundColor;
            config.defaultTextColor = -1;
            config.otherBackground = -1;
            config.otherTextColor = -1;
            config.finishBackgroud = backgroundColor;
            config.finishTextColor = -1;
            config.setCustom(true);
            button.setCustomConfig(config);
            controller.changeViewDisplay(item, null, true, button);
        } else {
            /**
             * 颜色获取失败，清除自定义配置，使用默认显示样式
             * */
            button.setCustomConfig(null);
            controller.changeViewDisplay(item, null, true, button);
        }
    }

        public void setViewController(ViewController viewController) {
        this.viewController = viewController;
    }

        public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

        public void setSize(int size){
        this.size = size;
    }

        @Override
        public void onSubscribed(AppStructItem item, boolean isShowDialog) {
        // A non-empty source_page adds page-source info from StatisticsUtil to the subscribed
        // event.
        if (!TextUtils.isEmpty(item.source_page)) {
            subscribeUtil.handleCommonSubscribedEvent(item, item.cur_page,
                    isShowDialog, StatisticsUtil.transformUxipPageSourceInfo(item));
        } else {
            subscribeUtil.handleCommonSubscribedEvent(item, item.cur_page, isShowDialog);
        }
        // A theme of 0 means no palette color was recorded, so null is passed and the button gets
        // its default coloring.
        if (item.theme != 0) {
            subscribeUtil.updateSubscribeButton(null, item, item.theme);
        } else {
            subscribeUtil.updateSubscribeButton(null, item, null);
        }
    }

        @Override
        public void onUnSubscribe(int result) {

    }

        @Override
        public void onSubscribeError(int resultCode) {
        // The dialog has an empty title. Its message is the error-title string with the code
        // appended, so code 3 gives that string followed by "3".
        subscribeUtil.showDialog("",
                context.getString(R.string.subscribe_error_code_title) + resultCode,
                context.getString(R.string.subscribe_ok));
    }

        @Override
        public void onSubscribeResultMsg(String resultMsg) {
        // Shows the result message as received, with no title.
        subscribeUtil.showDialog("", resultMsg, context.getString(R.string.subscribe_ok));
    }
}
}
