/*
 * Plays a single video full screen. The URL, start position, title and finish-on-end flag come
 * from intent extras written by start. onCreate builds the views and a SingleVideoPlayer over the
 * VideoPlayerView. onResume resumes playback and registers the rotation observer, onPause pauses
 * and unregisters, and onDestroy drops pending callbacks and releases the player. Tapping the
 * player toggles the controller, title bar and navigation bar, and shown controls hide themselves
 * after 3000 ms. In portrait, the controller's bottom margin is set to the navigation bar height,
 * measured lazily in a delayed runnable.
 */
package com.meizu.flyme.widget.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.common.util.NavigationBarUtils;
import com.meizu.flyme.widget.video.helper.PlayerEventReply;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.ScreenRotationObsever;
import com.meizu.util.ScreenShapeUtil;
import com.ruiwei.rv.gamecenter.R;

public class FullVideoActivity extends BaseActivity {

    /**
     * Defaults to staying open when playback ends.
     */
    public static void start(Context context,String url, long position, String titleText){
        start(context,url,position,titleText,false);
    }

    public static void start(Context context, String url, long position, String titleText,boolean finishWhenEnded) {
        Intent intent = new Intent(context,FullVideoActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("url",url);
        intent.putExtra("title_name",titleText);
        intent.putExtra("finish",finishWhenEnded);
        // NEW_TASK lets a Context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private VideoPlayerView playerView;
    private SingleVideoPlayer mVideoPlayer;
    private View backBtn;
    private ImageView playButton;
    private ImageView rotateBtn;
    private View titleContainer;
    /**
     * Set only once the delayed measurement finds a bar taller than zero. It gates
     * onConfigurationChanged and the showing and hiding of the navigation bar.
     */
    private boolean hasNavigationBar;
    /**
     * -1 means not yet measured. onResume resets it so the next margin update measures again.
     */
    private int navigationBarHeight = -1;
    private ScreenRotationObsever screenRotationObsever;
    /**
     * Mirrors the system auto-rotate setting read through ScreenRotationObsever.
     */
    private boolean isRotateEnabled;
    /**
     * Built once on the first refused rotate tap and reused, and shown only if it is not already
     * on screen.
     */
    private Toast noNetworkToast;
    /**
     * The pending margin update, removed before a new one is posted and on destroy.
     */
    private Runnable videoControllerRunnable;
    private boolean finishWhenEnded;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With auto-rotate off, the button flips the current orientation, portrait to
            // landscape or back. Any other orientation value does nothing. With auto-rotate on, a
            // toast appears instead.
            if(v == playerView.getFullVideoButton()){
                if (!isRotateEnabled) {
                    int mOrientation = getResources().getConfiguration().orientation;
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    if (noNetworkToast == null) {
                        noNetworkToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.rotate_disable), Toast.LENGTH_SHORT);
                    }
                    // A failure while checking or showing the toast is swallowed so the tap does
                    // nothing.
                    try {
                        if (noNetworkToast.getView() == null || !noNetworkToast.getView().isShown()) {
                            noNetworkToast.show();
                        }
                    } catch (Exception e) {
                    }
                }
            }else if(v == playerView){
                VideoControlView videoController = playerView.getVideoController();
                if(videoController == null){
                    return;
                }
                // Toggles the controls based on whether the controller is currently visible.
                if(playerView.getVideoController().isVisible()){
                    changeViewState(false);
                }else{
                    changeViewState(true);
                }
            }else if(v == backBtn){
                finish();
            }
        }
    };
    /**
     * Hides the controls; it is posted 3000 ms after the views are set up and again each time the
     * controls are shown.
     */
    private Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            changeViewState(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        ScreenShapeUtil.showContentInFringe(this);
        // initView must run first, because playVideo hands playerView to the player.
        initView();
        playVideo();
        // The observer is created after initView, since changeRotateBtnState needs rotateBtn.
        screenRotationObsever = new ScreenRotationObsever(this);
        this.isRotateEnabled = screenRotationObsever.getSystemSensorOn();
        changeRotateBtnState(this.isRotateEnabled);
    }

    private void initView() {
        playerView = (VideoPlayerView)findViewById(R.id.playerview);
        if(playerView == null){
            return;
        }
        playerView.setOnClickListener(clickListener);
        playerView.postDelayed(hideControllerRunnable,3000);

        playButton = playerView.getPlayButton();
        // On Wi-Fi the play button is hidden.
        if (NetworkUtil.isWifiActive(FullVideoActivity.this)) {
            playButton.setVisibility(View.GONE);
        }

        rotateBtn = playerView.getFullVideoButton();
        if(rotateBtn != null) {
            rotateBtn.setImageDrawable(ActivityCompat.getDrawable(this, R.drawable.ic_rotate));
            rotateBtn.setOnClickListener(clickListener);
        }
        playerView.getBgImg().setBackgroundColor(ActivityCompat.getColor(this,R.color.colorBlack));
        titleContainer = findViewById(R.id.titleContainer);
        gradient(titleContainer);
        backBtn = findViewById(R.id.backBtn);
        if(backBtn != null)
            backBtn.setOnClickListener(clickListener);
    }

    private void toggleTitleContainer(boolean show){
        if(titleContainer == null){
            return;
        }
        // Slides the title bar up by its own height to hide it, or back to 0 to show it, over 400
        // ms.
        titleContainer.animate().translationY(show ? 0 : -titleContainer.getHeight()).setDuration(400).start();
    }

    private void gradient(View view) {
        if(view == null){
            return;
        }
        // mutate() gives this view its own drawable state, so changing the orientation does not
        // alter other users of the same resource.
        GradientDrawable colorDrawable = (GradientDrawable) ActivityCompat.getDrawable(this, R.drawable.video_controller_gradient).mutate();
        colorDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        view.setBackground(colorDrawable);
    }

    private void playVideo(){
        Intent data = getIntent();
        if(data == null){
            return;
        }
        String url = data.getStringExtra("url");
        // Without a URL no player is created; mVideoPlayer stays null and the lifecycle methods
        // skip it.
        if(TextUtils.isEmpty(url)){
            return;
        }
        finishWhenEnded = data.getBooleanExtra("finish",false);

        String title_name = data.getStringExtra("title_name");
        if(!TextUtils.isEmpty(title_name)) {
            TextView titleTv = (TextView) findViewById(R.id.titleTv);
            if(titleTv != null){
                titleTv.setText(title_name);
            }
        }
        mVideoPlayer = new SingleVideoPlayer(FullVideoActivity.this);
        mVideoPlayer.init(playerView,url);
        // Set after init, which resets the position kept for another url; the first resume seeks here.
        playerView.setResumePosition(data.getLongExtra("position",0));
        mVideoPlayer.setPlayerEventDelegate(new PlayerEventReply(){
            @Override
            public void onBufferring() {
                super.onBufferring();

            }

            @Override
            public void onEnd() {
                super.onEnd();
                // At the end of playback the controls are shown again, or the screen closes when
                // the finish flag was passed.
                if(!finishWhenEnded) {
                    changeViewState(true);
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null)
            mVideoPlayer.resume();
        // Forces the navigation bar height to be measured again, since it may differ after
        // returning.
        navigationBarHeight = -1;
        // The margin is kept for portrait and any non-landscape orientation, and dropped in
        // landscape.
        this.modifyVideoControllerBottom(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        screenRotationObsever.registerContentObservers();
        screenRotationObsever.addScreenRotationListener(new ScreenRotationObsever.IScreenRotationListener() {
            @Override
            public void isRotationEnabled(boolean isEnabled) {
                FullVideoActivity.this.isRotateEnabled = isEnabled;
                changeRotateBtnState(isEnabled);
                // When auto-rotate is switched on, the forced orientation is released to
                // UNSPECIFIED so the sensor decides.
                if (FullVideoActivity.this.isRotateEnabled) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        });
    }

    /**
     * Dims the button to 0.3 alpha while auto-rotate is on, when tapping it only shows the toast.
     */
    private void changeRotateBtnState(boolean enable){
        if(rotateBtn != null){
            if(enable){
                rotateBtn.setAlpha(0.3f);
            }else{
                rotateBtn.setAlpha(1f);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Until a measurement finds a navigation bar, orientation changes leave the margin alone.
        if(!hasNavigationBar){
            return;
        }
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.modifyVideoControllerBottom(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.modifyVideoControllerBottom(true);
        }
    }

    /**
     * Debounces margin updates: any pending runnable is removed and a new one runs after 300 ms.
     * It measures the bar height once per reset. A true flag sets the margin to that height (for
     * example, 144 gives bottomMargin 144) and false sets 0. A measured height of 0 leaves
     * hasNavigationBar false, and it is not measured again until the next onResume.
     */
    private void modifyVideoControllerBottom(final boolean flag) {
        playerView.removeCallbacks(videoControllerRunnable);
        videoControllerRunnable = new Runnable() {
            public void run() {
                if (navigationBarHeight < 0) {
                    navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(FullVideoActivity.this);
                    if (navigationBarHeight > 0)
                        hasNavigationBar = true;
                }

                VideoControlView videoControlView = playerView.getVideoController();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoControlView.getLayoutParams();
                if (flag)
                    lp.bottomMargin = navigationBarHeight;
                else
                    lp.bottomMargin = 0;
                videoControlView.setLayoutParams(lp);
            }
        };
        playerView.postDelayed(videoControllerRunnable, 300);
    }

    @Override
    protected void onPause() {
        // Playback pauses and rotation observing stops whenever the screen leaves the foreground.
        super.onPause();
        if (mVideoPlayer != null)
            mVideoPlayer.pause();
        screenRotationObsever.unRegisterContentObservers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both pending runnables so neither touches the views after destruction.
        if(playerView != null){
            playerView.removeCallbacks(videoControllerRunnable);
            playerView.removeCallbacks(hideControllerRunnable);
        }

        if(mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    /**
     * Showing the controls restarts the 3000 ms auto-hide timer, so each tap gives a full
     * interval. Hiding posts nothing.
     */
    private void changeViewState(boolean toVisible){
        if(toVisible){
            if (hasNavigationBar)
                NavigationBarUtil.showNavigationBar(this.getWindow());
            ScreenShapeUtil.showContentInFringe(this);
            playerView.getVideoController().show();
            this.toggleTitleContainer(true);
            playerView.removeCallbacks(hideControllerRunnable);
            playerView.postDelayed(hideControllerRunnable,3000);
        }else{
            if (hasNavigationBar)
                NavigationBarUtil.hideNavigationBar(this.getWindow());
            ScreenShapeUtil.showContentInFringe(this);
            if(playerView == null){
                return;
            }
            if(playerView.getVideoController() == null){
                return;
            }
            playerView.getVideoController().hide();
            this.toggleTitleContainer(false);
        }
    }
}
