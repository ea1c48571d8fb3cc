/*
 * Wraps the game service's comment requests as RxJava Observables: default comment categories,
 * posting a comment, and the sensitive-word list. It also reads that word list back from local
 * storage. The category and sensitive-word fetches parse the raw JSON, and only a code-200 answer
 * with data is saved through SharedPreferencesUtil under the caller's cacheKey with a timestamp.
 * getLocalSensitiveData reads the stored sensitive-word JSON for a key and turns its value into a
 * Pattern. Network work is subscribed on the io scheduler; postComment and getSensitiveWords also
 * deliver results on the main thread.
 */
package com.meizu.flyme.gamecenter.postcomment.livedata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.CommentCatItem;
import com.meizu.cloud.app.request.model.CommentCategoryInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class CommentLiveData {

  private Context context;

  public CommentLiveData(Context context) {
    // Only the application context is kept, so an Activity passed in is not retained by this
    // object or by the background preference writes.
    this.context = context.getApplicationContext();
  }

  public Observable<ResultModel<CommentCategoryInfo<CommentCatItem>>> getDefaultComments(
      final String cacheKey, final int type, final int subType) {
    // type and subType go to the service as decimal strings, for example 3 becomes "3". The same
    // ints are stored with the cached JSON.
    return Api.gameService().request2EvaluateList("" + type, "" + subType)
        .subscribeOn(Schedulers.io())
        .map(new Function<String, ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
          @Override
          public ResultModel<CommentCategoryInfo<CommentCatItem>> apply(String s) throws Exception {
            // RxJava 2 does not allow map to return null, so this and the other null returns reach
            // the subscriber as an error rather than as an item.
            if (TextUtils.isEmpty(s)) {
              return null;
            }
            ResultModel<CommentCategoryInfo<CommentCatItem>> resultModel = JSONUtils.parseResultModel(s,
                new TypeReference<ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
                });
            // The raw string s is cached, not the parsed model, and only when the code is 200 and
            // the category value carries data. Any other answer leaves the earlier cache
            // untouched.
            if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null
                && resultModel.getValue().data != null) {
              // 把请求结果保存本地
              SharedPreferencesUtil.saveJsonString(context, cacheKey, s, type, subType,
                  System.currentTimeMillis());
              return resultModel;
            }
            return null;
          }
        });
  }

  public Observable<Pattern> getLocalSensitiveData(final String cacheKey) {
    return Observable.create(new ObservableOnSubscribe<Pattern>() {
      @Override
      public void subscribe(ObservableEmitter<Pattern> emitter) throws Exception {
        // This reads the JSON that getSensitiveWords stores through the matching
        // SharedPreferencesUtil method.
        String json = SharedPreferencesUtil.getSensitiveJsonStr(context, cacheKey);
        Pattern pattern = null;
        if (!TextUtils.isEmpty(json)) {
          Gson gson = new Gson();

          ResultModel<String> result = gson.fromJson(json,
              new TypeToken<ResultModel<Object>>() {
              }.getType());

          // The cached value is the regular expression itself, compiled as is. pattern stays null
          // when nothing is cached, the code is not 200 or the value is empty.
          if (result.getCode() == 200 && result.getValue() != null) {
            String value = result.getValue();
            if (!TextUtils.isEmpty(value)) {
              pattern = Pattern.compile(value);
            }
          }
        }
        emitter.onNext(pattern);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * appId and star go to the service as decimal strings. The result arrives on the main
   * thread.
   */
  public Observable<ResultModel<Comment>> postComment(int appId, int star, String comment,
      String category) {
    return Api.gameService()
        .request2AddComment(context, "" + appId, "" + star, comment, category)
        .subscribeOn(Schedulers.io())
        .observeOn(
            AndroidSchedulers.mainThread());
  }

  /**
   * Unlike getDefaultComments, this one switches to the main thread for its subscriber.
   */
  public Observable<ResultModel<Object>> getSensitiveWords(final String cacheKey) {
    return Api.gameService().request2EvaluateSensitiveWord()
        .subscribeOn(Schedulers.io())
        .map(new Function<String, ResultModel<Object>>() {
          @Override
          public ResultModel<Object> apply(String s) throws Exception {
            if (!TextUtils.isEmpty(s)) {
              ResultModel<Object> resultModel =
                  JSONUtils.parseResultModel(s, new TypeReference<ResultModel<Object>>() {
                  });
              // The value must be a non-empty String for the answer to be cached, because it is
              // cast before the emptiness check.
              if (resultModel != null && resultModel.getCode() == 200
                  && resultModel.getValue() != null
                  && !TextUtils.isEmpty((String) (resultModel.getValue()))) {
                // 把请求结果保存本地
                SharedPreferencesUtil.saveSensitiveJsonStr(context, cacheKey, s,
                    System.currentTimeMillis());
                return resultModel;
              }
            }
            return null;
          }
        }).subscribeOn(Schedulers.io())
        .observeOn(
            AndroidSchedulers.mainThread());
  }
}
