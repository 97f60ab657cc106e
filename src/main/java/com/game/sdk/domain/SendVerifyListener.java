/*
 * Four no-argument hooks; an implementer must handle all of them.
 */
package com.game.sdk.domain;

/**
 * 短信/语音验证码的点击与结果回调
 */
public interface SendVerifyListener {
    void clickSms();

    void clickVoice();

    void yesVoice();

    void taskVoice();
}
