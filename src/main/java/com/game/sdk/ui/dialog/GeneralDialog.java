/*
 * A non-cancelable, dimmed dialog with a title, content and either one button or a cancel/ok pair,
 * built through its Builder. A non-empty single text selects single mode: only the single button
 * is shown and wired, and any double texts are dropped. onCreate sets the layout, creates the
 * listeners, looks up the widgets and then binds texts and listeners, so each step finds what the
 * previous one made. Every button click goes to the one GeneralDialog.OnClickListener with a
 * DialogInterface button constant, and the dialog never dismisses itself on a click.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.util.MResource;

public class GeneralDialog extends Dialog {

    private Button widgetCancel;
    private Button widgetOk;
    private Button widgetSingle;
    private TextView widgetContent;
    private TextView widgetTitle;
    private View.OnClickListener negativeClickListener;
    private View.OnClickListener positiveClickListener;
    private View.OnClickListener singleClickListener;
    /**
     * Set in initData; it decides which buttons are wired and shown, and which one the
     * major-button methods enable.
     */
    private boolean isSingle;
    private String positiveText;
    private String negativeText;
    private String singleText;
    private String title;
    private String content;
    private GeneralDialog.OnClickListener clickListener;

    /**
     * Texts may be null or empty; each empty one hides its widget.
     */
    public GeneralDialog(@NonNull Context context,String title,String content,String singleText,
                         String negativeText,String positiveText,OnClickListener clickListener) {
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        this.title=title;
        this.content=content;
        this.singleText=singleText;
        this.negativeText=negativeText;
        this.positiveText=positiveText;
        this.clickListener=clickListener;

    }

    /**
     * Runs before setViewData, which attaches these listeners; in single mode the negative and
     * positive listeners stay null.
     */
    private void initData(){
        isSingle=!TextUtils.isEmpty(singleText);
        if (isSingle){
            singleClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The single button reports BUTTON_NEUTRAL; cancel reports BUTTON_NEGATIVE and
                    // ok reports BUTTON_POSITIVE.
                    clickListener.onClick(GeneralDialog.this,widgetSingle,DialogInterface.BUTTON_NEUTRAL);
                }
            };
        }else {
            negativeClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick(GeneralDialog.this,widgetCancel,DialogInterface.BUTTON_NEGATIVE);
                }
            };
            positiveClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick(GeneralDialog.this,widgetOk,DialogInterface.BUTTON_POSITIVE);
                }
            };
        }
    }

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    private void initView() {
        widgetTitle = findViewById(MResource.getIdentifier(getContext(), "id", "title"));
        widgetContent = findViewById(MResource.getIdentifier(getContext(), "id", "content"));
        widgetCancel = findViewById(MResource.getIdentifier(getContext(), "id", "cancel"));
        widgetOk = findViewById(MResource.getIdentifier(getContext(), "id", "ok"));
        widgetSingle = findViewById(MResource.getIdentifier(getContext(), "id", "single"));
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
        // Back presses and outside taps cannot close the dialog, so the click listener has to
        // dismiss it.
        setCancelable(false);
    }

    private void setViewData(){
        // In single mode cancel and ok get no listener, so they stay hidden even if their texts
        // were set.
        if (isSingle){
            widgetSingle.setOnClickListener(singleClickListener);
        }else {
            widgetCancel.setOnClickListener(negativeClickListener);
            widgetOk.setOnClickListener(positiveClickListener);
        }
        // Example: title "A", empty content and single text "OK" show the title and the single
        // button, and hide content, ok and cancel.
        showWidgetIfHas(widgetTitle,title);
        showWidgetIfHas(widgetContent,content);
        showWidgetIfHas(widgetSingle,singleText);
        showWidgetIfHas(widgetOk,isSingle ? null : positiveText);
        showWidgetIfHas(widgetCancel,isSingle ? null : negativeText);
    }


    /**
     * Empty or null text hides the widget. Otherwise the widget is shown and, if it is a TextView
     * or a subclass such as Button, given the text; other view types only change visibility.
     */
    private void showWidgetIfHas(View widget,String text){
        if (TextUtils.isEmpty(text)){
            widget.setVisibility(View.GONE);
        }else {
            widget.setVisibility(View.VISIBLE);
            if (widget instanceof Button){
                ((Button) widget).setText(text);
            }else if (widget instanceof TextView){
                ((TextView)widget).setText(text);
            }
        }
    }

    /**
     * 不可用的时候
     */
    public void disableMajorButton(){
        // In single mode the single button is the major one, otherwise the ok button is. Both this
        // method and enableMajorButton need onCreate to have run, since the widgets are null until
        // then.
        if (isSingle){
            widgetSingle.setEnabled(false);
        }else {
            widgetOk.setEnabled(false);
        }
    }

    /**
     * 可用的时候
     */
    public void enableMajorButton(){
        if (isSingle){
            widgetSingle.setEnabled(true);
        }else {
            widgetOk.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here; the content must be set before initView looks the
        // widgets up.
        setContentView(MResource.getLayoutID(getContext(), "a_sdk_dialog_general"));
        initData();
        initView();
        setViewData();
    }



    public interface OnClickListener{
        void onClick(GeneralDialog dialog,View view, int which);
    }

    public static class Builder{
        private Context context;
        private String content;
        private String title;
        private String positiveText;
        private String negativeText;
        private String singleText;
        private GeneralDialog.OnClickListener clickListener;

        public Builder(Context context){
            this.context=context;
        }

        /**
         * create only builds the dialog; the caller still calls show. Texts that were never set
         * stay null and hide their widgets.
         */
        public GeneralDialog create(){
            return new GeneralDialog(context,title,content,singleText,negativeText,positiveText,clickListener);
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Ignored by the dialog when a non-empty single text is also set.
         */
        public Builder setDoubleText(String negativeText,String positiveText){
            this.negativeText=negativeText;
            this.positiveText=positiveText;
            return this;
        }

        public Builder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
