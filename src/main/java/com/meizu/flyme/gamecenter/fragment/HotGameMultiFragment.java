/*
 * Hosts a tabbed set of article or video lists for one game and one article type, with a tag bar
 * above them. onCreate turns the forward type and app id into an endpoint path. onRequestData
 * fetches the first page of articles off the main thread, and applyModel builds one tab per tag.
 * Each tab is a child fragment that receives the endpoint and its tag; the first tab also gets the
 * raw response kept by parseInitJson. Article children report their scrolling back, so the tag bar
 * can shift along with the list.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.fm.config.UrlConverter;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.GameArticleModel;
import com.meizu.cloud.app.request.model.GameArticleTag;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.app.widget.FlowLayout;
import com.meizu.cloud.base.fragment.BaseMultiFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HotGameMultiFragment extends BaseMultiFragment {

    private long mAppId;
    private int mType;
    /**
     * Number of tabs from the last model that applyModel accepted.
     */
    private int mTagCount = 0;
    private String mRequestUrl = "";
    /**
     * Raw JSON of the last parsed response, handed to the first tab as its "json_string" argument.
     */
    private String mJsonStr = "";
    /**
     * Pager position given by the parent, passed on unchanged to each child.
     */
    private int mPosition;

    @Override
    protected boolean onResponse(Object data) {
        return applyModel((GameArticleModel) data);
    }


    @Override
    protected void setupActionBar() {
        // The title is set only when the arguments and the activity both exist and the title is
        // non-empty. Otherwise the base action bar setup is skipped entirely.
        if (getArguments() == null || getActivity() == null) {
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            final String titleName = getArguments().getString("title_name", "");
            if (!TextUtils.isEmpty(titleName)) {
                super.setupActionBar();
                actionBar.setTitle(titleName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a forward type no endpoint is built here, and mRequestUrl stays empty.
        String forwardType = getArguments().getString("forward_type", "");
        if (!TextUtils.isEmpty(forwardType)) {
            mAppId = getArguments().getInt("app_id", 0);
            String url = null;
            // strategy, review and news map to article types 1, 2 and 3. Any other value leaves
            // mType at 0.
            if ("strategy".equals(forwardType)) {
                mType = 1;
                mPageName = "Page_strategy";
            } else if ("review".equals(forwardType)) {
                mType = 2;
                mPageName = "Page_review";
            } else if ("news".equals(forwardType)) {
                mType = 3;
                mPageName = "Page_news";
            }
            // Example: forward type review with app_id 42 gives
            // /games/public/article/42/2/articlelist. Video gives
            // /games/public/article/42/videolist and ignores mType.
            if ("video".equals(forwardType)) {
                url = String.format("/games/public/article/%d/videolist", mAppId);
                mPageName = "Page_video";
            } else {
                url = String.format("/games/public/article/%d/%d/articlelist", mAppId, mType);
            }
            // The page name is chosen before the base onCreate runs.
            super.onCreate(savedInstanceState);

            // The host is prefixed here, and onRequestData converts the result again before
            // sending it.
            mRequestUrl = "http://api.gamehub.example" + url;
        } else {
            super.onCreate(savedInstanceState);
        }
        mPosition = getArguments().getInt("position", 0);
        mPageMode = 2;
    }

    @Override
    protected MultiFragmentAdatper createMultiAdapter() {
        return new GameMultiAdapter();
    }

    @Override
    protected boolean loadData() {
        // The empty view is hidden and progress shown only when the base accepts the load.
        if (super.loadData()) {
            hideEmptyView();
            showProgress();
            return true;
        }
        return false;
    }

    @Override
    protected void onRequestData() {
        // mRequestUrl is overwritten with its converted form, and this is the value each child tab
        // later receives as "url".
        mRequestUrl = "https://api.gamehub.example/" + UrlConverter.convertToRetrofitUrl(mRequestUrl);
        // Requests page 0 with 50 items and an empty tag. Parsing runs on the io scheduler, and
        // the model or the error is delivered on the main thread to response or errorResponse.
        Disposable disposable = Api.gameService().request2GameArticleByUrl(mRequestUrl,
                String.valueOf(0), String.valueOf(50), BasicDeviceParamProvider.getInstance(getActivity()).getUUID(),"")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, GameArticleModel>() {
                    @Override
                    public GameArticleModel apply(String s) throws Exception {
                        return onParseResponse(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameArticleModel>() {
                    @Override
                    public void accept(GameArticleModel articleModel) {
                        response(articleModel);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                });

        // Registering the subscription lets the base class dispose of it.
        addDisposable(disposable);
    }

    public GameArticleModel onParseResponse(String response) {
        ResultModel<GameArticleModel> resultModel = parseInitJson(response);
        // A code other than 200, or an unparsable response, yields null, which applyModel treats
        // as a server error.
        if (resultModel != null && resultModel.getCode() == 200) {
            return resultModel.getValue();
        }
        return null;
    }

    @Override
    public GameArticleModel onParseFirstData(String response) {
        // Unlike onParseResponse, this path checks no result code.
        return parseInitJson(response).getValue();
    }

    private ResultModel<GameArticleModel> parseInitJson(String jsonStr) {
        // Every parse path stores the raw string, so the first tab always gets the most recent
        // response.
        mJsonStr = jsonStr;
        return JSONUtils.parseResultModel(jsonStr, new TypeReference<ResultModel<GameArticleModel>>() {
        });
    }

    protected boolean applyModel(GameArticleModel model) {
        boolean rstCode = true;
        // An absent or empty article list counts as failure even when tags are present.
        if (model == null || model.list == null || model.list.size() <= 0) {
            rstCode = false;
        } else {
            final List<GameArticleTag> tagList;
            // With zero or one tag, a single tag with an empty name stands in. Exactly one tab is
            // then shown, and its child requests with an empty tag.
            if (model.tags == null || model.tags.size() <= 1) {
                tagList = new ArrayList<>();
                GameArticleTag hotTag = new GameArticleTag();
                hotTag.tag_name = "";
                tagList.add(hotTag);
            } else {
                tagList = model.tags;
            }
            mTagCount = tagList.size();
            // The tab swap waits until the UI is idle. Progress is hidden right away and again
            // inside the runnable.
            ui().runWhenUiIdle(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    mMultiAdapter.swapData(tagList);
                }
            });
        }
        hideProgress();

        if (!rstCode) {
            showEmptyView(getString(R.string.server_error), null, null);
        }
        return rstCode;
    }

    @Override
    protected void onErrorResponse(Throwable t) {
        // Shows the empty text with a click handler that retries by calling loadData.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Reports the page name chosen in onCreate to statistics, and the stop call below closes
        // the same page.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    private class GameMultiAdapter extends BaseMultiFragment<GameArticleModel>.MultiFragmentAdatper<GameArticleTag> {
        @Override
        public BaseMultiFragment<GameArticleModel>.MultiFragmentAdatper<GameArticleTag>.FragmentHolder createItemFrament(int i) {
            GameArticleTag gameArticleTag = getItem(i);
            final String tagName = gameArticleTag.tag_name;
            Fragment fragment = null;
            // The forward type is read again here to choose between video and article children.
            if ("video".equals(getArguments().getString("forward_type", ""))) {
                fragment = new HotGameVideoFragment();
            } else {
                fragment = new HotGameArticleFragment();
                // Kept as a local so the listener can reach this child's mPaddingFlag.
                Fragment currentFragment = fragment;
                ((HotGameArticleFragment) fragment).setScrollDistanceListener(new HotGameArticleFragment.ScrollDistanceListener() {
                    @Override
                    public void doWithScrollDistance(RecyclerView recyclerView, int dx, int dy) {
                        if (mTagLayout != null && mTagLayout instanceof FlowLayout){
                            // First pass, normally the 0, 0 call from the child's onViewCreated.
                            // The list's top padding becomes mTopMargin plus the tag bar height
                            // plus the line margin, so the first item starts below the bar. The
                            // flag stops this from happening again.
                            if (((HotGameArticleFragment)currentFragment).mPaddingFlag == 0 && mTagLayout.getVisibility() == View.VISIBLE ){
                                recyclerView.setPadding(0,mTopMargin + mTagLayout.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.multi_tab_flow_line_margin),0,0);
                                recyclerView.smoothScrollToPosition(0);
                                ((HotGameArticleFragment)currentFragment).mPaddingFlag = 1;
                            }

                            // Once padded, each scroll moves the tag bar by the same distance. A
                            // dy of 12 lowers topMargin by 12 and slides the bar up 12 pixels,
                            // while a dy of -12 slides it back down.
                            if (mTagLayout.getVisibility() == View.VISIBLE && ((HotGameArticleFragment)currentFragment).mPaddingFlag == 1) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mTagLayout.getLayoutParams();
                                if (((HotGameArticleFragment)currentFragment).mPaddingFlag == 1){
                                    layoutParams.topMargin -= dy;
                                }
                                mTagLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                });
            }
            Bundle bundle = new Bundle();
            bundle.putString("tag", tagName);
            bundle.putString("url", mRequestUrl);
            // Only the first tab receives the cached response.
            if (i == 0) {
                bundle.putString("json_string", mJsonStr);
            }
            bundle.putString("title_name", "");
            bundle.putInt("position", mPosition);
            fragment.setArguments(bundle);
            return new FragmentHolder(fragment, tagName, tagName);
        }


    }
}
