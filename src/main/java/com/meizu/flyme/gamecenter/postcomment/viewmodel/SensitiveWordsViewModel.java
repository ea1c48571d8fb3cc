/*
 * Loads a sensitive-word regular expression, from cache or from the network, and checks comment
 * text against it. getSensitiveWords must have emitted before any text is matched, because
 * matchSensitiveWords uses sensitiveWordsPattern without a null check. Text pushed through
 * matchContent goes into a replay processor; getMatchedSensitiveWords turns each text into a list
 * of matched words and, as it does so, refills sensitiveWordsIndex with the end offset of each
 * match. getNextSensitiveWord then searches those offsets to find the next match end after a
 * cursor position, wrapping around to the first one.
 */
package com.meizu.flyme.gamecenter.postcomment.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.flyme.gamecenter.postcomment.livedata.CommentLiveData;
import com.meizu.flyme.gamecenter.postcomment.model.SensitiveWord;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.ReplayProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.reactivestreams.Publisher;

public class SensitiveWordsViewModel extends AndroidViewModel {


    /**
     * Compiled from the server or cache value; stays null until getSensitiveWords emits.
     */
    private Pattern sensitiveWordsPattern;

    /**
     * End offsets of the matches from the latest non-empty text, in ascending order because
     * matches are found from left to right.
     */
    private List<Integer> sensitiveWordsIndex = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * A ReplayProcessor keeps every text submitted and replays all of them to any later
     * subscriber.
     */
    private FlowableProcessor<String> sensitiveWordsPublisher = ReplayProcessor.create();
    private CommentLiveData commentLiveData;

    public SensitiveWordsViewModel(@NonNull Application application) {
        super(application);
        commentLiveData = new CommentLiveData(application);
    }

    public Observable<Boolean> getSensitiveWords() {
        String url = RequestConstants.getRuntimeDomainUrl(getApplication(),
            "/public/evaluate/sensitive_word");
        Observable<Pattern> patternObservable;
        // While the cached entry is still fresh, the pattern comes from local data and no request
        // is made.
        if (!SharedPreferencesUtil.isSensitiveOutOfTime(getApplication(), url)) {
            patternObservable = commentLiveData.getLocalSensitiveData(url);
        } else {
            patternObservable = commentLiveData.getSensitiveWords(url).flatMap(new Function<ResultModel<Object>,
                ObservableSource<Pattern>>() {
                @Override
                public ObservableSource<Pattern> apply(ResultModel<Object> resultModel) throws Exception {
                    // The value is cast to String, so a non-string value throws and the stream
                    // ends with that error.
                    if (null != resultModel && resultModel.getCode() == 200 && null !=
                        resultModel.getValue()) {
                        String objectResult = (String) resultModel.getValue();

                        if (!TextUtils.isEmpty(objectResult)) {
                            // The whole string is compiled as one regex; invalid syntax throws
                            // PatternSyntaxException, which becomes an error on the stream.
                            Pattern pattern = Pattern.compile(objectResult);
                            return Observable.just(pattern);
                        }
                    }
                    return Observable.error(new Exception("Oops! Failed to fetch sensitive worlds!"));
                }
            });
        }
        // The pattern is stored on the main thread, and the stream emits true only once a non-null
        // pattern is in place.
        return patternObservable.observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Function<Pattern, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Pattern pattern) throws Exception {
                    if (null != pattern) {
                        sensitiveWordsPattern = pattern;
                        return Observable.just(true);
                    }
                    return Observable.error(new Exception("Oops! Failed to fetch sensitive worlds!"));
                }
            });
    }

    public Flowable<List<SensitiveWord>> getMatchedSensitiveWords() {
        // A buffer of one with DROP_OLDEST keeps only the newest pending text when the downstream
        // has not requested more, so rapid edits skip intermediate texts.
        return sensitiveWordsPublisher.onBackpressureBuffer(1L, null, BackpressureOverflowStrategy.DROP_OLDEST)
            .flatMap(new Function<String, Publisher<List<SensitiveWord>>>() {
                @Override
                public Publisher<List<SensitiveWord>> apply(String s) throws Exception {
                    return matchSensitiveWords(s);
                }
            });
    }

    public void matchContent(String content) {
        sensitiveWordsPublisher.onNext(content);
    }

    /**
     * Empty or null content returns before the offsets are cleared, so the offsets from the
     * previous run remain.
     */
    private Flowable<List<SensitiveWord>> matchSensitiveWords(String content) {
        if (TextUtils.isEmpty(content)) {
            return Flowable.empty();
        }

        Matcher matcher = sensitiveWordsPattern.matcher(content);
        List<SensitiveWord> sensitiveWords = new ArrayList<>();
        int index = 0;

        sensitiveWordsIndex.clear();
        // A match of zero length aborts the run and emits nothing, even if words were already
        // collected.
        while (matcher.find()) {
            String word = matcher.group();
            if (TextUtils.isEmpty(word)) {
                return Flowable.empty();
            } else {
                SensitiveWord sensitiveWord = new SensitiveWord();
                sensitiveWord.setWord(word);
                sensitiveWords.add(sensitiveWord);
                // Searching from the previous end places repeated words correctly: with content
                // "abcab" and the pattern "ab", the starts are 0 and 3 and the stored ends are 2
                // and 5.
                int sensitiveWordStart = content.indexOf(word, index);
                int sensitiveWordEnd = sensitiveWordStart + word.length();
                index = sensitiveWordEnd;
                try {
                    if (content.length() < sensitiveWordEnd) {
                        sensitiveWordEnd = content.length() - 1;
                    }
                    sensitiveWordsIndex.add(sensitiveWordEnd);
                    sensitiveWord.setStart(sensitiveWordStart);
                    sensitiveWord.setEnd(sensitiveWordEnd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // fromArray with a single list argument emits that whole list as one item.
        return Flowable.fromArray(sensitiveWords);
    }

    /**
     * Observable.just evaluates the search immediately on the calling thread, so the result
     * reflects the offsets at call time; the schedulers only affect how it is delivered.
     */
    public Observable<Integer> getNextSensitiveWord(int cursor) {
        return Observable.just(binarySearchNextSensitiveWord(cursor, 0, sensitiveWordsIndex.size() - 1))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Returns the first stored end offset greater than cursor, wraps to the first offset when none
     * is greater, and returns -1 when the list is empty. With offsets [2, 5, 9]: a cursor of 1
     * gives 2, a cursor of 5 gives 9, a cursor of 3 gives 5, and a cursor of 10 gives 2.
     */
    private int binarySearchNextSensitiveWord(int cursor, int start, int end) {
        if (sensitiveWordsIndex.size() < 1) {
            return -1;
        } else if (sensitiveWordsIndex.size() == 1) {
            // With one offset, that offset is returned unless the cursor sits on it exactly.
            return sensitiveWordsIndex.get(end) != cursor ? sensitiveWordsIndex.get(end) : -1;
        } else {
            if (cursor < sensitiveWordsIndex.get(start)) {
                return sensitiveWordsIndex.get(start);
            }
            // At the top level end is the last slot, so a cursor past every offset wraps around to
            // index 0.
            if (cursor > sensitiveWordsIndex.get(end)) {
                int index = end + 1;
                if (sensitiveWordsIndex.size() > index) {
                    return sensitiveWordsIndex.get(index);
                }
                return sensitiveWordsIndex.get(0);
            }
            int mid = (start + end) >> 1;
            int midIndex = sensitiveWordsIndex.get(mid);
            // A cursor sitting exactly on an offset moves to the following one; mid is below end
            // here, so mid + 1 stays in range.
            if (cursor == midIndex) {
                return sensitiveWordsIndex.get(mid + 1);
            }
            if (cursor > midIndex) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
            // Once the range has narrowed to one slot or crossed, that slot is taken if it lies
            // past the cursor; otherwise the next slot is taken, or index 0 when there is none.
            if (start >= end) {
                if (sensitiveWordsIndex.get(start) > cursor) {
                    return sensitiveWordsIndex.get(start);
                } else {
                    int nextIndex = start + 1;
                    if (sensitiveWordsIndex.size() > nextIndex) {
                        return sensitiveWordsIndex.get(nextIndex);
                    }
                    return sensitiveWordsIndex.get(0);
                }
            } else {
                return binarySearchNextSensitiveWord(cursor, start, end);
            }
        }
    }
}
