/*
 * Supplies the category labels shown beside a star rating and submits comments, turning each
 * server reply into a toast or dialog. getDefaultCommentLabel picks between a cached JSON string
 * in shared preferences and a network request by a freshness check, and it falls back to the cache
 * when the network reply is not usable. Both paths store the emitted list in commentCatItems,
 * which getOnStarReason reads by position, so a label stream must have emitted before a reason is
 * looked up. postComment passes the server reply through unchanged and shows feedback as a side
 * effect, both on success and on error.
 */
package com.meizu.flyme.gamecenter.postcomment.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.request.model.CommentCatItem;
import com.meizu.cloud.app.request.model.CommentCategoryInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.postcomment.livedata.CommentLiveData;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommentViewModel extends AndroidViewModel {

    /**
     * start and max are passed with the url both to the freshness check and to the cache read, so
     * both calls refer to the same cached entry.
     */
    private final int start = 0;
    private final int max = 6;
    private CommentLiveData commentLiveData;
    /**
     * Holds the most recently emitted label list; it is null until one of the label observables
     * has emitted.
     */
    private List<CommentCatItem> commentCatItems;


    public CommentViewModel(@NonNull Application application) {
        super(application);
        commentLiveData = new CommentLiveData(application);
    }

    public Observable<List<CommentCatItem>> getDefaultCommentLabel() {
        String url = RequestConstants.getRuntimeDomainUrl(getApplication(),
            "/public/evaluate/category/list");

        // While the cached entry is still fresh, the network is skipped entirely and the cached
        // list is returned.
        if (!SharedPreferencesUtil.isJsonStringOutOfTime(getApplication(), url, start, max,
            System.currentTimeMillis())) {
            return getLocalDefaultComments();
        }

        // Because of observeOn, the flatMap below runs on the main thread, so commentCatItems is
        // written there.
        return commentLiveData.getDefaultComments(url, start, max)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Function<ResultModel<CommentCategoryInfo<CommentCatItem>>,
                ObservableSource<List<CommentCatItem>>>() {
                @Override
                public ObservableSource<List<CommentCatItem>> apply(ResultModel<CommentCategoryInfo<CommentCatItem>> listResultModel) throws Exception {
                    // Only a code of 200 with a non-null value and non-null data is accepted; any
                    // other reply is replaced by whatever the cache holds.
                    if (null != listResultModel && listResultModel.getCode() == 200 && null
                        != listResultModel.getValue() && null != listResultModel.getValue().data) {
                        commentCatItems = listResultModel.getValue().data;
                        return Observable.just(commentCatItems);
                    }
                    return getLocalDefaultComments();
                }
            });
    }

    /**
     * A negative position yields null; any other position must be below the size of a list that
     * has already been loaded.
     */
    public String getOnStarReason(int position) {
        if (position < 0) {
            return null;
        }
        return commentCatItems.get(position).title;
    }

    /**
     * Emits at most one list and signals neither completion nor error, so an empty or unparsable
     * cache leaves subscribers with no items.
     */
    public Observable<List<CommentCatItem>> getLocalDefaultComments() {
        return Observable.create(new ObservableOnSubscribe<List<CommentCatItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CommentCatItem>> emitter) throws Exception {
                String url = RequestConstants.getRuntimeDomainUrl(getApplication(),
                    "/public/evaluate/category/list");
                // Reads the entry under the same url, start and max key that
                // getDefaultCommentLabel checks for freshness.
                String localJsonStr = SharedPreferencesUtil.getJsonString(getApplication(), url, start, max);
                if (!TextUtils.isEmpty(localJsonStr)) {
                    ResultModel<CommentCategoryInfo<CommentCatItem>> resultModel
                        = JSONUtils
                        .parseResultModel(localJsonStr,
                        new TypeReference<ResultModel<CommentCategoryInfo<CommentCatItem>>>() {}
                    );
                    // Applies the same acceptance test as the network path: code 200 with a
                    // non-null value and non-null data.
                    if (null != resultModel && resultModel.getCode() == 200 && null
                        != resultModel.getValue() && null != resultModel.getValue().data) {
                        emitter.onNext(resultModel.getValue().data);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Consumer<List<CommentCatItem>>() {
                @Override
                public void accept(List<CommentCatItem> commentCatItemList) throws Exception {
                    // Runs after observeOn, so the cached list is stored on the main thread just
                    // as the network list is.
                    commentCatItems = commentCatItemList;
                }
            });
    }

    /**
     * The reply is re-emitted as it is; onAddCommentFinish is only a side effect, and a non-empty
     * content selects the comment-success text over the star-success text. doOnError shows
     * feedback but still passes the error downstream.
     */
    public Observable<ResultModel<Comment>> postComment(final int appId, final int star, final String content, final String category) {
        return commentLiveData.postComment(appId, star, content, category)
            .flatMap(new Function<ResultModel<Comment>, ObservableSource<ResultModel<Comment>>>() {
                @Override
                public ObservableSource<ResultModel<Comment>> apply(ResultModel<Comment> commentResultModel) throws Exception {
                    onAddCommentFinish(commentResultModel.getCode(), commentResultModel.getMessage(),
                        !TextUtils.isEmpty(content));
                    return Observable.just(commentResultModel);
                }
            })
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onAddCommentError();
                }
            });
    }

    /**
     * Chooses the toast text from the result code. For example, 200 with comment true shows
     * add_comment_succeed, 123102 shows the server's message unchanged, 123105 shows
     * add_comment_evaluated, and an unlisted code such as 500 shows add_comment_server_error.
     */
    private void onAddCommentFinish(int code, String message, boolean comment) {
        if (200 == code) {
            if (comment) {
                Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_succeed), Toast.LENGTH_SHORT)
                    .show();
            } else {
                Toast.makeText(getApplication(), getApplication().getString(R.string.add_star_success), Toast.LENGTH_SHORT)
                    .show();
            }
        } else if (123001 == code ||
            123100 == code ||
            123101 == code ||
            123102 == code ||
            123103 == code
            ) {
            // These error codes come with a server-provided message
            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT)
                .show();
        } else if (123104 == code) {
            Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_gag), Toast.LENGTH_SHORT)
                .show();
        } else if (123105 == code) {
            Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_evaluated), Toast.LENGTH_SHORT)
                .show();
        } else if (123106 == code) {
            Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_uninstall), Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_server_error), Toast.LENGTH_SHORT)
                .show();
        }
    }

    /**
     * When the network is up, the failure is reported as a server error; otherwise a no-network
     * dialog is shown instead of a toast.
     */
    private void onAddCommentError() {
        if (NetworkUtil.isNetworkAvailable(getApplication())) {
            Toast.makeText(getApplication(), getApplication().getString(R.string.add_comment_server_error), Toast.LENGTH_SHORT)
                .show();
        } else {
            AlertUtil.showDialog(getApplication(), getApplication().getString(R.string.nonetwork));
        }
    }
}
