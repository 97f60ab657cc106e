package com.game.sdk.plugin.gen;

/**
 * DJVGen 持有的实现类型标记
 */
public interface IDJV {
}
