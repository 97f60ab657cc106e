/*
 * Shows a pushed popup with a title, optional content and an optional image. Clicking the content
 * area opens the popup's link, marks it read through LoginPopupTask.addReadFlag, reports the click
 * once via ClickPopupTask and closes the popup unless it is locked. onCreate inflates the layout,
 * binds the views, fills in the data and then applies settings, which need the bound exit button.
 * A non-closeable popup hides the exit button, blocks back and outside taps, and sets the static
 * isLock.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushDialog extends Dialog {
  /**
   * Key suffixes that LoginPopupTask appends to the type and popup id in the per-user preferences.
   */
  public static final String NO_URL = "_no_url";
  public static final String FREQUENCY_DAY = "_day";
  public static final String FREQUENCY_ONCE = "_once";
  /**
   * Static and public; once set, it stops content clicks from dismissing any PushDialog until
   * something else resets it.
   */
  public static boolean isLock = false;
  private static final String TAG = "-----登陆后弹窗-----";
  /**
   * Private, set only in readLogic and never reset here, so after one click report no later
   * PushDialog in the process sends another.
   */
  private static boolean isRecord = false;
  private ViewGroup mView;
  public Activity mActivity;
  private ImageButton mExit;
  private TextView mTitle;
  private TextView mContent;
  private ImageView mImageView;
  private PushBean mPushBean;

  public PushDialog(Activity activity, PushBean bean) {
    super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
    mActivity = activity;
    mPushBean = bean;
  }

  public void bindingData() {
    // Content and image are made visible only when their strings are non-empty; the title is
    // always set.
    if (!mPushBean.getData().getPopContent().isEmpty()) {
      mContent.setVisibility(View.VISIBLE);
      mContent.setText(mPushBean.getData().getPopContent());
    }
    if (!mPushBean.getData().getPopImg().isEmpty()) {
      mImageView.setVisibility(View.VISIBLE);
      ImgUtil.getBitmap4UrlCon(mPushBean.getData().getPopImg(),
          new ShowLoginAnimDialog.OnGetBitmapCallBack() {
            @Override public void getBitmap(final Bitmap bitmap) {
              float w = bitmap.getWidth();
              float h = bitmap.getHeight();
              final ViewGroup.LayoutParams imageLP = mImageView.getLayoutParams();
              // The height keeps the bitmap's aspect ratio at a width of 306 dp; e.g. a 600x400
              // bitmap gives 400/600*306 = 204 dp before conversion to pixels.
              imageLP.height = DimensionUtil.dip2px(mActivity, (int) (h / w * 306.0F));
              // Layout changes are posted through a view so they run on the main thread.
              mTitle.post(new Runnable() {
                @Override public void run() {
                  mImageView.setLayoutParams(imageLP);
                  mImageView.setImageBitmap(bitmap);
                }
              });
            }
          }, mActivity, 0);
    }
    mTitle.setText(mPushBean.getData().getPopTitle());
  }

  public void bindingView() {
    mTitle = mView.findViewById(MResource.getIdentifier(mActivity, "id", "title"));
    mExit = mView.findViewById(MResource.getIdentifier(mActivity, "id", "exit"));
    mContent = mView.findViewById(MResource.getIdentifier(mActivity, "id", "content"));
    mImageView = mView.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
    final LinearLayout mScrollContent =
        mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_scroll_content"));
    mScrollContent.setOnClickListener(readLogic());
    mExit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mView = (ViewGroup) LayoutInflater.from(mActivity)
        .inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_popup"), null);
    setContentView(mView);
    bindingView();
    bindingData();
    settings();
  }

  public View.OnClickListener readLogic() {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        JumpKit.jump(mActivity, mPushBean.getData().getLinkType(),
            mPushBean.getData().getLinkUrl());
        LoginPopupTask.addReadFlag(mActivity, mPushBean);
        // The popup id is stored in SDKAppService before ClickPopupTask starts.
        if (!isRecord) {
          isRecord = true;
          SDKAppService.popup_id = mPushBean.getData().getId();
          new ClickPopupTask(mActivity).execute();
        }
        if (!isLock) dismiss();
      }
    };
  }

  public void settings() {
    this.getWindow()
        .setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation"));
    // A closeable value of 0 makes the popup modal, and the floating view is also removed.
    if (mPushBean.getData().getCloseable() == 0) {
      mExit.setVisibility(View.GONE);
      this.setCancelable(false);
      this.setCanceledOnTouchOutside(false);
      GameSDKApi.getInstance(mActivity).removeFloatView();
      isLock = true;
    }
  }
}
