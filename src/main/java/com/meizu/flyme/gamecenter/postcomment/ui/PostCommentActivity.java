/*
 * Lets the user rate an app with stars, write a comment and, for ratings of 1 or less, pick a
 * category label before posting. initView wires the views and initData reads the intent extras.
 * initData then subscribes to three sources: labels, which fall back to locally cached ones on
 * error, the sensitive-word load flag, and lists of matched sensitive words. Each text edit
 * updates inputStr and asks SensitiveWordsViewModel to match it; matches are painted red and
 * disable submit. updateSubmitButton combines inputStr, hasSensitiveWords, score, selectedLabelId
 * and isWordLimitWarned. A code-200 post finishes the screen with RESULT_OK and a Comment built
 * from the posted data.
 */
package com.meizu.flyme.gamecenter.postcomment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.model.CommentCatItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.compaign.TaskManager;
import com.meizu.cloud.compaign.task.app.ReviewTask;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.LabelLayout;
import com.meizu.common.widget.LoadingView;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamehome.searchbar.MainSearchBar;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.postcomment.viewmodel.CommentViewModel;
import com.meizu.flyme.gamecenter.postcomment.model.SensitiveWord;
import com.meizu.flyme.gamecenter.postcomment.viewmodel.SensitiveWordsViewModel;
import com.meizu.util.RxViewUtils;
import com.meizu.util.TypefaceUtils;
import com.meizu.util.WindowUtil;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class PostCommentActivity extends BaseActivity {

  private static final String TAG = "PostCommentActivity";
  /**
   * The remaining-character counter appears once the text reaches 10000 - 1500 = 8500 characters.
   */
  private static final int MAX_INPUT_LENGTH = 10000;
  private static final int WARNING_INPUT_LENGTH = 1500;
  /**
   * The counter turns red when 300 or fewer characters remain, that is at 9700 characters or more.
   */
  private static final int SUPER_WARING_INPUT_LENGTH = 300;
  private String pkgName;
  private int versionCode;

  /**
   * Starts at 5 to match ratingStar.setRating(5) in initView. It is sent as (int) score * 10, so 5
   * becomes 50.
   */
  private float score = 5;
  /**
   * Latest Editable seen by the text watcher. The matched-word subscriber paints spans onto it.
   */
  private Editable editable;
  private String inputStr = "";
  private EditText commentEdit;
  private TextView ratingTv;
  private TextView limitWarningTv;
  private MzRatingBar ratingStar;
  private TextView sensitiveWordsTv;
  private LabelLayout defaultCommentLabel;
  private LoadingView loadingView;

  /**
   * Set when a 1 to 9 character comment is submitted. It keeps submit disabled until the text
   * reaches 10 characters or is cleared.
   */
  private boolean isWordLimitWarned; // 字数限制提示标志
  private ActionBar.ControlButton submitBtn;
  private int appId;
  /**
   * 0 means no label is chosen. A label is required when score is 1 or less.
   */
  private int selectedLabelId = 0;   // 分类标签对应的ID
  /**
   * -1 means no label is highlighted.
   */
  private int lastSelectedLabelPos = -1;   // 默认回复最后一个选项
  /**
   * Indexed by label position, the same value stored in each label's tag.
   */
  private TextView[] labelsRef;
  private boolean hasSensitiveWords = false;
  private CommentViewModel commentViewModel;
  private SensitiveWordsViewModel sensitiveWordsViewModel;
  /**
   * Until this is true, afterTextChanged only records the text.
   */
  private boolean isSensitiveWordsLoaded;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // pageName is assigned before super.onCreate and reused for the page start and stop statistics
    // and the comment event.
    pageName = "postcomment";
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_comment);
    commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
    sensitiveWordsViewModel = ViewModelProviders.of(this).get(SensitiveWordsViewModel.class);

    StatisticsManager.instance().onUxipPageStart(pageName);
    // initView must run first: initData attaches a listener to ratingStar, and initLabel fills
    // defaultCommentLabel, both found in initView.
    initView();
    initData();
  }

  /**
   * Request code is 1. The extra keys must match those read in initData.
   */
  public static void to(Activity activity, int appId, int versionCode, String pkgName) {
    Intent intent = new Intent(activity, PostCommentActivity.class);
    intent.putExtra("app_id", appId);
    intent.putExtra("version_code", versionCode);
    intent.putExtra("package_name", pkgName);
    activity.startActivityForResult(intent, 1);
  }

  @Override
  protected void setupActionBar() {
    super.setupActionBar();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.add_comment));
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);
      // Button 0 is cancel with id text1 and button 1 is ok with id text2. The ok button is kept
      // as submitBtn; onClickAction handles both ids.
      actionBar.setDisplayShowControlTitleBar(true, new ActionBar.ControlTitleBarCallback() {
        @Override
        public void onCreateControlButton(int index, ActionBar.ControlButton button) {
          switch (index) {
            case 0:
              button.setId(android.R.id.text1);
              button.setTitle(getString(android.R.string.cancel));
              break;
            case 1:
              submitBtn = button;
              button.setId(android.R.id.text2);
              button.setTitle(getString(android.R.string.ok));
              break;
            default:
              break;
          }
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Rapid repeated taps are dropped, but super is still called for every item.
    if (!RxViewUtils.isFastClick()) {
      onClickAction(item.getItemId());
    }
    return super.onOptionsItemSelected(item);
  }

  private void onClickAction(int id) {
    switch (id) {
      case android.R.id.text1:
        onBack();
        break;
      case android.R.id.text2:
        // A comment of 1 to 9 characters is refused: the hint shows, submit disables and the
        // warning flag is set. For example "good" (4) stops here, while empty text passes on.
        if (!TextUtils.isEmpty(inputStr) && inputStr.length() < 10) {
          setSensitiveWordsTvVisibility(View.VISIBLE);
          submitBtn.setEnabled(false);
          isWordLimitWarned = true;
          return;
        }

        loadingView.setVisibility(View.VISIBLE);
        String category;
        // A category is sent only for a rating of 1 or less with a chosen label, for example "7";
        // otherwise it is "".
        if (score <= 1 && selectedLabelId != 0) {
          category = selectedLabelId + "";
        } else {
          category = "";
        }

        // The cast binds to score before the multiply, so a rating of 4.5 becomes 4 and is sent as
        // 40.
        Disposable d = commentViewModel
            .postComment(appId, (int) score * 10, inputStr, category)
            .subscribe(new Consumer<ResultModel<Comment>>() {
              @Override
              public void accept(ResultModel<Comment> commentResultModel) throws Exception {
                loadingView.setVisibility(View.GONE);
                // A null result or a non-200 code only hides the loading view; the screen stays
                // open.
                if (commentResultModel != null
                    && commentResultModel.getCode() == 200) {
                  //完成给APP评论的任务
                  TaskManager taskManager = TaskManager.getInstance(PostCommentActivity.this);
                  // Marks the review task for pkgName as finished once the post is accepted.
                  ReviewTask reviewTask = taskManager.getReViewTask(pkgName);
                  TaskManager.getInstance(PostCommentActivity.this).finishTask(reviewTask);

                  StatisticsManager.instance()
                      .onEventOnlyForUXIP("comment", pageName,
                          StatisticsUtil.buildAppCommentMap(
                              appId,
                              1,
                              (int) score * 10,
                              commentViewModel.getOnStarReason(lastSelectedLabelPos)
                          ));
                  // The id from the service's returned comment goes into the Comment placed in the
                  // result intent.
                  setResult(commentResultModel.getValue().getId());
                  finish();
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                loadingView.setVisibility(View.GONE);
              }
            });
        addDisposable(d);
        hideKeyboard();
        break;

      case R.id.commentEdit:
        commentEdit.setCursorVisible(true);
        break;

      case R.id.hideKeyboardView:
        hideKeyboard();
        break;

      case R.id.sensitiveWordsTv:
        // Asks for the next sensitive word after the cursor. The cursor moves only for a positive
        // position.
        Disposable disposable = sensitiveWordsViewModel
            .getNextSensitiveWord(commentEdit.getSelectionStart())
            .subscribe(new Consumer<Integer>() {
              @Override
              public void accept(Integer integer) throws Exception {
                if (integer > 0) {
                  commentEdit.setSelection(integer);
                  commentEdit.setCursorVisible(true);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
              }
            });
        addDisposable(disposable);
        break;
    }
  }

  /**
   * RESULT_OK is always set. The Comment extra is added only for non-empty text and mirrors the
   * post: type 3, the same star arithmetic, the chosen label, the account nickname and the current
   * time. user_id is 0 when no account id is available.
   */
  private void setResult(long id) {
    Intent intent = new Intent();
    if (!TextUtils.isEmpty(inputStr)) {
      Comment comment = new Comment();
      comment.setType(3);
      comment.setApp_id(appId);
      comment.setId(id);
      comment.setStar((int) score * 10);
      comment.setComment(inputStr);
      comment.setCategory_id(selectedLabelId);
      comment.setUser_name(MzAccountUtil.getMzAccountNickName(this));
      comment.setUser_icon(MainSearchBar.MY_AVATAR);
      String userId = MzAccountUtil.getMZAccountUserId(this);
      comment.setUser_id(!TextUtils.isEmpty(userId) ? Long.valueOf(userId) : 0);
      comment.setVersion_code(versionCode);
      comment.setCreate_time(System.currentTimeMillis());
      intent.putExtra("comment", comment);
    }
    setResult(Activity.RESULT_OK, intent);
  }

  /**
   * Empty text leaves at once. Otherwise a confirmation dialog is built on first use and reused
   * after that; its cancel button only dismisses it.
   */
  private void onBack() {
    if (TextUtils.isEmpty(inputStr)) {
      finish();
    } else {
      if (leaveWarningDialog == null) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setMessage(R.string.comment_leave_waring);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            finish();
          }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });
        leaveWarningDialog = builder.create();
      }
      leaveWarningDialog.show();
    }
  }

  AlertDialog leaveWarningDialog = null;

  @Override
  public void onBackPressed() {
    onBack();
  }

  /**
   * The cursor is also hidden; tapping the edit box (R.id.commentEdit) shows it again. Any
   * exception is only logged.
   */
  private void hideKeyboard() {
    try {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      commentEdit.setCursorVisible(false);
      if (imm != null) {
        imm.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
      }
    } catch (Exception e) {
      Timber.w(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    StatisticsManager.instance().onUxipPageStop(pageName, null);
  }

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
        final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
        final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
      // Edits are always copied to inputStr. Until the sensitive-word list reports loaded, the
      // remaining checks are skipped.
      editable = s;
      inputStr = s.toString();
      if (!isSensitiveWordsLoaded) {
        return;
      }

      // Clearing the text also removes both hints and the short-text warning flag, so a later
      // submit starts fresh.
      if (TextUtils.isEmpty(inputStr)) {
        setLimitWarningTvVisibility(View.GONE);
        setSensitiveWordsTvVisibility(View.GONE);
        isWordLimitWarned = false;
        updateSubmitButton();
        return;
      }
      updateSubmitButton();
      int len = inputStr.length();
      // For example, 9000 characters shows 1000 in grey and 9800 shows 200 in red. Math.max keeps
      // the count at 0 past 10000.
      if (len >= MAX_INPUT_LENGTH - WARNING_INPUT_LENGTH) {
        setLimitWarningTvVisibility(View.VISIBLE);
        int last = Math.max(0, MAX_INPUT_LENGTH - len);
        limitWarningTv.setText("" + last);
        if (last <= SUPER_WARING_INPUT_LENGTH) {
          limitWarningTv.setTextColor(ActivityCompat.getColor(PostCommentActivity.this,
              R.color.warning_red));
        } else {
          limitWarningTv.setTextColor(
              ActivityCompat
                  .getColor(PostCommentActivity.this,
                      R.color.transparent30));
        }
      } else {
        setLimitWarningTvVisibility(View.GONE);
      }

      // The whole text is painted in the normal color first, covering red spans from earlier
      // matches. The new matches arrive through getMatchedSensitiveWords.
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(
          getResources().getColor(R.color.add_comment_edittext_color));
      s.setSpan(colorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      sensitiveWordsViewModel.matchContent(inputStr);
    }
  };

  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      int id = v.getId();
      onClickAction(id);
    }
  };

  private void initView() {
    ratingStar = findViewById(R.id.ratingStar);
    ratingTv = findViewById(R.id.tv_score);
    ratingTv.setTypeface(TypefaceUtils.sfproMedium(this.getApplicationContext()));
    // The initial rating matches the default score of 5.
    if (ratingStar != null) {
      ratingStar.setRating(5);
    }
    limitWarningTv = findViewById(R.id.limitWarning);
    sensitiveWordsTv = findViewById(R.id.sensitiveWordsTv);
    commentEdit = findViewById(R.id.commentEdit);
    if (commentEdit != null) {
      commentEdit.addTextChangedListener(textWatcher);
      commentEdit.setOnClickListener(clickListener);
    }
    defaultCommentLabel = findViewById(R.id.default_comment_label);
    loadingView = findViewById(R.id.loadingView);

    View hideKeyboardView = findViewById(R.id.hideKeyboardView);
    if (hideKeyboardView != null) {
      hideKeyboardView.setOnClickListener(clickListener);
    }

    // The root view's top margin follows the system window insets.
    final View view = findViewById(R.id.root);
    fitsSystemWindows(view);
  }

  private void fitsSystemWindows(final View view) {
    windowInsetsUtil().watchSystemWindows(this, new Observer<WindowInsetsCompat>() {
      @Override
      public void onChanged(final WindowInsetsCompat insets) {
        WindowInsetsHelper.fitsWindowInsetsTopMargin(view, insets);
      }
    });
  }

  private void initData() {
    appId = getIntent().getIntExtra("app_id", 0);
    pkgName = getIntent().getStringExtra("package_name");
    versionCode = getIntent().getIntExtra("version_code", 0);
    // 获取标签
    Disposable d = commentViewModel
        .getDefaultCommentLabel()
        .subscribe(new Consumer<List<CommentCatItem>>() {
          @Override
          public void accept(List<CommentCatItem> items) throws Exception {
            initLabel(items);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            Disposable disposable = commentViewModel
                .getLocalDefaultComments()
                .subscribe(new Consumer<List<CommentCatItem>>() {
                  @Override
                  public void accept(List<CommentCatItem> list) throws Exception {
                    initLabel(list);
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                  }
                });
            addDisposable(disposable);
          }
        });
    addDisposable(d);
    Disposable sd = sensitiveWordsViewModel
        .getSensitiveWords()
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean b) throws Exception {
            // If this source errors, the flag stays false and afterTextChanged keeps skipping its
            // checks.
            isSensitiveWordsLoaded = b;
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
          }
        });
    addDisposable(sd);
    // Matches of each edit mark their words, hold back submit and show the hint that steps
    // through them.
    Disposable md = sensitiveWordsViewModel
        .getMatchedSensitiveWords()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<SensitiveWord>>() {
          @Override
          public void accept(List<SensitiveWord> words) throws Exception {
            hasSensitiveWords = !words.isEmpty();
            if (editable != null) {
              for (SensitiveWord word : words) {
                // A match computed for earlier, longer text can end past the current text. Such
                // matches are skipped so setSpan never gets an out-of-range end.
                if (word.getEnd() > editable.length()) {
                  continue;
                }
                editable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.warning_red)),
                    word.getStart(), word.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              }
            }
            setSensitiveWordsTvVisibility(hasSensitiveWords ? View.VISIBLE : View.GONE);
            updateSubmitButton();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
          }
        });
    addDisposable(md);

    if (ratingStar != null) {
      ratingStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
          ratingTv.setText(String.valueOf(rating));

          hideKeyboard();
          score = rating;
          updateSubmitButton();
          // A rating of 1 or less shows the labels, and submit needs one. A higher rating, for
          // example 3, clears the highlight, the id and the position, and hides the labels.
          if (rating <= 1) {
            defaultCommentLabel.setVisibility(View.VISIBLE);
          } else {
            resetDefaultCommentAtPos(lastSelectedLabelPos);
            selectedLabelId = 0;
            lastSelectedLabelPos = -1;
            defaultCommentLabel.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * Does nothing when the visibility is unchanged. This hint and the limit counter share the space
   * below the edit box: either one visible sets a 56dp bottom margin, and 20dp returns only when
   * both are gone.
   */
  private void setSensitiveWordsTvVisibility(final int visibility) {
    if (visibility == sensitiveWordsTv.getVisibility()) {
      return;
    }
    sensitiveWordsTv.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      setMarginBottom(commentEdit, 56);
    } else {
      if (limitWarningTv.getVisibility() == View.GONE) {
        setMarginBottom(commentEdit, 20);
      }
    }
  }

  /**
   * Mirrors setSensitiveWordsTvVisibility with the roles of the two views swapped.
   */
  private void setLimitWarningTvVisibility(final int visibility) {
    if (visibility == limitWarningTv.getVisibility()) {
      return;
    }

    limitWarningTv.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      setMarginBottom(commentEdit, 56);
    } else {
      if (sensitiveWordsTv.getVisibility() == View.GONE) {
        setMarginBottom(commentEdit, 20);
      }
    }
  }

  private void setMarginBottom(final View view, final int dp) {
    // The layout params are always read from commentEdit, which is also the view every caller
    // passes.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentEdit.getLayoutParams();
    layoutParams.bottomMargin = WindowUtil.dip2px(this, dp);
    view.setLayoutParams(layoutParams);
  }

  /**
   * The first matching rule disables submit. Sensitive words in non-empty text, a score of 0, a
   * score of 1 or less without a label, and a warned comment under 10 characters each block it.
   * For example, score 4 with 5 characters after a warning stays disabled. Only when no rule
   * matches is submit enabled, the warning flag cleared and the hint hidden.
   */
  private void updateSubmitButton() {
    if (!TextUtils.isEmpty(inputStr) && (hasSensitiveWords)) {
      submitBtn.setEnabled(false);
    } else if (score <= 0) {
      submitBtn.setEnabled(false);
    } else if (score <= 1 && selectedLabelId == 0) {
      submitBtn.setEnabled(false);
    } else if (inputStr.length() < 10 && isWordLimitWarned) {
      submitBtn.setEnabled(false);
    } else {
      isWordLimitWarned = false;
      submitBtn.setEnabled(true);
      setSensitiveWordsTvVisibility(View.GONE);
    }
  }

  /**
   * A null list is ignored. Otherwise every label is rebuilt, and each one's tag holds its index
   * into items and labelsRef.
   */
  private void initLabel(final List<CommentCatItem> items) {
    if (items == null) {
      return;
    }
    labelsRef = new TextView[items.size()];
    defaultCommentLabel.removeAllViews();
    for (int i = 0; i < items.size(); i++) {
      final String title = items.get(i).title;

      final TextView label = defaultCommentLabel.addLabel(title);
      label.setMaxLines(1);
      label.setTextSize(14);
      label.setBackground(getResources().getDrawable(R.drawable.lable_select));
      label.setTextColor(ContextCompat.getColor(this, R.color.transparent60));
      label.setTypeface(Typeface.create("sans-serif-normal", Typeface.NORMAL));
      label.setTag(i);
      label.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // Clearing the previous highlight first keeps at most one label selected, and its
          // category id becomes selectedLabelId.
          int pos = (int) label.getTag();
          resetDefaultCommentAtPos(lastSelectedLabelPos);
          lastSelectedLabelPos = pos;
          CommentCatItem commentCatItem = items.get(pos);
          selectedLabelId = commentCatItem.id;
          label.setSelected(true);
          label.setTextColor(getResources().getColor(R.color.white));
          updateSubmitButton();

          hideKeyboard();
        }
      });
      labelsRef[i] = label;
    }
  }

  private void resetDefaultCommentAtPos(final int pos) {
    // labels may not be loaded yet
    if (labelsRef != null && pos >= 0 && pos < labelsRef.length) {
      TextView textView = labelsRef[pos];
      textView.setSelected(false);
      textView.setTextColor(getResources().getColor(R.color.transparent60));
    }
  }
}
