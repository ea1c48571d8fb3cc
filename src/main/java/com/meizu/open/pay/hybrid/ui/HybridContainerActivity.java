/*
 * Hosts a stack of hybrid pages in one fragment container. Each page is a fresh fragment from
 * createFragment, and its "url" argument also serves as its tag and its back-stack entry name.
 * Every navigation method funnels into replaceFragment, which stores the tag of the page being
 * left in mBackRecords. finishTo and finishToLast trim that list from the end and pop the back
 * stack to match. Back and home presses go first to the most recently added BackPressedListener.
 */
package com.meizu.open.pay.hybrid.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.meizu.open.pay.base.BaseActivity;
import com.meizu.pay_hybrid.R;

import java.util.ArrayList;

public class HybridContainerActivity extends BaseActivity {
    private static final String TAG = HybridContainerActivity.class.getSimpleName();

    protected FragmentManager fragmentManager;
    /**
     * Tags of the pages navigated away from, oldest first; each start that passes a current
     * fragment appends one. An empty list means there is no recorded page to return to, so back
     * finishes the activity.
     */
    private ArrayList<String> mBackRecords;

    public interface BackPressedListener {
        boolean handleBackPressed();
        boolean handleHomePressed();
    }

    private String mCurrentPageTag;

    /**
     * Set while a replace or pop runs; a non-forced call made meanwhile is dropped, not queued.
     */
    private boolean mFragmentTransfering;

    protected ArrayList<BackPressedListener> backPressedListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        fragmentManager = getFragmentManager();
        mBackRecords = new ArrayList<String>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forced, so the first page is shown even if the transfer flag is set; no current fragment is
     * passed, so nothing is added to the back records.
     */
    public void initFragment(String url, Bundle args, boolean isAnimation) {
        replaceFragment(null, url, args, isAnimation, true);
    }

    public void startFragment(String url, Bundle data) {
        startFragment(url, data, true);
    }

    public void startFragment(String url, Bundle data, boolean isAnimation) {
        startFragment(null, url, data, isAnimation);
    }

    public void startFragment(Fragment current, String url, Bundle data) {
        startFragment(current, url, data, true);
    }

    public void startFragment(Fragment current, String url, Bundle data, boolean isAnimation) {
        replaceFragment(current, url, data, isAnimation, false);
    }

    /**
     * Always animated; the new page gets current as its target only when requestCode is above
     * zero, and finishTo later hands that target the result string.
     */
    public void startFragmentForResult(Fragment current, String url, int requestCode, Bundle data) {
        replaceFragment(current, url, data, true, false, requestCode);
    }

    private void replaceFragment(Fragment current, String url, Bundle args, boolean isAnimation, boolean force){
        replaceFragment(current, url, args, isAnimation, force, 0);
    }

    private void replaceFragment(Fragment current, String url, Bundle args, boolean isAnimation, boolean force, int requestCode) {
        if (!mFragmentTransfering || force) {
            HybridBaseFragment fragment = createFragment();

            mFragmentTransfering = true;

            // When args is given, the caller's own Bundle gets the "url" key, because it is used
            // directly rather than copied.
            Bundle data = args;
            if (data == null) {
                data = new Bundle();
            }
            data.putString("url", url);

            fragment.setArguments(data);

            if(requestCode > 0 && current != null){
                fragment.setTargetFragment(current, requestCode);
            }

            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if(isAnimation) transaction.setCustomAnimations(R.animator.fragment_open_slide_left_enter, R.animator.fragment_open_slide_left_exit, R.animator.fragment_open_slide_right_enter, R.animator.fragment_open_slide_right_exit);
            transaction.replace(getFragmentContainerId(),
                    fragment, url);
            mCurrentPageTag = url;
            transaction.addToBackStack(url);
            if (current != null) {
                // Example: opening B from A and then C from B leaves records [A's tag, B's tag],
                // so one back press returns to B and a second to A.
                mBackRecords.add(current.getTag());
            }
            try{
                transaction.commitAllowingStateLoss();
            }catch(Exception e){}
            mFragmentTransfering = false;
        }
    }

    protected HybridBaseFragment createFragment(){
        return new HybridBaseFragment();
    }

    public void finishToLast() {
        int len = mBackRecords.size();
        if (len > 0) {
            String tag = mBackRecords.get(len - 1);
            finishTo(fragmentManager.findFragmentByTag(mCurrentPageTag), tag, "");
        }
    }

    public void finishTo(Fragment fragment, String tag, String result) {

        if (!mFragmentTransfering) {
            if (mBackRecords.size() > 0) {
                mFragmentTransfering = true;

                if (tag != null) {
                    // Everything from the tag's position to the end is removed, so the tag itself
                    // leaves the list too; records [a, b, c] with tag b give idx 1 and leave [a].
                    // An unknown tag removes nothing.
                    int idx = mBackRecords.indexOf(tag);
                    if (idx >= 0) {
                        for (int i = mBackRecords.size() - 1; i >= idx; i--) { // 倒序移除
                            mBackRecords.remove(i);
                        }
                    }

                    if (fragmentManager.getBackStackEntryCount() > 0){
                        try {// 回退到该tag对应的页面
                            // Flag 0 pops only the entries above the one named tag, so that page
                            // becomes visible again; being immediate, the pop is done before
                            // mCurrentPageTag is updated.
                            fragmentManager.popBackStackImmediate(tag, 0);
                            mCurrentPageTag = tag;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "finish error:" + e);
                        }
                    }
                } else {
                    try {
                        // 未指定tag时回退到初始页面
                        fragmentManager.popBackStack(mBackRecords.get(0), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "finish error:" + e);
                    }
                    mBackRecords.clear();
                }
                mFragmentTransfering = false;
            }
        }

        // Runs even when the pop above was skipped because of the flag or an empty record list;
        // only a page started for result has a target to receive the result.
        if (fragment != null) {
            HybridBaseFragment targetFragment = (HybridBaseFragment) fragment.getTargetFragment();
            if (targetFragment != null) {
                targetFragment.invokePageCallback(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(mBackRecords!=null)
            mBackRecords.clear();

        if(backPressedListeners!=null){
            backPressedListeners.clear();
            backPressedListeners = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BackPressedListener listener = null;
        if(backPressedListeners != null && !backPressedListeners.isEmpty())
            listener = backPressedListeners.get(0);
        // Only the front listener is asked; if it does not consume the press, the last recorded
        // page is popped, or with none left the activity finishes.
        if(listener == null || !listener.handleBackPressed()){
            if (mBackRecords.size() > 0) {
                finishToLast();
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean onHomePressed() {
        BackPressedListener listener = null;
        if(backPressedListeners != null && !backPressedListeners.isEmpty())
            listener = backPressedListeners.get(0);
        if(listener != null && listener.handleHomePressed()){
            return true;
        }

        return super.onHomePressed();
    }

    public void addBackPressedListener(BackPressedListener listener){
        if(backPressedListeners == null)
            backPressedListeners = new ArrayList<BackPressedListener>();
        if(!backPressedListeners.contains(listener))
            backPressedListeners.add(0, listener);
    }

    public void removeBackPressedListener(BackPressedListener listener){
        if(backPressedListeners != null && backPressedListeners.contains(listener))
            backPressedListeners.remove(listener);
    }

    protected int getLayoutResId(){
        return R.layout.activity_open_pay_hybrid_base;
    }

    protected int getFragmentContainerId(){
        return R.id.fragment_content;
    }

}
