/*
 * Sets up the three-tab top bar of the login screens and returns its three tab containers so
 * callers can attach their own listeners. It reads SDKAppService.tipLink to show or hide a
 * right-side tip, which opens that link in FloatWebActivity. It then resets all tabs to the
 * unselected colour with hidden indicators before highlighting the tab chosen by i.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;

public class LoginTopBar {

    /**
     * @param i 0 无选中，1~3 选中对应的标签
     */
    public static View[] top_bar(final Activity activity, int i) {

        // Indexes 0–2 hold tabs 1–3 in order.
        View[] views = new View[3];

        View topbar1 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll1"));
        View topbar2 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll2"));
        View topbar3 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll3"));

        TextView tv1 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv1"));
        TextView tv2 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv2"));
        TextView tv3 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv3"));

        View v1 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v1"));
        View v2 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v2"));
        View v3 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v3"));

        View right_tip = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_right_tip"));



        // The tip's visibility follows tipLink each time this runs, while the click handler reads
        // tipLink when tapped, not when the listener is set.
        if(TextUtils.isEmpty(SDKAppService.tipLink)){
            right_tip.setVisibility(View.GONE);
        }else{
            right_tip.setVisibility(View.VISIBLE);

            right_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                FloatWebActivity.Settings appSettings = FloatWebActivity.Settings.create()
                                        .orientation("s").isCenter("false");
                                FloatWebActivity.jump(activity, SDKAppService.tipLink,appSettings
                                , false);


                            }
            });
        }

        views[0] = topbar1;
        views[1] = topbar2;
        views[2] = topbar3;

        // Resetting all three tabs first makes repeated calls consistent: only the tab for the
        // latest i stays highlighted.
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        tv1.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));
        tv2.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));
        tv3.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));


        // Any value outside 1–3, not only 0, leaves every tab unselected.
        switch (i) {

            case 0:
                break;
            case 1:
                v1.setVisibility(View.VISIBLE);
                tv1.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
                break;
            case 2:
                v2.setVisibility(View.VISIBLE);
                tv2.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
                break;
            case 3:
                v3.setVisibility(View.VISIBLE);
                tv3.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
                break;


        }
        return views;
    }
}
