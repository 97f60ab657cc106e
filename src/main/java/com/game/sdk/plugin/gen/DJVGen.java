/*
 * The nested holder class creates the instance on the first getInstance call. get returns null
 * until set receives a non-null IDJV, and set ignores null.
 */
package com.game.sdk.plugin.gen;

/**
 * 持有 IDJV 实现的单例
 *
 */
public class DJVGen implements IDJV {

    private DJVGen() { }
    private static class SingleInstance {
        private static final DJVGen S_ID_GEN = new DJVGen();
    }
    public static final DJVGen getInstance() {
        return SingleInstance.S_ID_GEN;
    }

    private IDJV mDJVGen;

    public IDJV get() {
        return this.mDJVGen;
    }

    public void set(IDJV dJVGen) {
        if(null != dJVGen) this.mDJVGen = dJVGen;
    }

}
