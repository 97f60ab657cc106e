/*
 * Wraps blankj's ReflectUtils so each reflective step returns a new wrapper. blankj's
 * ReflectException is turned into this class's own unchecked ReflectException, which carries the
 * original as its cause. reflect starts a chain and method continues it.
 */
package com.zenrotor.h5app.utils;

/**
 * 反射调用，交给 blankj 的 ReflectUtils 去做，出错时抛本类的 ReflectException（非受检）
 */
public class ReflectUtils {
    private final com.blankj.utilcode.util.ReflectUtils reflect;

    private ReflectUtils(com.blankj.utilcode.util.ReflectUtils reflect) {
        this.reflect = reflect;
    }

    public static ReflectUtils reflect(Object object) throws ReflectException {
        try {
            return new ReflectUtils(com.blankj.utilcode.util.ReflectUtils.reflect(object));
        } catch (com.blankj.utilcode.util.ReflectUtils.ReflectException e) {
            // Rethrown with the library exception as cause, so callers handle only this class's
            // type.
            throw new ReflectException(e);
        }
    }

    /**
     * 按名称和参数调用方法，返回结果的包装（无返回值时仍是原对象）
     */
    public ReflectUtils method(String name, Object... args) throws ReflectException {
        try {
            return new ReflectUtils(reflect.method(name, args));
        } catch (com.blankj.utilcode.util.ReflectUtils.ReflectException e) {
            throw new ReflectException(e);
        }
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
