/*
 * Shows a coupon as a popup card and reacts to the result of claiming it. The layout holds two
 * copies of the card. The "Flip" copy is filled and shown first, and the plain copy stays
 * invisible until a flip animation reveals it in its received state. GameCouponPopupOperation,
 * created in initOperation, handles close and claim clicks and calls back through the
 * CouponPopupView methods here for the waiting dialog, error dialogs and the flip. updateView
 * needs initView to have found the views and initOperation to have set operation, and the flip
 * needs updateView to have stored data.
 */
package com.meizu.cloud.coupon.popup;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.popup.AbsPopupProvider;
import com.meizu.cloud.app.utils.popup.Preconditions;
import com.meizu.cloud.app.widget.RoundCornerProgressButton;
import com.meizu.cloud.coupon.business.GameCouponPopupOperation;
import com.meizu.common.app.LoadingDialog;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.ruiwei.rv.gamecenter.R;

public class CouponProvider extends AbsPopupProvider<CouponStructItem> implements
    GameCouponPopupOperation.CouponPopupView<CouponStructItem> {
  /**
   * Fields ending in Flip belong to the card shown first; the matching fields without the suffix
   * belong to the copy revealed after the flip.
   */
  private ScrollView scrollviewFlip;
  private ConstraintLayout layoutFlip;
  private TextView titleFlip;
  private TextView descFlip;
  private TextView tipsFlip;
  private TextView deadlineFlip;
  private RoundCornerProgressButton obtainFlip;
  private ConstraintLayout layout;
  private TextView title;
  private TextView desc;
  private TextView tips;
  private TextView deadline;
  private RoundCornerProgressButton obtain;
  private ImageView close;
  private AnimatorUtil animatorUtil = new AnimatorUtil();
  private LoadingDialog waitDialog;
  /**
   * Null until updateView runs; updateFlippedView fills the plain card from it.
   */
  private CouponStructItem data;

  @Override
  public View onCreateView() {
    return inflate(activity, R.layout.game_coupon_popup);
  }

  @Override
  public void initView(View view) {
    layout = view.findViewById(R.id.coupon_popup_layout);
    title = view.findViewById(R.id.coupon_popup_title);
    desc = view.findViewById(R.id.coupon_popup_desc);
    tips = view.findViewById(R.id.coupon_popup_tips);
    deadline = view.findViewById(R.id.coupon_popup_deadline);
    obtain = view.findViewById(R.id.coupon_popup_btn);
    obtain.setTypefaceBold(true);

    scrollviewFlip = view.findViewById(R.id.coupon_popup_scrollview_flip);
    layoutFlip = view.findViewById(R.id.coupon_popup_layout_flip);
    titleFlip = view.findViewById(R.id.coupon_popup_title_flip);
    descFlip = view.findViewById(R.id.coupon_popup_desc_flip);
    tipsFlip = view.findViewById(R.id.coupon_popup_tips_flip);
    deadlineFlip = view.findViewById(R.id.coupon_popup_deadline_flip);
    obtainFlip = view.findViewById(R.id.coupon_popup_btn_flip);
    obtainFlip.setTypefaceBold(true);
    // INVISIBLE rather than GONE keeps the plain card's space in the layout while it waits to be
    // swapped in.
    layout.setVisibility(View.INVISIBLE);
    layoutFlip.setVisibility(View.VISIBLE);

    close = view.findViewById(R.id.coupon_popup_img_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        operation.closeTask();
      }
    });
    // Created once here; the dialog methods below guard against it being null.
    waitDialog = DialogUtil.getLoadingDialog(activity);
  }

  @Override
  public void updateView(@NonNull CouponStructItem data) {
    // Kept so updateFlippedView can fill the plain copy later. The cast holds only while
    // initOperation is what sets operation.
    this.data = data;
    ((GameCouponPopupOperation) operation).setData(data);
    // The argument order (desc, title, deadline, tips) must match the overload's parameter order,
    // or texts land in the wrong views.
    updateView(data, descFlip, titleFlip, deadlineFlip, tipsFlip);
    initRoundButtonStyle(obtainFlip, data);
    obtainFlip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        operation.handleTask(data);
      }
    });
  }

  /**
   * Fills either card copy, because the views are passed in rather than read from fields.
   */
  public void updateView(@NonNull CouponStructItem data, @NonNull TextView desc,
      @NonNull TextView title, @NonNull TextView deadline, @NonNull TextView tips) {
    desc.setText(data.desc);
    title.setText(data.name);
    String deadlinesMsg = String
        .format(activity.getString(R.string.coupon_deadline), DateUtil.getStandardCurrentTime(data.endTime * 1000L));
    // formatStringStyle treats the default string's length as where the label prefix ends. The
    // line is shown only when the formatted text runs past that prefix; otherwise it is hidden but
    // keeps its space.
    if (deadlinesMsg.length() > activity.getString(R.string.coupon_deadline_default).length()) {
      deadline.setText(formatStringStyle(deadlinesMsg, activity.getString(R.string.coupon_deadline_default)));
    } else {
      deadline.setVisibility(View.INVISIBLE);
    }

    String couponTips = getCouponTips(data);
    String tipsMsg = String.format(activity.getString(R.string.coupon_condition), couponTips);
    // A null couponTips is checked first because String.format would otherwise insert the text
    // "null" and pass the length test.
    if (couponTips != null && tipsMsg.length() > activity.getString(R.string.coupon_condition_default).length()) {
      tips.setText(formatStringStyle(tipsMsg, activity.getString(R.string.coupon_condition_default)));
    } else {
      tips.setVisibility(View.INVISIBLE);
    }
  }

  private void initRoundButtonStyle(@NonNull RoundCornerProgressButton btn, @NonNull CouponStructItem data) {
    // grantType 2 with collect 0 gives an enabled obtain button, and grantType 2 with any other
    // collect value gives a disabled received button. Every other grantType removes the button.
    if (data.grantType == 2) {//直接领取
      if (data.collect == 0) {//未领取
        setRoundButtonCollect(btn);
      } else {
        setRoundButtonReceived(btn);
      }

    } else {
      setRoundButtonGone(btn);
    }
  }

  private void setRoundButtonGone(@NonNull RoundCornerProgressButton btn) {
    // Without the flip scroll view the button is only made invisible. Otherwise the scroll area
    // takes the content-with-button height and gains the margin dimension on its current bottom
    // padding, so each call adds it again.
    if (scrollviewFlip == null) {
      btn.setVisibility(View.INVISIBLE);
      return;
    }
    scrollviewFlip.getLayoutParams().height = activity.getResources()
        .getDimensionPixelSize(R.dimen.popup_coupon_content_height_contain_button);
    scrollviewFlip.setPadding(scrollviewFlip.getPaddingLeft(),
        scrollviewFlip.getPaddingTop(), scrollviewFlip.getPaddingRight(),
        scrollviewFlip.getPaddingBottom() + activity.getResources()
            .getDimensionPixelSize(R.dimen.popup_coupon_content_left_margin));
    btn.setVisibility(View.GONE);
  }

  private void setRoundButtonReceived(@NonNull RoundCornerProgressButton btn) {
    btn.setRoundBtnColor(ContextCompat.getColor(activity, R.color.transparent10));
    btn.setCurrentTextColor(ContextCompat.getColor(activity, R.color.text_color));
    btn.setCurrentText(activity.getString(R.string.gift_drew));
    // A disabled view does not dispatch clicks, so the handleTask listener no longer fires.
    btn.setEnabled(false);
    btn.setVisibility(View.VISIBLE);
  }

  private void setRoundButtonCollect(@NonNull RoundCornerProgressButton btn) {
    btn.setRoundBtnColor(ContextCompat.getColor(activity, R.color.defalt_color));
    btn.setCurrentText(activity.getString(R.string.obtain));
    btn.setEnabled(true);
    btn.setVisibility(View.VISIBLE);
  }

  private String getCouponTips(@NonNull CouponStructItem data) {
    if (data.grantType == 2) {
      return activity.getString(R.string.obtain_directly);
    } else if (data.grantType == 1 && !Checker.isEmpty(data.events)) {
      StringBuilder stringBuilder = new StringBuilder();
      for (int i = 0; i < data.events.size(); i++) {
        if (i > 0) {
          stringBuilder.append(",");
        }
        stringBuilder.append(data.events.get(i).value);
      }
      return stringBuilder.toString();
    }
    return null;
  }

  private SpannableString formatStringStyle(@NonNull String src, @NonNull String tag) {
    SpannableString spannableString = new SpannableString(src);
    // The colour covers the text after the tag, and the medium typeface covers the tag itself. For
    // example, a tag of length 5 and a source of length 15 make chars 0–4 medium and 5–14
    // coloured. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside a span.
    spannableString.setSpan(
        new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.game_coupon_condition_color)),
        tag.length(), src.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), 0, tag.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  @Override
  public void initOperation() {
    // Other methods cast operation to GameCouponPopupOperation, so it must stay this type.
    operation = new GameCouponPopupOperation(activity, this);
    ((GameCouponPopupOperation) operation).setFromApp(getFromApp());
    ((GameCouponPopupOperation) operation).setTabName(getTabName());
  }

  @Override
  public void showPopupView(View anchorView, int x, int y, int gravity) {
    // With an anchor, the popup is shown before the entrance animation starts on the flip card;
    // the no-argument version below starts the animation first.
    super.showPopupView(anchorView, x, y, gravity);
    animatorUtil.couponCardChange(layoutFlip, activity);
  }

  @Override
  public void showPopupView() {
    animatorUtil.couponCardChange(layoutFlip, activity);
    super.showPopupView();
  }

  @Override
  public void showCloseTaskUi() {
    hidePopupView();
  }

  @Override
  public void showHandleTaskUi(CouponStructItem couponStructItem) {

  }

  @Override
  public void showWaitingDialog() {
    // Shown only while activity is not finished, the dialog exists and it is not already showing, so it
    // is never shown twice.
    if (Preconditions.assertNotFinished(activity) && Preconditions.assertNotNull(waitDialog) && !waitDialog
        .isShowing()) {
      waitDialog.show();
    }
  }

  @Override
  public void hideWaitingDialog() {
    // Dismisses only a dialog that is actually showing, so calling this with nothing shown does
    // nothing.
    if (Preconditions.assertNotNull(waitDialog) && waitDialog.isShowing()) {
      waitDialog.dismiss();
    }
  }

  @Override
  public void showHasReceivedDialog() {
    // Each alert method shows a dialog only while the activity is not finished, and its button
    // both dismisses the dialog and hides the whole popup.
    if (Preconditions.assertNotFinished(activity)) {
      AlertUtil.showDialog(activity,
          com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert,
          activity.getString(R.string.coupon_obtain_request_result_hasreceived),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              hidePopupView();
            }
          });
    }
  }

  @Override
  public void showServerErrorDialog() {
    if (Preconditions.assertNotFinished(activity)) {
      AlertUtil.showDialog(activity,
          com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert,
          activity.getString(R.string.coupon_obtain_request_server_error),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              hidePopupView();
            }
          });
    }
  }

  @Override
  public void showServerErrorDialog(String errorMsg) {
    // The server's message is shown as given, with no fallback text.
    if (Preconditions.assertNotFinished(activity)) {
      AlertUtil.showDialog(activity,
          com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert,
          errorMsg,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              hidePopupView();
            }
          });
    }
  }

  @Override
  public void showDrawOutErrorDialog() {
    if (Preconditions.assertNotFinished(activity)) {
      AlertUtil.showDialog(activity,
          com.meizu.open.pay.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert,
          activity.getString(R.string.coupon_obtain_request_drawout_error),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              hidePopupView();
            }
          });
    }
  }

  @Override
  public void changeButtonReceived() {
    // The received state is shown by flipping to the plain card rather than by restyling the flip
    // card's button.
    flipAnimate();
  }

  private void flipAnimate() {
    // flipChange animates from layoutFlip to layout and reports every animated value to the
    // listener.
    animatorUtil.flipChange(layoutFlip, layout, new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Every update with a value below -90 calls updateFlippedView, so it runs on each
        // remaining frame rather than once. For example, values -80, -95 and -120 call it on the
        // last two. Its steps give the same result when repeated.
        if (value < -90) {
          updateFlippedView();
        }
      }
    });
  }

  private void updateFlippedView() {
    // The flip card is removed first, then the plain card's button is set to received and its text
    // is filled from the stored data before the card is made visible. A null data here would fail
    // in updateView.
    layoutFlip.setVisibility(View.GONE);
    setRoundButtonReceived(obtain);
    updateView(data, desc, title, deadline, tips);
    layout.setVisibility(View.VISIBLE);
  }
}
