/*
 * Generic interface with no methods; its type parameter adds no behaviour.
 */
package com.dralato.release.net.newnet.interfaces;

public interface NetCB<T> {
}
