package com.meizu.cloud.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meizu.cloud.app.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one kind side by side, one per tag; the tags sit in a flow of words above the pages,
 * and a tap on a tag shows its page.
 */
public abstract class BaseMultiFragment<T> extends BaseLoadMoreFragment<T> {

    /** 1: the pages alone; 2: the tags over the pages. */
    protected int mPageMode = 1;
    protected View mTagLayout;
    protected int mTopMargin = 0;
    protected ViewPager mViewPager;
    protected MultiFragmentAdatper mMultiAdapter;

    protected abstract MultiFragmentAdatper createMultiAdapter();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FlowLayout tags = new FlowLayout(inflater.getContext());
        tags.setVisibility(View.GONE);
        root.addView(tags, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ViewGroup root = (ViewGroup) rootView;
        mTagLayout = root.getChildAt(0);
        mViewPager = (ViewPager) root.getChildAt(1);
        mMultiAdapter = createMultiAdapter();
        mViewPager.setAdapter(mMultiAdapter.pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTag(position);
            }
        });
    }

    private void showTags(List<String> names) {
        if (!(mTagLayout instanceof ViewGroup)) {
            return;
        }
        ViewGroup tags = (ViewGroup) mTagLayout;
        tags.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            TextView tag = new TextView(tags.getContext());
            tag.setText(names.get(i));
            int pad = (int) (8 * tags.getResources().getDisplayMetrics().density);
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            final int position = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tags.addView(tag);
        }
        mTagLayout.setVisibility(mPageMode == 2 && names.size() > 1 ? View.VISIBLE : View.GONE);
        selectTag(mViewPager.getCurrentItem());
    }

    private void selectTag(int position) {
        if (!(mTagLayout instanceof ViewGroup)) {
            return;
        }
        ViewGroup tags = (ViewGroup) mTagLayout;
        for (int i = 0; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Told false when a tab animation starts and true when it ends.
     */
    public interface AnimatorCallback {
        void setAnimatorStatus(boolean status);
    }

    /**
     * The tags of the pages, and how each one's page is made.
     */
    public abstract class MultiFragmentAdatper<D> {

        private final List<D> mData = new ArrayList<>();
        private final List<FragmentHolder> mHolders = new ArrayList<>();

        final FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return holder(position).fragment;
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return holder(position).title;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };

        public abstract FragmentHolder createItemFrament(int position);

        private FragmentHolder holder(int position) {
            while (mHolders.size() <= position) {
                mHolders.add(null);
            }
            FragmentHolder holder = mHolders.get(position);
            if (holder == null) {
                holder = createItemFrament(position);
                mHolders.set(position, holder);
            }
            return holder;
        }

        public void swapData(List<D> data) {
            mData.clear();
            mHolders.clear();
            if (data != null) {
                mData.addAll(data);
            }
            pagerAdapter.notifyDataSetChanged();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                names.add(String.valueOf(holder(i).title));
            }
            showTags(names);
        }

        public D getItem(int position) {
            return mData.get(position);
        }

        public int getCount() {
            return mData.size();
        }

        public class FragmentHolder {
            public final Fragment fragment;
            public final String title;
            public final String tag;

            public FragmentHolder(Fragment fragment, String title, String tag) {
                this.fragment = fragment;
                this.title = title;
                this.tag = tag;
            }
        }
    }
}
