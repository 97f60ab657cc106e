/*
 * Reports in the background that the message with the given prid was read, sending {"prid": prid}
 * to addReadRecord. Then, on the main thread, it dismisses the dialog held by DialogUtil; the
 * server result is only logged.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecordTask extends AsyncTask<Void, Void, ResultCode> {
  private static final String TAG = "-----ReadRecordTask-----";

  private Context mContext;
  private Activity mActivity;
  private String prid;

  public ReadRecordTask(Context context, Activity mActivity, String prid) {
    this.mContext = context;
    this.mActivity = mActivity;
    this.prid = prid;
  }

  @Override protected ResultCode doInBackground(Void... voids) {
    ResultCode code = null;
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("prid", prid);
      LogUtil.getInstance(TAG).d("添加消息阅读记录-----jsonStr = " + jsonObject);
      code = GetDataImpl.getInstance(mContext).addReadRecord(jsonObject.toString());
      if (code != null) {
        LogUtil.getInstance(TAG).d("添加消息阅读记录-----code = " + code.code);
        LogUtil.getInstance(TAG).d("添加消息阅读记录-----message = " + code.message);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return code;
  }

  @Override protected void onPostExecute(ResultCode result) {
    super.onPostExecute(result);
    try {
      // The dismissal is wrapped so that an exception there cannot stop onPostExecute.
      DialogUtil.dismissDialog();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (result == null) {
      return ;
    }
    if (result.code == 0) {

    }
  }
}
