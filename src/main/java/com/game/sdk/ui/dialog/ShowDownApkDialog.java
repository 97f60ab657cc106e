/*
 * Asks the user whether to download an APK from url. Declining dismisses the dialog and logs out
 * through GameSDKApi. Accepting downloads the file in-app when method is "0" and the storage write
 * permission is granted; otherwise the download goes to the browser. The window is sized by
 * DimensionUtil and centred, and shut 0 stops outside touches from closing it.
 */
package com.game.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowDownApkDialog extends Dialog {
    private static final String TAG = "-----ShowVertifyDialog-----";
    /**
     * With 0, outside touches do not close the dialog; any other value keeps the Dialog default.
     */
    public int shut = 0;
    Context mContext;
    Activity mAcontext;
    Button btn_no;
    Button btn_yes;
    String url;
    /**
     * "0" asks for an in-app download; any other value, or null from the short constructor, uses
     * the browser.
     */
    public String method;

    public ShowDownApkDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShowDownApkDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity tAcontext, String urlData, String method) {
        super(context, themeResId);
        mContext = context;
        this.shut = shut;
        mAcontext = tAcontext;
        this.url = urlData;
        this.method = method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context no layout is set and the buttons stay unbound.
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }

        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downapk"));
        if (shut == 0)
            setCanceledOnTouchOutside(false);

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimensionUtil.getWidth(mAcontext);
        params.height = DimensionUtil.getHeight(mAcontext);

        params.gravity = Gravity.CENTER;
        win.setAttributes(params);

        btn_no = findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));
        btn_yes = findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then logs out through GameSDKApi with true.
                dismiss();
                GameSDKApi.getInstance(mAcontext).LoginOut(true);
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // For example, method "0" with the permission granted downloads in-app; method
                // "1", or a denied permission, opens the browser.
                if ("0".equals(method)) {
                    int checkPermission = ContextCompat.checkSelfPermission(mAcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                        // The file name is the MD5 of url, so the same url always maps to the same
                        // .apk path under FILE_PATH_DOWN.
                        String fileName = KeFuUtil.stringToMD5(url);
                        String downAddress = Constants.FILE_PATH_DOWN + fileName + ".apk";
                        LogUtil.getInstance(TAG).d("downAddress : " + downAddress);
                        GetDataImpl.getInstance(mContext).downloadAPK(url, downAddress, mAcontext, mAcontext);
                    } else {
                        GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);
                    }
                } else {
                    GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);
                }
            }
        });
    }
}
