package com.game.sdk.plugin.gen;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DJVGenTest {

    /** The holder keeps the implementation set last; a null set keeps it. */
    @Test
    public void holdsTheImplementationAgainstNull() {
        IDJV impl = new IDJV() {
        };
        DJVGen.getInstance().set(impl);
        // A null set is ignored, so get still returns impl. The holder is one shared instance.
        DJVGen.getInstance().set(null);
        assertSame(impl, DJVGen.getInstance().get());
    }
}
