package com.meizu.cloud.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.rx.UiOptimizer;
import com.meizu.util.NavigationBarUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen fragment: builds its view through createView/initView, tells the page
 * start and stop when it is really shown, and opens other screens in BaseSecondActivity.
 */
public abstract class BaseFragment extends Fragment implements LifecycleProvider<FragmentEvent> {

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private CompositeDisposable cd = new CompositeDisposable();

    protected View mContentView;
    /** Set when a base has already run initView while it built the view. */
    protected boolean mViewInitialized;
    protected String mPageName;
    protected String mSourcePage;
    protected String mFromApp;
    protected String fromApp;
    protected UxipPageSourceInfo uxipSourceInfo;
    /**
     * Statistics page info handed to the view controllers: [1] page type, [2] source page id.
     */
    protected int[] mPageInfo = new int[3];
    private boolean navigationBarGray = true;

    private boolean mbRealPageStarted = false;
    protected boolean isPageShowing = false;
    private final BehaviorSubject<Boolean> mPageShowingSubject = BehaviorSubject.createDefault(false);

    public static void startFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null) {
            return;
        }
        BaseSecondActivity.actionFragment(activity, fragment);
    }

    public static void startSearchFragment(FragmentActivity activity, Fragment fragment) {
        startSearchFragment(activity, fragment, true, null);
    }

    public static void startSearchFragment(FragmentActivity activity, Fragment fragment, String sourcePage) {
        startSearchFragment(activity, fragment, true, sourcePage);
    }

    public static void startSearchFragment(FragmentActivity activity, Fragment fragment, boolean animate, String sourcePage) {
        if (activity == null || fragment == null) {
            return;
        }
        Bundle bundle = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        if (!TextUtils.isEmpty(sourcePage)) {
            bundle.putString("source_page", sourcePage);
        }
        bundle.putBoolean("perform_internal", true);
        fragment.setArguments(bundle);
        BaseSecondActivity.actionFragment(activity, fragment);
        if (!animate) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public UiOptimizer ui() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).ui();
        }
        return null;
    }

    public void addDisposable(Disposable disposable) {
        cd.add(disposable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        if (navigationBarGray && getActivity() != null) {
            NavigationBarUtil.setNavigationBarGray(getActivity().getWindow());
        }
        Bundle args = getArguments();
        if (args != null) {
            if (TextUtils.isEmpty(mSourcePage)) {
                mSourcePage = args.getString("source_page", null);
            }
            mFromApp = args.getString("from_app", null);
            fromApp = mFromApp;
            if (args.containsKey("uxip_page_source_info")) {
                uxipSourceInfo = args.getParcelable("uxip_page_source_info");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = createView(inflater, container, savedInstanceState);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        if (!mViewInitialized) {
            initView(mContentView != null ? mContentView : view);
        }
        mViewInitialized = false;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initView(View rootView) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBar();
    }

    protected void setupActionBar() {
    }

    public ActionBar getActionBar() {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        if (getUserVisibleHint() && !isHidden()) {
            realPageStart();
        }
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        realPageStop();
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        cd.dispose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                realPageStart();
            } else {
                realPageStop();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            if (hidden) {
                realPageStop();
            } else if (getUserVisibleHint()) {
                realPageStart();
            }
        }
    }

    private void realPageStart() {
        if (!mbRealPageStarted) {
            mbRealPageStarted = true;
            isPageShowing = true;
            mPageShowingSubject.onNext(true);
            onRealPageStart();
        }
    }

    private void realPageStop() {
        if (mbRealPageStarted) {
            mbRealPageStarted = false;
            isPageShowing = false;
            mPageShowingSubject.onNext(false);
            onRealPageStop();
        }
    }

    @CallSuper
    protected void onRealPageStart() {
        if (!TextUtils.isEmpty(mPageName)) {
            StatisticsManager.instance().onPageStart(mPageName, buildPageParams());
        }
    }

    @CallSuper
    protected void onRealPageStop() {
        if (!TextUtils.isEmpty(mPageName)) {
            StatisticsManager.instance().onPageStop(mPageName, buildPageParams());
        }
    }

    private Map<String, String> buildPageParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mSourcePage)) {
            params.put("source_page", mSourcePage);
        }
        if (!TextUtils.isEmpty(mFromApp)) {
            params.put("from_app", mFromApp);
        }
        return params;
    }

    public Observable<Boolean> isVisibleToUser() {
        return mPageShowingSubject.hide();
    }

    public String getPageName() {
        return mPageName;
    }

    public boolean isRealPageStarted() {
        return mbRealPageStarted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A page on a dark background sets false before onCreate, so the navigation bar keeps its
     * colour.
     */
    public void setNavigationBarGray(boolean gray) {
        navigationBarGray = gray;
    }
}
