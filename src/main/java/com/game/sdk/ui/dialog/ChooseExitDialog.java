/*
 * Exit confirmation dialog, created only through the static show method. onCreate inflates the
 * layout and, when a user token exists and GameSDKApi enables the exit ad, shows an ad image
 * instead of the text block. The ad first shows GameSDKApi.sBitmap if one is cached, then asks
 * ExitGameTask for the current ad. If its pop status is 0, the ad's icon is loaded and made
 * clickable as a link. Confirming logs out and reports exit(true) to the callback, or finishes the
 * activity when no callback was given.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class ChooseExitDialog extends Dialog {
  boolean isLogin;
  private Activity mActivity;
  private ImageView mImageView;
  private OnExitCallBack callBack;

  private ChooseExitDialog(Activity activity, OnExitCallBack callBack) {
    super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
    this.mActivity = activity;
    this.callBack = callBack;
  }

  /**
   * Must be called on the main thread, as it builds and shows a Dialog.
   */
  @MainThread
  public static void show(Activity activity, OnExitCallBack callBack) {
    new ChooseExitDialog(activity, callBack).show();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    @SuppressLint("InflateParams") View dialog = LayoutInflater.from(mActivity)
        .inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_choose_exit"), null);
    setContentView(dialog);
    mImageView = dialog.findViewById(MResource.getIdentifier(mActivity, "id", "img"));

    // Logged in means a user info object with a non-empty token; null user info counts as logged
    // out.
    isLogin = SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(
        SDKAppService.yxfUserInfo.getToken());
    boolean showAd = GameSDKApi.getShowExitAd();

    //已登录且开启了退出广告时显示广告，否则显示文字
    if (isLogin && showAd) {
      dialog.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt"))
          .setVisibility(View.GONE);
      dialog.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad"))
          .setVisibility(View.VISIBLE);
    } else {
      dialog.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad"))
          .setVisibility(View.GONE);
      dialog.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt"))
          .setVisibility(View.VISIBLE);
    }

    dialog.findViewById(MResource.getIdentifier(mActivity, "id", "no"))
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            ChooseExitDialog.this.dismiss();
            // Cancel only closes the dialog and reports false; nothing is logged out.
            if (callBack != null) callBack.exit(false);
          }
        });
    dialog.findViewById(MResource.getIdentifier(mActivity, "id", "yes"))
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            ChooseExitDialog.this.dismiss();
            if (callBack != null) {
              GameSDKApi.getInstance(mActivity).LoginOut(false);
              callBack.exit(true);
            } else {
              // Without a callback the host activity is finished instead, and this step is skipped
              // if the activity is already finishing.
              if (!mActivity.isFinishing()) {
                mActivity.finish();
              }
            }
          }
        });
    GameSDKApi.getInstance(mActivity).getDialogWindow(this, 20);
    if (isLogin && showAd) {
      // A cached bitmap gives an immediate image while the ad is fetched; otherwise no image is
      // set here.
      if (GameSDKApi.sBitmap != null) {
        mImageView.setImageBitmap(GameSDKApi.sBitmap);
      }
      ExitGameTask.getExitUrl(mActivity, new ExitGameTask.GetUrl() {
        @Override public void getUrl(final PushBean bean) {
          // Any non-zero pop status keeps the current image and attaches no click listener.
          if (bean.getPopStatus() != 0) {
            return;
          }

          final int linkType = bean.getData().getLinkType();
          // View changes are posted with runOnUiThread, so they run on the main thread whichever
          // thread delivers the callback.
          mActivity.runOnUiThread(new Runnable() {
            @Override public void run() {

              final String nextUrl = bean.getData().getLinkUrl();
              final String url = bean.getData().getIcon();
              ImgUtil.onNetAcition(mImageView, url, 0);

              mImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                  // An empty link makes the click do nothing. Otherwise the popup id is stored in
                  // SDKAppService before ClickPopupTask starts, the same order PushDialog uses.
                  if (!TextUtils.isEmpty(nextUrl)) {
                    JumpKit.jump(mActivity, linkType, nextUrl);
                    dismiss();
                    SDKAppService.popup_id = bean.getData().getId();
                    new ClickPopupTask(mActivity).execute();
                  }
                }
              });
            }
          });
        }
      });
    }
  }
}
