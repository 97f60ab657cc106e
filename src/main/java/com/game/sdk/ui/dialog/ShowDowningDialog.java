/*
 * A centred download-progress dialog sized by DimensionUtil; onCreate binds the percentage text
 * and the progress bar, and setProgress updates both. setProgress relies on those views, so it
 * must be called only after the dialog has been shown.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowDowningDialog extends Dialog {
    private static final String TAG ="-----ShowVertifyDialog-----" ;
    /**
     * With 0, outside touches do not close the dialog; any other value keeps the Dialog default.
     */
    public int shut = 0;
    Context mContext;
    Activity mAcontext;
    TextView tv_tip_content;
    ProgressBar progressBar;
    public ShowDowningDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ShowDowningDialog(@NonNull Context context, @StyleRes int themeResId, int shut,Activity tAcontext) {
        super(context, themeResId);
        mContext = context;
        this.shut = shut;
        mAcontext=tAcontext;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }

        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downing"));
        if(shut==0)
            setCanceledOnTouchOutside(false);

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimensionUtil.getWidth(mAcontext);
        params.height =  DimensionUtil.getHeight(mAcontext);

        params.gravity = Gravity.CENTER;
        win.setAttributes(params);

        tv_tip_content=findViewById(MResource.getIdentifier(mContext,"id","tv_tip_content"));
        progressBar=findViewById(MResource.getIdentifier(mContext,"id","progressBar"));
    }
    /**
     * The percentage uses integer division against the bar's maximum: a progress of 50 with a max
     * of 200 shows "25%". The fields are assigned in onCreate, so the dialog must already be
     * shown.
     */
    public void setProgress(int progress){
        tv_tip_content.setText(progress*100/progressBar.getMax()+"%");
        progressBar.setProgress(progress);
    }
}
