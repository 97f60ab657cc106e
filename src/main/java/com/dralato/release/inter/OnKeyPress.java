/*
 * Implemented by the game and passed through YYReleaseSDK.onBackKey to the platform.
 */
package com.dralato.release.inter;

/**
 * 返回键退出确认后回调
 */
public interface OnKeyPress {
    void exitGame();
}
