/*
 * Adapter for the download manager list, which mixes two kinds of rows. PartitionItem section
 * headers can carry one button, and DownloadWrapper rows show an icon, title, version, state text
 * and install button. groupViewType maps each view type back to its block class, and that decides
 * which layout is built. Binding fills a row from the item's current download or install state,
 * and the install button's look comes from the shared ViewController. Header-button and
 * install-button clicks are passed to an optional OnItemChildClickListener. An installed row with
 * no recorded version name gets one from the package manager on an io thread. The Disposable is
 * kept in the TextView's tag so a reused view can cancel it.
 */
package com.meizu.cloud.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fm.config.TextCompatible;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.block.customblock.PartitionItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.adapter.BaseMultiRecyclerViewAdapter;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter2;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BaseDownloadListAdapter extends BaseMultiRecyclerViewAdapter<Blockable> {
    /**
     * By default this uses a page info marked as the download manager page. The two-argument
     * constructor replaces it.
     */
    protected ViewController viewController;
    protected FragmentActivity activity;
    protected LayoutInflater inflater;
    /**
     * May be null, in which case clicks on header and install buttons do nothing.
     */
    protected OnItemChildClickListener itemChildClickListener;

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public BaseDownloadListAdapter(FragmentActivity context) {
        super();
        activity = context;
        inflater = LayoutInflater.from(context);
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        pageInfo.setDownloadManagerPage(true);
        viewController = new ViewController(context, pageInfo);
    }

    /**
     * Builds the default controller first and then overwrites it with the given one.
     */
    public BaseDownloadListAdapter(FragmentActivity context, ViewController controller) {
        this(context);
        viewController = controller;
    }

    @Override
    public BaseRecyclerViewAdapter2<Blockable>.BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewAdapter2.BaseViewHolder2 viewHolder = null;
        // A view type not registered in groupViewType, or registered for some other block class,
        // leaves the holder null.
        Class<Blockable> classType = groupViewType.existBlockClass(viewType);
        if (classType != null) {
            // The header reuses the common block container but removes the title layout's
            // background and the button's drawables, so only plain text remains.
            if (classType.equals(PartitionItem.class)) {
                View headerView = inflater.inflate(R.layout.block_item_container_v3, parent, false);
                TextView groupTitle = (TextView) headerView.findViewById(android.R.id.text1);
                TextView groupBtn = (TextView) headerView.findViewById(android.R.id.text2);
                View paddingView = headerView.findViewById(R.id.title_title_layout);
                headerView.findViewById(R.id.titleLayout);
                paddingView.setBackground(null);
                groupBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                BaseMultiRecyclerViewAdapter.GroupHeaderViewHolder holder = new BaseMultiRecyclerViewAdapter.GroupHeaderViewHolder(headerView, viewType);
                holder.groupTitle = groupTitle;
                holder.groupBtn = groupBtn;
                holder.paddingView = paddingView;
                holder.rootView = headerView;
                viewHolder = holder;
            } else if (classType.equals(DownloadWrapper.class)) {
                View view = inflater.inflate(R.layout.common_item_view, parent, false);
                FrameLayout middleLayout = (FrameLayout) view.findViewById(R.id.middle_layout);
                FrameLayout btnLayout = (FrameLayout) view.findViewById(R.id.btn_layout);
                //中间布局
                inflater.inflate(R.layout.download_middle_layout, middleLayout, true);
                TextView title = (TextView) middleLayout.findViewById(androidx.media.R.id.title);
                TextView versionName = (TextView) middleLayout.findViewById(R.id.desc);
                TextView description = (TextView) middleLayout.findViewById(R.id.description);
                //下载按钮
                inflater.inflate(R.layout.install_btn_layout, btnLayout, true);
                CirProButton installButton = (CirProButton) view.findViewById(R.id.btnInstall);
                ImageView icon = (ImageView) view.findViewById(androidx.media.R.id.icon);
                GroupItemViewHolder holder = new GroupItemViewHolder(view, viewType);
                holder.title = title;
                holder.versionName = versionName;
                holder.description = description;
                holder.installButton = installButton;
                holder.icon = icon;
                viewHolder = holder;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewAdapter2<Blockable>.BaseViewHolder2 holder, int position) {
        if (holder instanceof BaseMultiRecyclerViewAdapter.GroupHeaderViewHolder) {
            BaseMultiRecyclerViewAdapter.GroupHeaderViewHolder groupHeaderViewHolder = (BaseMultiRecyclerViewAdapter.GroupHeaderViewHolder) holder;
            final Blockable listBlock = getDataItemByViewPosition(position);
            if (listBlock != null && listBlock instanceof PartitionItem) {
                final PartitionItem partitionItem = (PartitionItem) listBlock;
                // Every header but the first gets 13dp added to its inflated top padding. The
                // inflated padding is kept on the view so a rebind does not stack the added amount.
                View view = groupHeaderViewHolder.rootView;
                Object baseTop = view.getTag(R.id.title_title_layout);
                if (baseTop == null) {
                    baseTop = view.getPaddingTop();
                    view.setTag(R.id.title_title_layout, baseTop);
                }
                // For example, where 13dp converts to 39px, an inflated top padding of 20px stays
                // 20 at position 0 and becomes 59 at any other position. This holds no matter how
                // often the view is rebound.
                int top = (Integer) baseTop;
                if (position != 0) {
                    top += WindowUtil.dip2px(BaseApplication.getContext(), 13.0F);
                }
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(),
                        view.getPaddingBottom());
                // Decides which label the downloading header's button shows.
                boolean isPaused = false;
                groupHeaderViewHolder.paddingView.setVisibility(View.GONE);
                groupHeaderViewHolder.groupTitle.setText(partitionItem.title);
                groupHeaderViewHolder.groupTitle.setVisibility(View.VISIBLE);
                if (partitionItem.hasBtn) {
                    // A Boolean stored in the partition's tag overrides the computed state.
                    // Otherwise isPaused is false only when no task is running and at least one
                    // task is paused. For example, 0 started and 2 paused gives false, so the
                    // button shows btnText2.
                    if (partitionItem.tag != null) {
                        isPaused = (Boolean) partitionItem.tag;
                    } else {
                        DownloadTaskFactory taskFactory = DownloadTaskFactory.getInstance(activity.getApplicationContext());
                        if (taskFactory.getStartedTaskCount() > 0 || taskFactory.getAllPauseTask().size() <= 0) {
                            isPaused = true;
                        }
                    }
                    // Stored on the button under the partition's id so a listener that only has
                    // the view can read which state was shown.
                    groupHeaderViewHolder.groupBtn.setTag(partitionItem.id, Boolean.valueOf(isPaused));
                    // Only the downloading partition switches between two labels; every other
                    // partition always shows btnText.
                    if (partitionItem.id == R.id.partition_downloading) {
                        if (isPaused) {
                            groupHeaderViewHolder.groupBtn.setText(partitionItem.btnText);
                        } else {
                            groupHeaderViewHolder.groupBtn.setText(partitionItem.btnText2);
                        }
                    } else {
                        groupHeaderViewHolder.groupBtn.setText(partitionItem.btnText);
                    }
                    groupHeaderViewHolder.groupBtn.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind so a reused header reports the partition
                    // it shows now.
                    groupHeaderViewHolder.groupBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemChildClickListener != null) {
                                itemChildClickListener.onTitleButtonClick(v, partitionItem);
                            }
                        }
                    });
                } else {
                    // a reused header keeps no button of the partition it showed before
                    groupHeaderViewHolder.groupBtn.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof GroupItemViewHolder) {
            GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) holder;
            final Blockable block = getDataItemByViewPosition(position);
            final Blockable donwloadBlock = getDataItemByViewPosition(position + 1);
            if (block != null && block instanceof DownloadWrapper) {
                final DownloadWrapper downloadWrapper = (DownloadWrapper) block;
                groupItemViewHolder.itemView.setTag(downloadWrapper.getPackageName());
                groupItemViewHolder.title.setText(downloadWrapper.getAppName());
                ImageUtil.load(downloadWrapper.getIcon(), groupItemViewHolder.icon, ImageUtil.RADIUS_CORNER_8);
                groupItemViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (itemChildClickListener != null) {
                            itemChildClickListener.onInstallButtonClick(v, downloadWrapper);
                        }
                    }
                });
                // Installed rows show a version, using the history version for history tasks.
                // Every other state hides the version and cancels any lookup still pending from an
                // earlier bind of this reused view.
                if (downloadWrapper.getCurrentState() == State.InstallState.INSTALL_SUCCESS) {
                    groupItemViewHolder.versionName.setVisibility(View.VISIBLE);
                    loadVersionName(groupItemViewHolder.versionName, downloadWrapper.getPackageName(), downloadWrapper.isHistoryTask() ? downloadWrapper.getHistoryVersionName() : downloadWrapper.getVersionName());
                    groupItemViewHolder.description.setText(getDescription(downloadWrapper));
                } else {
                    groupItemViewHolder.versionName.setVisibility(View.GONE);
                    // 停止获取设备安装应用版本
                    stopLoadVersionName(groupItemViewHolder.versionName);
                    groupItemViewHolder.description.setText(getDescription(downloadWrapper));
                }
                // The install button's text and progress are left to the ViewController, based on
                // the app item.
                viewController.changeViewDisplay(downloadWrapper.getAppStructItem(), null, true, groupItemViewHolder.installButton);
            }
        }
    }


    /**
     * The TextView's tag holds the Disposable of a pending version lookup. Disposing it keeps a
     * late result from writing into a view that now shows another package.
     */
    private void stopLoadVersionName(TextView versionNameTxt) {
        final Object tag = versionNameTxt.getTag();
        if (tag != null) {
            Disposable oldDisposable = (Disposable) tag;
            if (!oldDisposable.isDisposed()) {
                oldDisposable.dispose();
            }
            versionNameTxt.setTag(null);
        }
    }

    /**
     * Any previous lookup is always cancelled first. A non-empty name is shown right away.
     * Otherwise the installed version is read off the main thread and set on the main thread, and
     * the subscription is kept in the tag until it is cancelled.
     */
    private void loadVersionName(final TextView versionNameTxt, final String packageName, String versionName) {
        stopLoadVersionName(versionNameTxt);
        if (!TextUtils.isEmpty(versionName)) {
            versionNameTxt.setText(versionName);
        } else {
            versionNameTxt.setTag(Observable.just(packageName).map(new Function<String, String>() {
                @Override
                public String apply(String name) throws Exception {
                    return PackageManagerHelper.getAppVersionString(BaseApplication.getContext(), name);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String versionName) throws Exception {
                    versionNameTxt.setText(versionName);
                }
            }));
        }
    }

    /**
     * Builds the row's second text line from the task state and returns null for any state not
     * listed here.
     */
    public String getDescription(DownloadWrapper task) {
        State.StateEnum currentState = task.getCurrentState();
        String desc = null;
        if (currentState == State.InstallState.INSTALL_SUCCESS) {
            desc = DateTimeUtils.formatTimeStampString(activity, task.getCompleteTime(), 6);
        } else if (State.isErrorState(currentState)) {
            desc = task.getErrorDescription(activity);
        } else if (currentState == State.DownloadState.TASK_STARTED) {
            // While downloading, the text is "downloaded/total", three spaces, then the speed.
            // Each size is formatted with the sizeUnit array, and the speed gets the first entry
            // of the speed array appended.
            desc = String.format("%s   %s", String.format("%s/%s",
                    FormatUtil.fileSizeFormat(task.getDownloadedSize(), activity.getResources()
                            .getStringArray(R.array.sizeUnit)), FormatUtil.fileSizeFormat(task
                            .getFileSize(), activity.getResources().getStringArray(R.array.sizeUnit))),
                    FormatUtil.fileSizeFormat(task.getSpeedBps(), activity.getResources()
                            .getStringArray(R.array.sizeUnit)) + activity.getResources()
                            .getStringArray(R.array.speed)[0]);
        } else if (currentState == State.DownloadState.TASK_PAUSED) {
            String tip = null;
            // Paused tasks show the same size pair, followed by a paused tip for auto-start tasks
            // or a pre-install tip for the rest.
            if (task.isAutoStart()) {
                tip = activity.getString(R.string.paused);
            } else {
                tip = activity.getString(R.string.pre_install_tips);
            }
            desc = String.format("%s   %s", String.format("%s/%s",
                    FormatUtil.fileSizeFormat(task.getDownloadedSize(), activity.getResources()
                            .getStringArray(R.array.sizeUnit)), FormatUtil.fileSizeFormat(task.getFileSize(),
                            activity.getResources().getStringArray(R.array.sizeUnit))), tip);
        } else if (currentState == State.UrlState.FETCHING) {
            desc = activity.getString(R.string.fetching_url);
        } else if (currentState == State.InstallState.INSTALL_START) {
            desc = activity.getString(R.string.installing);
        } else if (currentState == State.DownloadState.TASK_WAITING) {
            desc = activity.getString(R.string.waiting_download);
            // The waiting text becomes the suffix after the size pair, in the same layout as the
            // paused case.
            desc = String.format("%s   %s", String.format("%s/%s",
                    FormatUtil.fileSizeFormat(task.getDownloadedSize(), activity.getResources().getStringArray(R.array.sizeUnit)),
                    FormatUtil.fileSizeFormat(task.getFileSize(),
                            activity.getResources().getStringArray(R.array.sizeUnit))), desc);
        } else if (currentState == State.DownloadState.TASK_COMPLETED) {
            // TextCompatible supplies the resource id for the waiting-to-install text.
            desc = activity.getString(TextCompatible.waitingInstallTextId());
        }
        return desc;
    }

    /**
     * Implemented by the screen that owns the list. It gets header-button clicks with their
     * partition and install-button clicks with their task.
     */
    public interface OnItemChildClickListener {
        void onTitleButtonClick(View view, PartitionItem partitionItem);

        void onInstallButtonClick(View view, DownloadWrapper downloadWrapper);
    }

    private class GroupItemViewHolder extends BaseRecyclerViewAdapter2.BaseViewHolder2 {
        TextView versionName;
        TextView title;
        CirProButton installButton;
        ImageView icon;
        TextView description;
        /**
         * Holds the viewType passed to the constructor, not an adapter position.
         */
        int position;

        public GroupItemViewHolder(View itemView, int viewType) {
            super(itemView, true);
            this.position = viewType;
        }
    }
}
