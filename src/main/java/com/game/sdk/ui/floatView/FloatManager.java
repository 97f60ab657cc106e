/*
 * Shows a draggable floating button as an application window over the host Activity and drives its
 * idle, drag, snap-to-edge, tap and launch behaviour. getInstance builds one shared manager. Its
 * constructor inflates the button layout, adds it to the WindowManager and wires the touch and
 * click listeners in init(). Touch events update the press and position fields, move the window,
 * and show a full-width launcher strip while the button is held. On release the button either
 * launches (it is removed and the SDK is asked to show a tip) or slides to the nearer screen edge.
 * Timed effects run through mHandler messages: RESET_ANIMATION restarts a one-second countdown
 * whose finish posts TUCK_ANIMATION to half-hide the button, and CLEAR_ANIMATION stops both, while
 * a red badge follows SDKAppService.redNoticesCount and an optional order tip popup sits beside
 * the button.
 */
package com.game.sdk.ui.floatView;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 浮标管理类（单例模式）
 *
 * @see FloatManager#getInstance(Activity)
 */
public class FloatManager
{
    /**
     * Message codes handled by mHandler. Code 0 opens the float web page.
     */
    public static final int CLEAR_ANIMATION = 2;
    /**
     * TUCK_ANIMATION is posted by TimeCount when its countdown finishes. RESET_ANIMATION restarts
     * that countdown, and RESET_FLOAT plays the side-specific reset animation on ll_fuck.
     */
    public static final int TUCK_ANIMATION  = 1;
    public static final int RESET_ANIMATION = 3;
    public static final int RESET_FLOAT     = 4;

    /**
     * Created on the first getInstance call with that call's Activity; later calls return it
     * unchanged and their Activity argument is not used.
     */
    private static FloatManager               instance;
    /**
     * Replaced on every showOrderPopWindow call and dismissed by hideOrderPopWindow, which
     * removeFloatView also calls.
     */
    private        PopupWindow                orderPopupWindow;
    /**
     * Built in init(Activity) with a 1000 ms total and 1000 ms interval; its finish triggers the
     * tuck animation after the button has been idle.
     */
    private        TimeCount                  count;
    /**
     * Size in dp, passed to dip2px both for the window size and for the icon size that ACTION_MOVE
     * re-applies.
     */
    private        int                        floatSize = 42;
    private static final String TAG = "-----FloatManager-----";
    /**
     * Root of the button window; mView.getParent() != null is used throughout as the test for
     * whether the button is currently shown.
     */
    private        LinearLayout               mView;
    /**
     * x and y are the button window's top-left in pixels (gravity LEFT|TOP); drag, edge snapping,
     * popup placement and the launch check all read and write this one object.
     */
    private        WindowManager.LayoutParams mLayoutParams;
    private        WindowManager              mWindowManager;
    private        LinearLayout               ll_fuck;
    private        RelativeLayout             infor_ll;

    /**
     * Captured once in createFloatView and only used by ACTION_MOVE to pick the badge side; the
     * other side tests query DimensionUtil.getWidth each time.
     */
    private int        mScreen_width;
    //Launcher
    private RocketLauncher             mRocketLauncher;
    /**
     * Kept after the launcher view is removed, so createLauncher can reuse it while the screen
     * width is unchanged.
     */
    private WindowManager.LayoutParams mRocketLayoutParams;
    private Activity                   mActivity;
    private ImageView                  mFloatView;
    // 手指按下时，点相对屏幕的X轴
    private float                      xDownInScreen;
    // 手指按下，点相对屏幕的X轴
    private float                      xInScreen;
    // 手指按下，点相对自身的X轴
    private float                      xInView;
    // 手指按下时，点相对屏幕的Y轴
    private float                      yDownInScreen;
    // 手指按下，点相对屏幕的Y轴
    private float                      yInScreen;
    // 手指按下，点相对自身的Y轴
    private float                      yInView;
    /*移动*/
    private ValueAnimator              floatToEdgeAnim;
    /*是否被按下*/
    private boolean                    isPressed;
    /**
     * Built by TUCK_ANIMATION for the icon and the badge; fillAfter keeps the tucked pose until
     * CLEAR_ANIMATION clears the views.
     */
    private AnimationSet               floatAnimation;
    private AnimationSet               contentAnimation;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * every animation and window change posted here runs in order on that thread.
     */
    @SuppressLint("HandlerLeak") private Handler                    mHandler            = new Handler()
    {

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted by the ll_fuck click listener; opens the float web page with type "0".
                case 0: // 打开 浮标
                    intoFloatWeb("https://sdk.example/oauth", "0");
                    break;
                case TUCK_ANIMATION:
                    // Tucking only runs while the button is attached; a countdown that finishes
                    // after removeFloatView does nothing.
                    if (mView.getParent() != null)
                    {
                        floatAnimation = new AnimationSet(true);
                        contentAnimation = new AnimationSet(true);

                        // The icon fades to 60% opacity, while the badge's alpha stays at 1, so
                        // the badge only slides.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
                        AlphaAnimation contentAlphaAnimation = new AlphaAnimation(1.0f, 1f);

                        // (xInScreen - xInView) is the window's left x. Example with width 1080:
                        // after a left snap both values are 0, so 0 <= 540 takes this branch;
                        // after a right snap xInScreen is 1080, so the other branch runs.
                        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2)
                        {
                            // Left side: the icon turns 90° about its centre and shifts 20 dp
                            // left, past the screen edge; the badge shifts by the same amount so
                            // it stays with the icon.
                            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            TranslateAnimation translateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity,
                                            -20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            TranslateAnimation contentTranslateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity,
                                            -20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            floatAnimation.addAnimation(rotateAnimation);
                            floatAnimation.addAnimation(alphaAnimation);
                            floatAnimation.addAnimation(translateAnimation);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);

                            contentAnimation.addAnimation(contentAlphaAnimation);
                            contentAnimation.addAnimation(contentTranslateAnimation);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);

                        } else if (xInScreen - xInView > DimensionUtil.getWidth(mActivity) / 2)
                        {
                            // Right side mirrors the left: -90° rotation and a 20 dp shift to the
                            // right.
                            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            TranslateAnimation translateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity,
                                            20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));

                            TranslateAnimation contentTranslateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0),
                                    DimensionUtil.dip2px(mActivity,
                                            20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            floatAnimation.addAnimation(rotateAnimation);
                            floatAnimation.addAnimation(alphaAnimation);
                            floatAnimation.addAnimation(translateAnimation);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);

                            contentAnimation.addAnimation(contentAlphaAnimation);
                            contentAnimation.addAnimation(contentTranslateAnimation);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        }

                        mFloatView.startAnimation(floatAnimation);

                        // The badge is animated only when there are notices, which matches the
                        // visibility rule used in init and onTouch.
                        if (SDKAppService.redNoticesCount > 0)
                        {
                            infor_ll.startAnimation(contentAnimation);
                        }
                    }
                    break;

                case CLEAR_ANIMATION:
                    // Stops a pending countdown so the tuck cannot fire while the user is touching
                    // the button.
                    if (count.isStart)
                    {
                        count.cancel();
                    }
                    // Clearing drops the fill-after poses left by tuck, reset and
                    // redPointAnimation, so the icon and badge return to their laid-out positions.
                    ll_fuck.clearAnimation();
                    mFloatView.clearAnimation();
                    if (SDKAppService.redNoticesCount > 0)
                    {
                        infor_ll.clearAnimation();
                    }

                    break;

                // Cancel then start restarts a running countdown at the full second, so the tuck
                // always comes one second after the latest reset.
                case RESET_ANIMATION:
                    if (count.isStart)
                    {
                        count.cancel();
                        count.start();
                    } else
                    {
                        count.start();
                    }

                    break;
                case RESET_FLOAT:
                    floatReset();
                    break;
            }
        }

    };
    /**
     * Badge side flag set by setRedRight during a drag; true picks the -38 dp left margin in
     * setRedMargin, false picks -14 dp.
     */
    boolean                    isRight=false;

    public FloatManager(Activity context)
    {
        // Construction shows the button at once: init stores the Activity, creates the countdown
        // and adds the view to the window.
        super();
        init(context);
    }

    /**
     * 初始化浮标，将浮标布局添加到当前窗口
     */
    private void createFloatView()
    {
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // 设置window type
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置图片格式，效果为背景透明
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 调整悬浮窗口至左上角
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Example: width - width evaluates to 0, so the button starts at the left edge at half the
        // screen height.
        mScreen_width = DimensionUtil.getWidth(mActivity);
        mLayoutParams.x = DimensionUtil.getWidth(mActivity) - DimensionUtil.getWidth(mActivity);
        mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        // 设置悬浮窗口长宽
        mLayoutParams.width = DimensionUtil.dip2px(mActivity, floatSize);
        mLayoutParams.height = DimensionUtil.dip2px(mActivity, floatSize);
        // 获取浮动窗口视图所在布局
        mView = (LinearLayout) LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_float_layout"), null);
        // 添加mFloatLayout
        mWindowManager.addView(mView, mLayoutParams);
        // Must run after mView is inflated and mWindowManager is set, because init() looks up
        // child views in mView and skips listener setup if mWindowManager is null.
        init();
    }

    /**
     * 创建火箭发射器，并将其添加到当前窗口
     */
    private void createLauncher()
    {
        // The launcher is added only when none exists, so the many ACTION_MOVE calls during one
        // drag add it once.
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        if (mRocketLauncher == null)
        {
            mRocketLauncher = new RocketLauncher(mActivity);
            if (mRocketLayoutParams == null)
            {
                createRocketLayoutParams();
            } else
            {
                // Stored params are reused only while their width still equals the current screen
                // width; for example, after a rotation changes the width they are rebuilt.
                if (DimensionUtil.getWidth(mActivity) == mRocketLayoutParams.width)
                {

                } else
                {
                    createRocketLayoutParams();
                }
            }
            mWindowManager.addView(mRocketLauncher, mRocketLayoutParams);
        }
    }

    /**
     * 创建火箭发射器布局参数
     */
    private void createRocketLayoutParams()
    {
        // wm的大小是充满全屏的
        int mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        mRocketLayoutParams = new WindowManager.LayoutParams();
        // Places a RocketLauncher.width-wide zone at the horizontal centre and bottom of the
        // display; isReadyToLaunch tests the button against these same x and y values.
        mRocketLayoutParams.x = mScreenWidth / 2 - RocketLauncher.width / 2;
        mRocketLayoutParams.y = mScreenHeight - RocketLauncher.height;
        mRocketLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mRocketLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mRocketLayoutParams.format = PixelFormat.RGBA_8888;
        mRocketLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The window itself spans the full screen width; this width is what createLauncher
        // compares on reuse.
        mRocketLayoutParams.width = DimensionUtil.getWidth(mActivity);
        mRocketLayoutParams.height = RocketLauncher.height;
    }

    private void floatReset()
    {
        if (mView.getParent() != null)
        {
            Animation animation = null;

            // Same left/right test as the tuck, so the reset animation runs toward the edge the
            // button last snapped to.
            if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2)
            {
                animation = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_left"));

            } else

            {
                animation = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_right"));
            }

            // The animation is started on ll_fuck, the view that receives the touches, rather than
            // on the icon.
            if (animation != null)
            {
                ll_fuck.startAnimation(animation);
            }
        }
    }

    public static synchronized FloatManager getInstance(Activity activity)
    {
        // Synchronized lazy creation, so concurrent first calls still build a single manager.
        if (instance == null)
        {
            LogUtil.getInstance(TAG).e("FloatManager getInstance");
            instance = new FloatManager(activity);
        }
        return instance;
    }

    private float getStatusBarHeight()
    {
        Rect localRect = new Rect();
        // The top of the window's visible display frame is subtracted from raw Y in onTouch, so y
        // values share the window's coordinate space.
        mView.getWindowVisibleDisplayFrame(localRect);
        return localRect.top;
    }

    /**
     * 隐藏订单提示窗口
     */
    private void hideOrderPopWindow()
    {
        if (orderPopupWindow != null)
        {
            orderPopupWindow.dismiss();
        }
    }

    /**
     * 判断当前tip的方向
     */
    private boolean inLeftPartForScreen(float xInScreen)
    {
        // Uses SDKAppService.screenWidth rather than DimensionUtil, and only for placing the order
        // popup.
        return xInScreen <= SDKAppService.screenWidth / 2f;
    }

    @SuppressLint("ClickableViewAccessibility") private void init()
    {
        // Child views are looked up by resource name; if any required one is missing, the listener
        // block below is skipped.
        mFloatView = mView.findViewById(MResource.getIdentifier(mActivity, "id", "iv_float"));
        infor_ll = mView.findViewById(MResource.getIdentifier(mActivity, "id", "infor_ll"));
        ll_fuck = mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_fuck"));

        // Applies the badge margin for the current isRight value (false at first, so -14 dp).
        setRedMargin();

        LogUtil.getInstance(TAG).d("redNoticesCount = " + SDKAppService.redNoticesCount);

        if (SDKAppService.redNoticesCount <= 0)
        {
            infor_ll.setVisibility(View.INVISIBLE);
        } else
        {
            infor_ll.setVisibility(View.VISIBLE);
        }
        // 测量宽高
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Listeners are installed only when every view and the window manager exist; otherwise the
        // button is shown but does not react.
        if (mFloatView != null && mView != null && mWindowManager != null && ll_fuck != null)
        {
            ll_fuck.setOnTouchListener(new View.OnTouchListener()
            {

                public boolean onTouch(View v, MotionEvent event)
                {
                    // Visibility is re-synced on every touch event because redNoticesCount is a
                    // shared static that can change elsewhere.
                    if (SDKAppService.redNoticesCount <= 0)
                    {
                        infor_ll.setVisibility(View.INVISIBLE);
                    } else
                    {
                        infor_ll.setVisibility(View.VISIBLE);
                    }

                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN: // 按下
                            // On press the pressed image is shown and CLEAR_ANIMATION stops the
                            // countdown and any tuck pose. The grab offset inside the view and the
                            // down point are stored for positioning and for tap detection.
                            mFloatView.setImageResource(MResource.getIdentifier(mActivity, "drawable", "a_sdk_fubiao_draw")); // 按下图标
                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            isPressed = true;
                            xInView = event.getX();
                            yInView = event.getY();
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY() - getStatusBarHeight();
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();
                            break;
                        case MotionEvent.ACTION_MOVE: // 移动
                            // Posted again on each move, so a countdown started by an earlier
                            // release cannot tuck the button mid-drag.
                            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                            // Re-applies the fixed icon size on every move.
                            ViewGroup.LayoutParams layoutParams = mFloatView.getLayoutParams();
                            layoutParams.width = DimensionUtil.dip2px(mActivity, floatSize);
                            layoutParams.height = DimensionUtil.dip2px(mActivity, floatSize);
                            mFloatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mFloatView.setAdjustViewBounds(true);
                            mFloatView.setLayoutParams(layoutParams);
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY() - getStatusBarHeight();

                            // The badge flips to the right-hand margin once the finger passes the
                            // middle of the screen.
                            setRedRight(xInScreen > (mScreen_width / 2) );

                            // Adds the launcher while pressed, then moves the window so the grab
                            // point stays under the finger. Example: grab at xInView 30 with raw x
                            // 500 puts the window at x 470.
                            updateViewStatus();
                            updateViewPosition();
                            break;
                        case MotionEvent.ACTION_UP: // 起来
                            mFloatView.setImageResource(MResource.getIdentifier(mActivity, "drawable", "a_sdk_fubiao")); // 起来
                            if (SDKAppService.redNoticesCount <= 0)
                            {
                                infor_ll.setVisibility(View.INVISIBLE);
                            } else
                            {
                                infor_ll.setVisibility(View.VISIBLE);
                            }
                            isPressed = false;
                            // Checks the window position left by the last ACTION_MOVE against the
                            // launcher zone.
                            if (isReadyToLaunch())
                            {
                                launchRocket();
                            } else
                            {
                                updateViewStatus();
                                // moveTipToEdge must run after moveFloatToEdge, because it reads
                                // the xInScreen and mLayoutParams.y that the snap has just set.
                                moveFloatToEdge(200);
                                moveTipToEdge();
                                // A release within 20 px of the press on both axes counts as a
                                // tap. Example: down at (100, 400) and up at (110, 395) gives
                                // differences 10 and 5, so ll_fuck's click opens the web page.
                                if (Math.abs(xDownInScreen - event.getRawX()) < 20
                                        && Math.abs(yDownInScreen - (event.getRawY() - getStatusBarHeight())) < 20)
                                {
                                    ll_fuck.performClick();
                                } else
                                {
                                    // After a drag, any pending resets are dropped. RESET_FLOAT
                                    // then runs at 200 ms, when the snap ends, and RESET_ANIMATION
                                    // at 700 ms, so the tuck follows about 1.7 s after release.
                                    mHandler.removeMessages(RESET_FLOAT);
                                    mHandler.removeMessages(RESET_ANIMATION);
                                    mHandler.sendEmptyMessageDelayed(RESET_FLOAT, 200);
                                    mHandler.sendEmptyMessageDelayed(RESET_ANIMATION, 700);
                                }
                            }
                            break;
                    }
                    // Consuming every event means the click listener only runs through the
                    // performClick call above.
                    return true;
                }
            });

            ll_fuck.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    // The page is opened asynchronously through message 0. ll_fuck stays gone
                    // until showFloatView makes it visible again.
                    mHandler.sendEmptyMessage(0);
                    ll_fuck.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * 根据传入的 Activity 初始化浮标相关组建
     */
    private void init(Activity context)
    {
        // mActivity must be set before createFloatView, which uses it for the window manager,
        // sizes and layout inflation.
        this.mActivity = context;
        count = new TimeCount(1000, 1000);
        createFloatView();
    }

    /**
     * 进入浮动按钮（悬浮窗）网页
     */
    private void intoFloatWeb(String url, String type)
    {
        LogUtil.getInstance(TAG).business(String.format("进入悬浮球页面：链接=%s, 类型=%s", url, type));

        // The button and popup are removed before the web page opens. hideRedPoint then zeroes the
        // shared notice count.
        removeFloatView();
        CollectData.getInstance().collect(mActivity, 1000, 1, type);
        FloatWebActivity.Settings s = FloatWebActivity.Settings.create().isCenter("false");
        FloatWebActivity.jump(mActivity, url, s, true);

        hideRedPoint();
    }

    /**
     * 判断是否达到启动条件。
     *
     * @return
     *         mFloatLayoutParams.x: 为浮动窗口的x(左上角为原点)
     *         mFloatLayoutParams.y：为浮动窗口的y(左上角为原点)
     *         mRocketLayoutParams.x: 是为发射栏的x(左上角为原点)
     *         mRocketLayoutParams.y: 是为发射栏的y(左上角为原点)
     */
    private boolean isReadyToLaunch()
    {
        // 未初始化完成，不允许启动
        if (mLayoutParams.x == 0 || mRocketLayoutParams.x == 0 || mLayoutParams.y == 0 || mRocketLayoutParams.y == 0)
        {
            return false;
        }
        // 浮动按钮位置在X轴上处于Launcher内，且Y轴上接近Launcher，允许启动
        if (mLayoutParams.x >= mRocketLayoutParams.x && mLayoutParams.x < (mRocketLayoutParams.x + RocketLauncher.width)
                && mLayoutParams.y >= (mRocketLayoutParams.y - 90) && mLayoutParams.y < (mRocketLayoutParams.y + RocketLauncher.height))
        {
            return true;
        }
        return false;
    }

    /**
     * 发射火箭
     */
    private void launchRocket()
    {
        // x,y置0，移动浮标至浮标原位
        xInScreen = 0;
        xInView = 0;
        yInScreen = DimensionUtil.getHeight(mActivity) / 2;
        yInView = 0;
        updateViewPosition();
        removeFloatView();
        removeLauncher();

        // Runs after both windows have been removed.
        GameSDKApi.getInstance(mActivity).showTip();
    }

    private void moveFloatToEdge(int mTime)
    {
        // A running snap is cancelled first so two animators never write mLayoutParams.x at once.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning())
        {
            floatToEdgeAnim.cancel();
        }
        // The snap target is x 0 on the left half and the full screen width on the right;
        // xInScreen and xInView are overwritten so later side tests see the edge.
        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2)
        {
            xInScreen = 0;
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        } else
        {
            xInScreen = DimensionUtil.getWidth(mActivity);
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        }
        // y is set immediately and only x is animated.
        mLayoutParams.y = (int) (yInScreen - yInView);

        floatToEdgeAnim.setDuration(mTime);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator animation)
            {
                // updateViewLayout throws when mView is no longer attached, for example if
                // removeFloatView runs during the animation; the catch lets the remaining frames
                // pass.
                mLayoutParams.x = (int) animation.getAnimatedValue();
                try
                {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
        // Called right after start, so the launcher state is computed from the starting x rather
        // than the edge.
        updateLauncher();
    }

    /**
     * 移动订单提示至图标边部
     */
    private void moveTipToEdge()
    {
        // Nothing to move when no popup exists or it is hidden.
        if (orderPopupWindow == null || !orderPopupWindow.isShowing())
        {
            return;
        }

        // On the left the popup sits just right of the button; on the right it ends at the
        // button's left edge. Example: width 1080, button 84 and popup 300 give x 696.
        int popWindowX = inLeftPartForScreen(xInScreen) ?
                mLayoutParams.width :
                DimensionUtil.getWidth(mActivity) - mLayoutParams.width - orderPopupWindow.getContentView().getWidth();

        int[] location = new int[2];
        orderPopupWindow.getContentView().getLocationOnScreen(location);

        ValueAnimator animator = new ValueAnimator();
        // Animates from the popup's current screen location to the new x and the button's y.
        animator.setValues(PropertyValuesHolder.ofInt("x", location[0], popWindowX),
                PropertyValuesHolder.ofInt("y", location[1], mLayoutParams.y));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override public void onAnimationUpdate(ValueAnimator animation)
            {
                // Passing -1 for width and height keeps the popup's current size.
                orderPopupWindow.update((int) animation.getAnimatedValue("x"), (int) animation.getAnimatedValue("y"), -1, -1);
            }
        });
        animator.start();
    }

    /**
     * 移除火箭发射器
     */
    private void removeLauncher()
    {
        // The field is cleared so the next createLauncher builds a fresh launcher;
        // mRocketLayoutParams is kept for reuse.
        if (mRocketLauncher != null && mRocketLauncher.getParent() != null)
        {
            mWindowManager.removeView(mRocketLauncher);
            mRocketLauncher = null;
        }
    }

    /**
     * 更新火箭发射器状态
     */
    private void updateLauncher()
    {
        if (mRocketLauncher != null)
        {
            // Tells the launcher whether the button is currently over its zone.
            mRocketLauncher.updateLauncherStatus(isReadyToLaunch());
        }
    }

    /**
     * 更新浮动按钮（悬浮窗）位置
     */
    private void updateViewPosition()
    {
        // Window top-left equals the finger position minus the grab offset inside the view.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(mView, mLayoutParams);
        updateLauncher();
    }

    /**
     * 根据浮标是否按下，更新Launcher绑定状态
     */
    private void updateViewStatus()
    {
        // The launcher exists only while the button is held; a release removes it.
        if (isPressed)
        {
            createLauncher();
        } else
        {
            removeLauncher();
        }
    }

    /**
     * 消除红点
     */
    public void hideRedPoint()
    {
        LogUtil.getInstance(TAG).d("隐藏红点");
        // Zeroes the shared static count, so every later visibility check in this class hides the
        // badge.
        SDKAppService.redNoticesCount = 0;
        if (mView != null && infor_ll != null)
        {
            infor_ll.setVisibility(View.INVISIBLE);
        }

    }

    public void permission()
    {

        // On Android M and above, the button is shown only if overlay permission is already
        // granted. Otherwise the settings screen opens and nothing here shows the button
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            if (!Settings.canDrawOverlays(mActivity))
            {
                // 启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                mActivity.startActivity(intent);
            } else
            {
                // Shows through the static instance rather than this object.
                if (instance != null)
                {
                    instance.showFloatView();
                }
            }
        } else
        {
            if (instance != null)
            {
                instance.showFloatView();

            }
        }

    }

    /**
     * 浮标将要显示时的红点动画
     */
    public void redPointAnimation()
    {
        if (mView.getParent() != null)
        {
            AnimationSet animationSet = new AnimationSet(true);

            // Alpha 1 to 1 plus a 1 ms duration with fillAfter effectively shifts the badge 20 dp
            // toward the edge at once, matching the tucked pose.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1f);
            if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2)
            {
                TranslateAnimation translateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil
                        .dip2px(mActivity, -20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(1);
                animationSet.setFillAfter(true);

            } else if (xInScreen - xInView > DimensionUtil.getWidth(mActivity) / 2)
            {
                TranslateAnimation translateAnimation = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil
                        .dip2px(mActivity, 20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(1);
                animationSet.setFillAfter(true);
            }

            // Only started when there are notices, the same rule that keeps the badge visible.
            if (SDKAppService.redNoticesCount > 0)
            {
                infor_ll.startAnimation(animationSet);
            }

        }
    }

    /**
     * 删除浮动按钮（悬浮窗）
     */
    public void removeFloatView()
    {
        // CLEAR_ANIMATION is posted before removal so the countdown cannot later tuck a detached
        // view.
        if (mView != null && mView.getParent() != null && mWindowManager != null)
        {

            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
            mWindowManager.removeView(mView);

        }
        // The popup is dismissed even if the button was not attached.
        hideOrderPopWindow();
    }

    public void setRedMargin()
    {
        // Negative left margins pull the badge back over the icon, by a larger amount when it is
        // on the right side.
        int leftRedMargin = DimensionUtil.dip2px(mActivity, -14);
        int rightRedMargin = DimensionUtil.dip2px(mActivity, -38);

        ViewGroup.LayoutParams layoutParams = infor_ll.getLayoutParams();
        // Builds new LinearLayout params from the existing width and height so only the margins
        // change.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        if (isRight)
        {
            params.setMargins(rightRedMargin, 0, 0, 0);

        } else
        {
            params.setMargins(leftRedMargin, 0, 0, 0);
        }
        infor_ll.setLayoutParams(params);
    }

    public void setRedRight(boolean right)
    {
        isRight = right;
        setRedMargin();
    }

    /**
     * 再度显示浮动按钮（悬浮窗）
     */
    public void showFloatView()
    {
        LogUtil.getInstance(TAG).d("mView = " + mView);
        if (mView != null)
        {
            // The view is added when detached, or only re-laid-out when already attached, so
            // repeated calls do not add it twice.
            if (mView.getParent() == null)
            {
                LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);
                mWindowManager.addView(mView, mLayoutParams);
            } else
            {
                mWindowManager.updateViewLayout(mView, mLayoutParams);
            }
            ll_fuck.setVisibility(View.VISIBLE);
            // Starts the idle countdown that leads to the tuck.
            mHandler.sendEmptyMessage(RESET_ANIMATION);

            // The view may be added above and then removed at once. The queued RESET_ANIMATION
            // still runs, but TUCK_ANIMATION does nothing because mView has no parent.
            if (!JSUtils.getFloatStatus(mActivity))
            {
                removeFloatView();
            }

            // 是锁屏页面，不显示悬浮图标
            if (PushDialog.isLock)
            {
                removeFloatView();
            }
        }
    }

    /**
     * 显示部分订单信息提示窗口
     */
    public void showOrderPopWindow(final FloatMessageBean bean)
    {
        View   contentView   = LayoutInflater.from(mActivity)
                .inflate(MResource.getLayoutID(mActivity, "a_sdk_float_tip_order"), null);
        ImageView  icon = contentView.findViewById(MResource.getIdentifier(mActivity, "id", "icon"));
        TextView       tip         = contentView.findViewById(MResource.getIdentifier(mActivity, "id", "tip"));
        RelativeLayout rlOrderPop  = contentView.findViewById(MResource.getIdentifier(mActivity, "id", "rl_order_pop"));
        // Each call builds a new popup and replaces the field, so the one still showing is
        // dismissed first.
        hideOrderPopWindow();
        orderPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPopupWindow.setContentView(contentView);
        orderPopupWindow.setOutsideTouchable(false);
        // Overrides the focusable value passed to the constructor, so the popup does not take
        // focus from the game.
        orderPopupWindow.setFocusable(false);
        orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // With no icon URL the icon is hidden; otherwise ImgUtil loads it into the ImageView.
        if (TextUtils.isEmpty(bean.getIconUrl()))
        {
            icon.setVisibility(View.GONE);
        } else
        {
            ImgUtil.onNetAcition(icon, bean.getIconUrl(), 100);
        }

        tip.setText(bean.getTips());

        // Shown 45 dp to the right of the button's left edge at the button's y; moveTipToEdge
        // later repositions it after drags.
        orderPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, mLayoutParams.x + DimensionUtil.dip2px(mActivity, 45), mLayoutParams.y);
        rlOrderPop.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The bean's link is appended to a fixed base address and its type is passed along
                // to intoFloatWeb.
                intoFloatWeb("https://sdk.example" + bean.getLinkUrl(), bean.getType());
            }
        });
    }

    /**
     * 显示红点
     *
     * @param isFirst 是否是第一次
     */
    public void showRedPointView(boolean isFirst)
    {
        if (mView != null && infor_ll != null)
        {
            // With no notices the badge is hidden. Otherwise it is shown, and animated to the edge
            // pose only when isFirst is false.
            if (SDKAppService.redNoticesCount <= 0)
            {
                infor_ll.setVisibility(View.INVISIBLE);
            } else
            {
                infor_ll.setVisibility(View.VISIBLE);
                if (!isFirst)
                {
                    redPointAnimation();
                }
            }
        }

    }

    /**
     * isStart becomes true on each tick and false on finish, so mHandler cancels the timer only
     * once it has ticked at least once.
     */
    private class TimeCount extends CountDownTimer
    {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override public void onFinish()
        {// 计时完毕时触发

            // Posts the tuck to mHandler rather than animating directly here.
            mHandler.sendEmptyMessage(TUCK_ANIMATION);
            isStart = false;
        }

        @Override public void onTick(long millisUntilFinished)
        {// 计时过程显示
            isStart = true;
        }

    }

}
