package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.SearchSuggestModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.SearchHotItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * The search page: a search field in the action bar; while it is empty, the recommended games
 * (and hot words) below; while typing, the suggested words and games; on search, the results.
 */
public abstract class BaseRecomSearchFragment extends BaseFragment implements BaseCommonActivity.BackPressedListener {

    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    protected ViewController mViewControler;
    protected BaseRecyclerViewAdapter mAdapter;
    protected ListView mTipListView;
    protected TipArrayAdapter mTipArrayAdapter;
    protected ArrayList<Object> mDataSearchTip = new ArrayList<>();
    protected View mHotLayout;
    protected View mEmptyLayout;
    protected View mSearchResultLayout;
    protected CountDownTimer mCountDownTimer;
    protected boolean mIsKeyboardLenove = false;
    protected String mQuixeySearchId;
    protected String mQuixeySessionId;

    private MzRecyclerView mRecyclerView;
    private EditText mSearchEdit;
    private String mWdmSearchId;
    private long mLastClickTime;
    private Disposable mSuggestDisposable;
    private final State.StateCallbackAdapter mStateCallback = new State.StateCallbackAdapter() {
        @Override
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
            notifyStateChange(wrapper);
        }

        @Override
        public void onInstallStateChange(DownloadWrapper wrapper) {
            notifyStateChange(wrapper);
        }
    };

    public abstract BaseRecyclerViewAdapter createRecyclerAdapter();

    public abstract BaseRankAdapter createRankAdapter(FragmentActivity activity, ViewController viewControler);

    protected abstract TipArrayAdapter createTipArrayAdapter();

    public abstract void doSearchFinally(String query, String searchType);

    protected abstract void getRecomData(boolean isMore);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPageName = "Page_search";
        mViewControler = new ViewController(getActivity(), new ViewControllerPageInfo());
        mViewControler.setStatisticWdmPageName(mPageName);
        mQuixeySessionId = UUID.randomUUID().toString();
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallback);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_recom_search, container, false);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mSearchResultLayout = root.findViewById(R.id.search_result);
        mEmptyLayout = root.findViewById(R.id.empty_layout);
        mTipListView = (ListView) root.findViewById(R.id.start_search_tips);
        mHotLayout = root.findViewById(R.id.start_search_hot_layout);
        mRecyclerView = (MzRecyclerView) root.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = createRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mTipArrayAdapter = createTipArrayAdapter();
        mTipListView.setAdapter(mTipArrayAdapter);
        mTipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mTipArrayAdapter.getItem(position);
                if (item instanceof AppStructItem) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source_page", "Page_searchResultAuto");
                    jump2Details((AppStructItem) item, bundle, position);
                } else if (item != null) {
                    search(item.toString(), "suggest");
                }
            }
        });
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).setBackPressedListener(this);
        }
        getRecomData(false);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        mSearchEdit = new EditText(getActivity());
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final SearchHotItem tip = getArguments() != null ? (SearchHotItem) getArguments().getParcelable("CURRENT_TIP") : null;
        mSearchEdit.setHint(tip != null && !TextUtils.isEmpty(tip.title) ? tip.title : getString(R.string.search_go));
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                requestSuggest(s.toString().trim());
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                if (TextUtils.isEmpty(query) && tip != null && !TextUtils.isEmpty(tip.title) && v.getHint() != null) {
                    query = v.getHint().toString();
                }
                if (!TextUtils.isEmpty(query)) {
                    search(query, "manual");
                }
                return true;
            }
        });
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mSearchEdit);
    }

    public EditText getSearchEditText() {
        return mSearchEdit;
    }

    /** Runs the search of a query, as typed or as picked. */
    protected void search(String query, String searchType) {
        if (mSearchEdit != null && !query.equals(mSearchEdit.getText().toString())) {
            mSearchEdit.setText(query);
            mSearchEdit.setSelection(query.length());
        }
        hideKeyboard();
        mWdmSearchId = UUID.randomUUID().toString();
        mQuixeySearchId = mWdmSearchId;
        if (mSuggestDisposable != null) {
            mSuggestDisposable.dispose();
        }
        mTipListView.setVisibility(View.GONE);
        doSearchFinally(query, searchType);
    }

    private void requestSuggest(final String query) {
        if (mSuggestDisposable != null) {
            mSuggestDisposable.dispose();
        }
        if (TextUtils.isEmpty(query)) {
            mDataSearchTip.clear();
            mTipArrayAdapter.notifyDataSetChanged();
            mTipListView.setVisibility(View.GONE);
            if (isSearchResultVisible()) {
                hideSearchResult();
            } else {
                setHotListLayoutVisibility(View.VISIBLE);
            }
            return;
        }
        mSuggestDisposable = Api.gameService().request2SearchSuggest(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<SearchSuggestModel>>() {
                    @Override
                    public void accept(ResultModel<SearchSuggestModel> model) {
                        showSuggest(model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                    }
                });
        addDisposable(mSuggestDisposable);
    }

    private void showSuggest(ResultModel<SearchSuggestModel> model) {
        mDataSearchTip.clear();
        if (model != null && model.getValue() != null && model.getValue().data != null) {
            SearchSuggestModel.Data<AppUpdateStructItem> data = model.getValue().data;
            if (data.apps != null) {
                mDataSearchTip.addAll(data.apps);
            }
            if (data.games != null) {
                mDataSearchTip.addAll(data.games);
            }
            if (data.words != null) {
                mDataSearchTip.addAll(data.words);
            }
        }
        mTipArrayAdapter.notifyDataSetChanged();
        if (isSearchResultVisible() || mDataSearchTip.isEmpty()) {
            mTipListView.setVisibility(View.GONE);
            return;
        }
        mTipListView.setVisibility(View.VISIBLE);
        setHotListLayoutVisibility(View.INVISIBLE);
    }

    private void hideKeyboard() {
        if (mSearchEdit == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    public MzRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public String getWdmSearchId() {
        return mWdmSearchId;
    }

    public void showSearchResult() {
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mTipListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        setHotListLayoutVisibility(View.INVISIBLE);
    }

    public void hideSearchResult() {
        mSearchResultLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        setHotListLayoutVisibility(View.VISIBLE);
    }

    public boolean isSearchResultVisible() {
        return mSearchResultLayout != null && mSearchResultLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isVoiceVisible() {
        return false;
    }

    /** True once a short while has passed since the last accepted tap. */
    protected boolean isTimeOut() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    public void setHotListLayoutVisibility(int v) {
        if (mHotLayout != null) {
            mHotLayout.setVisibility(v);
        }
    }

    /** Shows the games offered when a search found nothing. */
    protected void showF6EmptyView(List<AppUpdateStructItem> appUpdateStructItems) {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    protected void jump2Details(AppStructItem item, UxipPageSourceInfo sourceInfo) {
    }

    protected void jump2Details(AppStructItem item, Bundle bundle, int position) {
    }

    protected void notifyStateChange(DownloadWrapper wrapper) {
        if (wrapper != null) {
            notiyStateChange(wrapper.getPackageName());
        }
    }

    protected void notiyStateChange(String packageName) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mTipArrayAdapter != null) {
            mTipArrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isSearchResultVisible()) {
            hideSearchResult();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).setBackPressedListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallback);
        super.onDestroy();
    }

    /**
     * The suggestions: games (each drawn by the page) and words.
     */
    protected abstract class TipArrayAdapter extends ArrayAdapter<Object> {

        private static final int TYPE_WORD = 0;
        private static final int TYPE_APP = 1;

        public TipArrayAdapter(Context context, ArrayList<Object> objectArrays) {
            super(context, 0, objectArrays);
        }

        protected abstract View getAppItemView(View convertView, AppUpdateStructItem appItem, int position);

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof AppUpdateStructItem ? TYPE_APP : TYPE_WORD;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item instanceof AppUpdateStructItem) {
                return getAppItemView(convertView, (AppUpdateStructItem) item, position);
            }
            TextView word = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            word.setPadding(pad, pad, pad, pad);
            word.setText(String.valueOf(item));
            return word;
        }
    }
}
