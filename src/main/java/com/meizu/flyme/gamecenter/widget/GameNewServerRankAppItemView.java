/*
 * Binds one row of a new-server ranking: the game's icon, title and tags, the first server's
 * opening time and name, either a score or a size and download line, and a remind button. Servers
 * after the first are added as extra rows to a collapsible layout, and setExpanded controls that
 * layout's visibility. Tapping the button checks calendar permissions, fetches reminder details on
 * an IO thread, then on the main thread stores them, adds a calendar event and marks the button as
 * reminded. The remindedIds set keeps reminded state across rebinding, and mBoundServerId lets
 * async replies tell whether the row still shows the same server.
 */
package com.meizu.flyme.gamecenter.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.NewServerStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.SubscribeInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.util.CalendarUtils;
import com.meizu.util.ToastUtil;
import com.meizu.util.TypefaceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import flyme.support.v7.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import timber.log.Timber;

public class GameNewServerRankAppItemView extends CommonListItemView {
    /**
     * Ids whose button shows as reminded. The six-argument constructor replaces this empty set
     * with the caller's, so every row built with the same set shares it.
     */
    private Set<Long> remindedIds = new HashSet<>();
    boolean expanded = false;
    private SparseArray<View> mNewServerDescriptionViews = new SparseArray<>();
    /**
     * Request code for the permission page started by startRequestPermissionActivity; the result
     * arrives in the hosting activity's onActivityResult.
     */
    private final int APP_PERMISSION_REQUEST_CODE = 100;
    /**
     * When true, the row shows the score tag instead of the size and download text.
     */
    private boolean showScore;
    /**
     * First-server id of the item most recently bound. It is compared in the reminder callback
     * because the row can be rebound to another item before the network reply arrives.
     */
    private long mBoundServerId;

    public GameNewServerRankAppItemView(Context context) {
        super(context);
        this.initView(context);
    }

    /**
     * Inflates the given layout instead of the default new_server_item; that layout needs the same
     * view ids that initView looks up.
     */
    public GameNewServerRankAppItemView(Context context, int layout) {
        super(context);
        this.initView(context, layout);
    }

    public GameNewServerRankAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public GameNewServerRankAppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public GameNewServerRankAppItemView(Context context, ViewController viewController) {
        super(context);
        this.initView(context);
    }

    /**
     * initView runs before showScore and remindedIds are assigned, which works because it reads
     * neither.
     */
    public GameNewServerRankAppItemView(Context context, ViewController viewController, boolean showScore, Set<Long> remindedIds) {
        super(context);
        this.initView(context);
        this.showScore = showScore;
        this.remindedIds = remindedIds;
    }

    public View inflateRootView(Context context) {
        return this.inflateRootView(context, R.layout.new_server_item);
    }

    public View inflateRootView(Context context, int resource) {
        LayoutInflater inflate = LayoutInflater.from(context);
        // With a non-null root and attachToRoot true, inflate adds the layout's views to this view
        // and returns this view itself.
        return inflate.inflate(resource, this);
    }

    public ConstraintLayout mRootLayout;
    public ImageView mIconImageView;
    public TextView mTxtTitle;
    public TagView mTagView;
    public TextView mTxtBottom;
    public TextView mTxtTime;
    public TextView mTxtServer;
    public TextView mIndexTxt;
    public CirProButton btnInstall;
    public CheckBox mPublishTime;
    public LinearLayout mNewServerMoreLayout;
    public ScoreTagView scoreTagView;
    public View mServerContainer;

    private Context mContext;

    public final void initView(Context context) {
        this.initView(context, -1);
    }

    public void initView(Context context, int layoutId) {
        View rootView;
        if (layoutId == -1) {
            rootView = this.inflateRootView(context);
        } else {
            rootView = this.inflateRootView(context, layoutId);
        }

        this.mRootLayout = rootView.findViewById(R.id.root);
        this.mIconImageView = rootView.findViewById(R.id.icon);
        this.mTxtTitle = rootView.findViewById(R.id.txt_title);
        this.mTagView = rootView.findViewById(R.id.tagView);
        this.mTxtBottom = rootView.findViewById(R.id.txt2);
        this.mServerContainer = rootView.findViewById(R.id.time);
        // These two are searched inside the R.id.time container so they resolve to its children,
        // even though mTxtBottom uses the same txt2 id looked up from the root.
        this.mTxtTime = mServerContainer.findViewById(R.id.txt1);
        this.mTxtServer = mServerContainer.findViewById(R.id.txt2);
        this.mIndexTxt = rootView.findViewById(R.id.txt_index);
        mIndexTxt.setTypeface(TypefaceUtils.sfproSemiCondensedBold(context));
        this.btnInstall = rootView.findViewById(R.id.installBtn);
        this.mPublishTime = rootView.findViewById(R.id.publish_time);
        this.mNewServerMoreLayout = rootView.findViewById(R.id.new_server_more);
        this.scoreTagView = rootView.findViewById(R.id.scoreTagView);
        mContext = context;

        this.setClickable(true);
    }

    /**
     * Only shows or hides the extra-server rows; bindView fills them.
     */
    public void setExpanded(boolean expand) {
        if (!expand) {
            expanded = false;
            mNewServerMoreLayout.setVisibility(View.GONE);
        } else {
            expanded = true;
            mNewServerMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据 index 获取开服描述视图，并填入开服时间和名称
     */
    private View getNewServerDescriptionView(int index, long time, String name) {
        View view = mNewServerDescriptionViews.get(index);
        if (view == null) {
            // Inflating with a null parent drops the root's layout_ attributes, so the
            // LinearLayout applies its default layout params when the row is added.
            view = LayoutInflater.from(getContext()).inflate(R.layout.new_server_time_layout_f7, null);
        }
        TextView txtTime = view.findViewById(R.id.txt1);
        TextView txtServer = view.findViewById(R.id.txt2);

        updateServer(txtTime, txtServer, time, name);

        return view;
    }

    private void updateServer(TextView txtTime, TextView txtServer, long time, String name) {
        // time is in seconds and is shown as 24-hour HH:mm in the device zone. With a UTC default
        // zone, a time of 5400 becomes 5,400,000 ms and shows 01:30.
        Calendar startCal = Calendar.getInstance(TimeZone.getDefault());
        startCal.setTimeInMillis(time * 1000L);

        txtTime.setText(String.format("%02d:%02d", startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE)));
        txtServer.setText(name);
    }

    @Override
    public void bindView(AppUpdateStructItem item, final int position) {
        // Cleared first because the view is reused; without this, each bind would append to the
        // rows left from earlier items.
        mNewServerMoreLayout.removeAllViews();
        // Starts at 1 because the first server is shown in the main row; three servers give two
        // extra rows.
        for (int i = 1; i < item.server.size(); i++) {
            NewServerStructItem serverStructItem = item.server.get(i);
            View descItemView = getNewServerDescriptionView(i, serverStructItem.time, serverStructItem.name);
            mNewServerMoreLayout.addView(descItemView);
        }

        // With a single server, the expand toggle and extra rows are hidden. Otherwise only the
        // toggle is shown, and the extra rows keep whatever visibility setExpanded last set.
        if (item.server.size() == 1) {
            mPublishTime.setVisibility(View.GONE);
            mNewServerMoreLayout.setVisibility(View.GONE);
        } else {
            mPublishTime.setVisibility(View.VISIBLE);
        }

        if (mIconImageView != null) {
            ImageUtil.load(item.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name, item.tags);

        // item.server must hold at least one entry, since get(0) here and below throws on an empty
        // list.
        updateServer(mTxtTime, mTxtServer, item.server.get(0).time, item.server.get(0).name);
        //评分
        if (showScore) {
            scoreTagView.setVisibility(View.VISIBLE);
            mTxtBottom.setVisibility(View.GONE);
            scoreTagView.setScoreNoBg(item.avg_score);
        } else {
            scoreTagView.setVisibility(View.GONE);
            mTxtBottom.setVisibility(View.VISIBLE);
            //应用大小
            String fileSize = FormatUtil.fileSizeFormat(item.size, getResources().getStringArray(R.array.sizeUnit));
            // The count line is the formatted download count followed directly by the
            // playing-users label.
            String countText = String.format("%s%s", FormatUtil.formatAppDownloadCounts(getContext(),
                    item.download_count), getResources().getString(R.string.new_server_user_playing));
            setSizeAndInstall(mTxtBottom, item, fileSize, countText);
        }
        // Captured as final so the click listener and its callback keep this bind's server id even
        // after the row is rebound.
        final long serverId = item.server.get(0).id;
        mBoundServerId = serverId;
        btnInstall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCalendarPermission()) {
                    // Fetches reminder details for this server on an IO thread and handles the
                    // reply on the main thread, where views and toasts may be touched.
                    Api.gameService().request2OpenServiceInfo(serverId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Wrapper<SubscribeInfo.RemindersInfo>>() {
                                @Override
                                public void accept(Wrapper<SubscribeInfo.RemindersInfo> result) throws Exception {
                                    if (result != null && result.getValue() != null) {
                                        long startTime = result.getValue().time;
                                        // Checked again because the permission may have been
                                        // revoked while the request was in flight; in that case
                                        // the reply is dropped.
                                        if (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }

                                        // A non-positive start time means no reminder is stored or
                                        // shown.
                                        if (startTime > 0) {
                                            SubscribeInfo.RemindersInfo info = result.getValue();
                                            long appId = info.businessId;
                                            int type = info.type;
                                            String message = info.message;
                                            String successMessage = info.successMessage;
                                            // Saves the reminder, adds the calendar event, then
                                            // shows the success message from the reply.
                                            SharedPreferencesUtil.saveOrUpdateReminderInfo(mContext, appId, startTime, type);
                                            CalendarUtils.addCalendarEvent(mContext, startTime, appId, message);
                                            ToastUtil.showToast(mContext, successMessage);
                                            // Only a row still bound to this server updates its
                                            // button; a recycled row now showing another item is
                                            // left alone.
                                            if (mBoundServerId == serverId) {
                                                updateBtn(true);
                                            }
                                            // Recorded in the shared set so that later binds can
                                            // show the reminded state.
                                            remindedIds.add(appId);

                                            //UXIP统计
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("app_id", item.id + "");
                                            map.put("pos_ver", position + "");
                                            StatisticsManager.instance().onEventOnlyForUXIP("remind_click", "Page_new_server", map);
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Timber.w(throwable);
                                }
                            });
                } else {
                    // Without both permissions, the request goes through the activity currently in
                    // the foreground; if there is none, the tap does nothing.
                    Foreground foreground = Foreground.get(BaseApplication.getApplication());
                    if (foreground == null) {
                        return;
                    }
                    Activity activity = foreground.activity();
                    if (activity == null) {
                        return;
                    }
                    // Rationale is only reported from Android M on, after the user has denied one
                    // of the calendar permissions. That case shows an explanation dialog that
                    // leads to the permission page instead of the system prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity
                            .shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR) ||
                            activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR))) {
                        showCalendarPermissionDialog(activity);
                    } else {
                        // Otherwise the system prompt asks for both permissions. Its result is not
                        // acted on, so after granting, the user taps again to take the permitted
                        // path.
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        rxPermissions.request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean success) throws Exception {
                                    }
                                });
                    }
                }
            }
        });
        // Button state is restored from the shared set on every bind. This runs after the listener
        // is set because the reminded state removes it.
        if (remindedIds.contains(serverId)) {
            updateBtn(true);
        } else {
            updateBtn(false);
        }
    }

    /**
     * Both the write and read calendar permissions must be granted.
     */
    private boolean hasCalendarPermission() {
        return ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    private void showCalendarPermissionDialog(final Activity activity) {
        AlertDialog.Builder hint = new AlertDialog.Builder(activity);
        hint.setTitle(activity.getString(R.string.calendar_permision_dialog_title));
        hint.setMessage(activity.getString(R.string.calendar_permision_dialog_message));
        hint.setPositiveButton(activity.getString(R.string.calendar_permision_dialog_ok_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 权限管理
                        startRequestPermissionActivity(activity);
                    }
                });

        hint.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // DO NOTHING
            }
        });
        // show() displays the dialog and returns it; the returned dialog is handed to
        // AlertUtil.bindLifeCycler along with the activity.
        AlertUtil.bindLifeCycler(activity, hint.show());
    }

    private void startRequestPermissionActivity(final Activity activity) {
        // go to privacy permission page
        Intent intent = new Intent("com.meizu.flyme.permissioncontroller.SHOW_APPSEC")
                .putExtra("style_full_lite", false)
                .putExtra("packageName", activity.getPackageName())
                .putExtra("permission", Manifest.permission.WRITE_CALENDAR);
        // Launches the activity registered for this custom action, passing this package and
        // WRITE_CALENDAR as extras; request code 100 identifies the result.
        activity.startActivityForResult(intent, APP_PERMISSION_REQUEST_CODE);
    }

    /**
     * Builds the bottom line. When the app is downloaded or a patch exists, the full size is
     * struck through and followed by the downloaded label or the patch size, then the count;
     * otherwise size and count are separated by three spaces.
     */
    private void setSizeAndInstall(TextView bottomTxt, AppUpdateStructItem item, String size, String countText) {
        CharSequence linedText = null;
        if (item.isDownload) {
            String txt = String.format("%s  %s  %s", size, getContext().getText(R.string.update_downloaded), countText);
            // The strikethrough covers only the size: for a size of "50MB" it runs from 0 to 4.
            linedText = getLinedString(txt, 0, size.length());
        } else if (item.patchSize > 0) {
            String txt = String.format("%s  %s  %s", size, FormatUtil.fileSizeFormat(item.patchSize, getResources()
                    .getStringArray(R.array.sizeUnit)), countText);
            linedText = getLinedString(txt, 0, size.length());
        }

        if (linedText == null) {
            String txt = String.format("%s   %s", size, countText);
            bottomTxt.setText(txt);
        } else {
            bottomTxt.setText(linedText);
        }
    }

    /**
     * Marks characters from start to end-1 with a strikethrough; an empty source gets no span.
     */
    private SpannableString getLinedString(CharSequence source, int start, int end) {
        SpannableString spannableString = new SpannableString(source);
        if (!TextUtils.isEmpty(source)) {
            spannableString.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Sets the remind text and style. The reminded state greys the button and removes its click
     * listener so further taps do nothing, while the other state uses the theme color.
     */
    private void updateBtn(boolean isReminded) {
        TextView textView = btnInstall.getTextView();
        textView.setText(getResources().getString(isReminded ? R.string.reminded : R.string.remind_me));
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        textView.setTypeface(typeface);
        btnInstall.showText(true, false);
        textView.setEnabled(true);
        if (isReminded) {
            ButtomUtils.setUnableButton(textView);
            btnInstall.setOnClickListener(null);
        } else
            ButtomUtils.setBackgroundAndTextColorDrawable(textView, getResources().getColor(R.color.theme_color), !isReminded);
    }
}
