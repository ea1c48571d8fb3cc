/*
 * Base for list fragments that show a floating view over a recycler list. createView inflates a
 * shared layout and fills one of two view stubs, then initView finds the floating view and
 * registers the fragment as its click listener. The stub choice is read from a flag when the view
 * is created, so setUsePullRefreshRecyclerView matters only if called before that. Both float
 * callbacks do nothing here.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.GameBlockListFloatAdPresenter;
import com.meizu.cloud.app.widget.FloatingView;
import com.meizu.cloud.base.fragment.BaseAppMoreListFragment;
import com.ruiwei.rv.gamecenter.R;

public abstract class BaseFloatAdFragment extends BaseAppMoreListFragment<Object> implements FloatingView.OnFloatClickListener {
    protected GameBlockListFloatAdPresenter floatAdPresenter;
    protected AppAdStructItem floatAdItem;

    protected FloatingView floatView;
    /**
     * Defaults to true, so the pull-to-refresh list is inflated unless it is switched off before
     * the view is created.
     */
    private boolean usePullRefreshRecyclerView = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Changing this after createView has run leaves the already inflated list in place.
     */
    public void setUsePullRefreshRecyclerView(boolean flag) {
        usePullRefreshRecyclerView = flag;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the root is returned to the caller rather than added to
        // container here.
        View root = inflater.inflate(R.layout.base_list_fragment_with_float_view, container, false);
        // Pick the list variant: pull-to-refresh or overscroll
        if (usePullRefreshRecyclerView) {
            ViewStub stub = (ViewStub) root.findViewById(R.id.recyclerview_with_pull_refresh_viewstub);
            stub.inflate();
        } else {
            ViewStub stub = (ViewStub) root.findViewById(R.id.recyclerview_with_overscroll_viewstub);
            stub.inflate();
        }
        return root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Relies on the layout inflated in createView containing float_view; without the listener,
        // neither float callback below would be called.
        floatView = (FloatingView) view.findViewById(R.id.float_view);
        floatView.setOnFloatClickListener(this);
    }


    /**
     * Does nothing in this class.
     */
    @Override
    public void floatCloseClick() {

    }


    @Override
    public void floatClick(View v) {

    }
}
