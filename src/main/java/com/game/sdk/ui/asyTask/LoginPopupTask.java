/*
 * Fetches a popup through GetDataImpl.loginPopup in the background, then on the main thread
 * decides whether to show it as a PushMessage or a PushDialog. Display history lives in a per-user
 * SharedPreferences file named "popup_" plus the user id. Its keys are built as type + "_" + popup
 * id + a PushDialog suffix. addReadFlag writes the clicked-link flag that onPostExecute later
 * reads, and both use the shared SDKAppService.popup_id, which onPostExecute sets from the fetched
 * bean.
 */
package com.game.sdk.ui.asyTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginPopupTask extends AsyncTask<Void, Void, PushBean> {
  /**
   * Key prefixes: pop type 1 maps to "message", and any other type maps to "normal".
   */
  public static final String MESSAGE = "message";
  public static final String POPUP = "normal";
  private static final String TAG = "-----弹窗Task-----";
  public Activity mActivity;

  public LoginPopupTask(Activity activity) {
    mActivity = activity;
  }

  /**
   * Marks a linked popup as read, so frequencies other than 4 skip it afterwards. The key uses
   * SDKAppService.popup_id rather than the bean's id, so it matches the key checked in
   * onPostExecute only while popup_id still holds this bean's id. A bean without a link writes
   * nothing.
   */
  public static void addReadFlag(Activity activity, PushBean bean) {
    SharedPreferences sp =
        activity.getSharedPreferences(
            "popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    String pop_type = bean.getData().getPopType() == 1 ? MESSAGE : POPUP;
    if (!bean.getData().getLinkUrl().isEmpty()) {
      editor.putBoolean(pop_type + "_" + SDKAppService.popup_id + PushDialog.NO_URL, true);
      editor.apply();
    }
  }

  @Override protected PushBean doInBackground(Void... voids) {
    // Runs off the main thread; the result is null-checked in onPostExecute.
    return GetDataImpl.getInstance(mActivity).loginPopup("");
  }

  @Override protected void onPostExecute(PushBean pushBean) {
    super.onPostExecute(pushBean);
    if (pushBean == null) {
      Log.e("LoginPopupTask", "onPostExecute: null");
      return;
    }
    // Code 1 is treated as an error: the server message is toasted and nothing is shown. A pop
    // status of 1 also ends below with no popup.
    if (pushBean.getCode() == 1) {
      DialogUtil.toast(mActivity, pushBean.getMessage());
      return;
    }
    if (pushBean.getPopStatus() == 1) {
      return;
    }
    SharedPreferences sp =
        mActivity.getSharedPreferences(
            "popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Set before any key is built, since every key below embeds it; e.g. type 1 and id 7 give
    // "message_7_no_url".
    SDKAppService.popup_id = pushBean.getData().getId();
    String pop_type = pushBean.getData().getPopType() == 1 ? MESSAGE : POPUP;
    // Linked popups ignore the once/day tracking: frequency 4 always shows, and any other
    // frequency shows until addReadFlag has stored the read flag.
    if (!pushBean.getData().getLinkUrl().isEmpty()) {
      if (pushBean.getData().getPushFrequency() != 4) {
        if (!sp.getBoolean(pop_type + "_" + SDKAppService.popup_id + PushDialog.NO_URL, false)) {
          showDialog(pushBean.getData().getPopType(), pushBean);
        }
      } else {
        showDialog(pushBean.getData().getPopType(), pushBean);
      }
      return;
    }
    // Unlinked popups: frequency 1 shows once per popup id, 2 once per calendar day, 3 and 4 every
    // time, and any other value never.
    switch (pushBean.getData().getPushFrequency()) {
      case 1:
        String once_key = pop_type + "_" + SDKAppService.popup_id + PushDialog.FREQUENCY_ONCE;
        boolean showed = sp.getBoolean(once_key, false);
        if (!showed) {
          showDialog(pushBean.getData().getPopType(), pushBean);
          editor.putBoolean(once_key, true);
          editor.apply();
        }
        break;
      case 2:
        String key = pop_type + "_" + SDKAppService.popup_id + PushDialog.FREQUENCY_DAY;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
        // yyMMdd strings have a fixed width, so string comparison follows date order; a stored
        // date equal to or after today means the popup was already shown today.
        String today = format.format(new Date());
        String pop_data = sp.getString(key, "");
        if (!TextUtils.isEmpty(pop_data)) {
          if (pop_data != null && (today.compareTo(pop_data) <= 0)) {
            break;
          }
        }
        showDialog(pushBean.getData().getPopType(), pushBean);
        editor.putString(key, today);
        editor.apply();
        break;
      case 3:
      case 4:
        showDialog(pushBean.getData().getPopType(), pushBean);
        break;
      default:
        break;
    }
  }

  public void showDialog(int pop_type, PushBean bean) {

    // Types other than 1 and 2 show nothing.
    switch (pop_type) {
      case 1:
        PushMessage.show(mActivity, bean, false);
        break;
      case 2:
        new PushDialog(mActivity, bean).show();
        break;
    }
  }
}
