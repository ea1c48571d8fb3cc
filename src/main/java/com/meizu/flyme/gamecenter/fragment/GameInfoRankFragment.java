package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.net.Uri;

import com.meizu.cloud.app.fragment.BaseInfoRankFragment;
import com.meizu.cloud.app.request.structitem.GameNewsStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.adapter.GameDetailNewsAdapter;

/**
 * Rank list of news articles. Each item opens an in-app details page, and page start and stop are
 * reported under one fixed page name.
 */
public class GameInfoRankFragment extends BaseInfoRankFragment
        implements GameDetailNewsAdapter.onMoreListener {

    @Override
    protected String getRequestUrl() {
        return "https://news-api.example/api/index/list.do";
    }

    /** Later pages come from the same address, with the next page index. */
    @Override
    protected String getNextUrl() {
        return getRequestUrl();
    }


    @Override
    public void onGoInfo(GameNewsStructItem struct) {
        if (struct != null) {
            // The info and title values are encoded and other field values are joined as they are,
            // so a null field becomes the text "null". The
            // whole link is then passed through Uri.encode, so its own ? and & stay inside one
            // parameter of URL_IN_DETAILS.
            String url = struct.articleOpenUrl + "?info=" + Uri.encode(struct.articleUrl) + "&title=" + Uri.encode(struct.title)
                    + "&tag=" + struct.tag + "&source_page=Page_game_detail_info_rank&id=" + struct.id;
            Uri uri = Uri.parse(String.format(Constants.News.URL_IN_DETAILS, Uri.encode(url), Uri.encode(struct.title)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);//页面跳转
        }
    }

    @Override
    public void onGoMore(GameNewsStructItem struct) {
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        GameDetailNewsAdapter gameDetailNewsAdapter = new GameDetailNewsAdapter(getActivity());
        gameDetailNewsAdapter.setonMoreListener(this);
        return gameDetailNewsAdapter;
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        // Must use the same page name as onRealPageStart so the start and stop events pair up.
        StatisticsManager.instance().onUxipPageStop("Page_game_detail_info_rank",null);
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart("Page_game_detail_info_rank");
    }
}
