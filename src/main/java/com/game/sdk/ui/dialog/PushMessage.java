/*
 * Shows a short-lived popup notification near the top of the screen, built from a PushBean. The
 * user can drag it vertically, dismiss it with an upward fling, or tap it; it also closes by
 * itself after 10 seconds. asTipPushBean wraps a plain string so that show can render it as a tip,
 * which uses a bundled icon and has no tap action. The drag state lives in static fields shared by
 * every popup: the touch-down point, the last move Y and the resting offset position, which each
 * show resets.
 */
package com.game.sdk.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushMessage {
    /**
     * Raw screen coordinates recorded on ACTION_DOWN; on ACTION_UP they decide between a tap and a
     * drag, and they anchor the drag offset.
     */
    private static float rawX;
    private static float rawY;
    /**
     * The popup's starting Y offset from the top, and also the largest Y a drag may reach, so the
     * popup can be pulled up but never below its start.
     */
    private static int movableSize = 100;
    /**
     * Minimum upward distance in raw pixels between the start and end of a fling for the popup to
     * be dismissed.
     */
    private static int flingSize = 50;
    /**
     * Set on the first non-tip click and never cleared in this class, so the click report runs
     * only once while the class stays loaded.
     */
    private static boolean isRecord;
    private static float curY;
    /**
     * The popup's Y offset when the current drag began; show resets it to movableSize, and it is
     * reset again after each release.
     */
    private static float position;

    private PushMessage() {
    }

    /**
     * Only popTitle is set, which is the one field show reads when asTip is true.
     */
    public static PushBean asTipPushBean(String val) {
        PushBean pushBean = new PushBean();
        PushBean.DataBean dataBean = new PushBean.DataBean();
        dataBean.setPopTitle(val);
        pushBean.setData(dataBean);
        return pushBean;
    }

    public static void show(final Activity activity, final PushBean pushBean, final boolean asTip) {
        View contentView = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_dialog_popup_message"), null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is shown before its views are filled in; text and image are set afterwards on
        // the same content view.
        popupWindow.showAtLocation(contentView.getRootView(), Gravity.TOP, 0, movableSize);
        popupWindow.setAnimationStyle(MResource.getIdentifier(activity, "style", "popupWindowToTop"));
        popupWindow.update();
        TextView tv_content = contentView.findViewById(MResource.getIdentifier(activity, "id", "tv_content"));
        final ImageView img = contentView.findViewById(MResource.getIdentifier(activity, "id", "img"));
        ImageView img_right = contentView.findViewById(MResource.getIdentifier(activity, "id", "img_right"));
        // Reset because a previous popup may have left another value in this shared static field.
        position = movableSize;
        // The text width is a fraction of the screen width: 40% in landscape and 50% in portrait.
        // For example, a 1920 px landscape screen gives 768 px.
        if (GameSDKApi.getInstance(activity).isLandscape())
            tv_content.setWidth((int) (SDKAppService.screenWidth * 0.4));
        else
            tv_content.setWidth((int) (SDKAppService.screenWidth * 0.5));
        tv_content.setSelected(true);
        tv_content.setText(pushBean.getData().getPopTitle());
        // Tip mode hides the right-hand icon and uses the bundled tip drawable; otherwise the
        // image is loaded from popImg.
        if (asTip) {
            img_right.setVisibility(View.INVISIBLE);
            img.setImageResource(MResource.getIdentifier(activity, "drawable", "a_sdk_tips_icon"));
        } else {
            ImgUtil.onNetAcition(img, pushBean.getData().getPopImg(), 0);
        }

        /**
         * 滑動監聽
         */
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is the down event and e2 the end of the fling, so a positive difference means
                // upward movement. For example, going from Y 300 to Y 200 gives 100, which is more
                // than 50, so the popup is dismissed.
                if (e1.getRawY() - e2.getRawY() > flingSize) {
                    popupWindow.dismiss();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tips carry no link, so a tap on one does nothing.
                if (asTip)
                    return;
                JumpKit.jump(activity, pushBean.getData().getLinkType(), pushBean.getData().getLinkUrl());
                popupWindow.dismiss();
                LoginPopupTask.addReadFlag(activity, pushBean);
                if (!isRecord) {
                    isRecord = true;
                    // ClickPopupTask receives only the activity, so the popup id is passed through
                    // the shared SDKAppService.popup_id field, set just before the task starts.
                    SDKAppService.popup_id = pushBean.getData().getId();
                    new ClickPopupTask(activity).execute();
                }
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Every event goes to the gesture detector first, so flings are still detected
                // alongside the manual drag handling below.
                gestureDetectorCompat.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawY = event.getRawY();
                        rawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        curY = event.getRawY();
                        // New Y = drag distance + starting offset, clamped to movableSize. With
                        // position 100, dragging down 40 gives 140, clamped to 100; dragging up 60
                        // gives 40.
                        final int offsetY = (int) (curY - rawY + position);
                        popupWindow.update(0, offsetY > movableSize ? movableSize : offsetY, -1, -1);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // A movement under 20 px on both axes counts as a tap. Because this
                        // listener consumes the events, the click is forwarded through
                        // performClick.
                        if (Math.abs(rawX - event.getRawX()) < 20 && Math.abs(rawY - event.getRawY()) < 20) {
                            v.performClick();
                        } else {
                            final int offsetY = (int) (curY - rawY + position);
                            // If the release point is at or below the limit, the popup is already
                            // at rest. Otherwise it animates back down from offsetY to
                            // movableSize.
                            if (offsetY > movableSize) {
                                position = movableSize;
                            } else {
                                position = offsetY;
                                // Each frame sets Y = offsetY + (movableSize - offsetY) ×
                                // fraction. For offsetY 40: 40 + 60×0.5 = 70, and the last frame
                                // gives 100.
                                final ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 0.5f, 0.7f, 0.9f, 1f);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int offsetAnimated = (int) ((movableSize - offsetY) * (float) animation.getAnimatedValue());
                                        popupWindow.update(0, offsetAnimated + offsetY, -1, -1);
                                    }
                                });
                                animator.start();
                                // Set at once, because the animation always ends at movableSize.
                                position = movableSize;
                            }
                        }
                        break;
                }
                // All touches are consumed, which is why taps must reach the click listener
                // through performClick.
                return true;
            }
        });

        // Dismisses the popup 10000 ms after it is shown, whatever the user has done.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10000);
    }
}
