/*
 * Receives a List of DownloadBean entries each time progress changes.
 */
package com.game.sdk.download;

import java.util.List;

/**
 * 下载列表进度变化回调
 */
public interface OnDownloadChange {
    void update(List<DownloadBean> downloadLists);
}
