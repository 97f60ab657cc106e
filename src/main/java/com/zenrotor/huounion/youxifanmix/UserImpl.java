/*
 * Adapts the union SDK's user interface to this channel by routing each call to ChannelSDK or
 * YYReleaseSDK, using the Activity held by HuoUnionSDK. The constructor starts channel init, and
 * login refuses to run and retries init until HuoUnionAppFetcher reports the SDK initialized.
 * Login, logout and switchLogin each set ChannelSDK's switch-account flag before acting, and only
 * switchLogin sets it to true. Calls that find no Activity report -1 through HuoUnionUserFetcher
 * or HuoUnionAppFetcher instead of reaching the channel.
 */
package com.zenrotor.huounion.youxifanmix;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.dralato.release.YYReleaseSDK;

public class UserImpl implements IUser {
    public UserImpl(Activity activity) {
        ChannelSDK.getInstance().sdkInitWrapper(activity);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void login() {
        // While init is unfinished, login reports failure (-1) at once and never calls sdkLogin,
        // so the game has to call login again after init.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            Activity context = HuoUnionSDK.getInstance().getContext();
            // With no Activity, init cannot be retried, so an app-level failure is reported as
            // well.
            if (context == null) {
                HuoUnionAppFetcher.onResult(-1, "游戏资源加载失败");
                return;
            } else {
                // Not initialized yet: retry the channel init instead of logging in
                ChannelSDK.getInstance().sdkInitWrapper(context);
                return;
            }
        }
        // Reset the flag that switchLogin sets, so it does not carry over into a plain login.
        ChannelSDK.getInstance().setSwitchAccount(false);
        ChannelSDK.getInstance().sdkLogin();
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void logout() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        ChannelSDK.getInstance().setSwitchAccount(false);
        ChannelSDK.getInstance().sdkLogout(context);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public boolean isSupportMethod(String methodName) {
        // showAccountCenter is empty: this channel has no account center.
        return !"showAccountCenter".equals(methodName);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void showAccountCenter() {
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void switchLogin() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        // The flag is set and the logout is reported as success (1) before the channel logout
        // runs, so both are in place before sdkLogout is called.
        ChannelSDK.getInstance().setSwitchAccount(true);
        HuoUnionUserFetcher.onLogoutFinished(1);
        ChannelSDK.getInstance().sdkLogout(context);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void showFloatButton() {
        // Hides any float window already shown before showing it again.
        hideFloatButton();
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            return;
        }
        YYReleaseSDK.getInstance().showWinFloat(context);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void hideFloatButton() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            return;
        }
        YYReleaseSDK.getInstance().hideWinFloat(context);
    }

    @Override // com.zenrotor.huounion.sdk.user.IUser
    public void submitRoleEvent(HuoUnionUserInfo huoUnionUserInfo) {
        ChannelSDK.getInstance().submitRole(huoUnionUserInfo);
    }
}
