package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.h.g;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static final g YX = new g();
    private final Map<g, c_2<?, ?>> YY = new HashMap();

    public <Z, R> void 驶(Class<Z> decodedClass, Class<R> transcodedClass, c_2<Z, R> transcoder) {
        // A later registration for the same class pair replaces the earlier one.
        this.YY.put(new g(decodedClass, transcodedClass), transcoder);
    }

    public <Z, R> c_2<Z, R> 藞(Class<Z> decodedClass, Class<R> transcodedClass) {
        // The same class on both sides needs no registration and always gets the pass-through e.
        if (decodedClass.equals(transcodedClass)) {
            return (c_2<Z, R>) (c_2) e.hB();
        }
        c_2<Z, R> result;
        // YX is one shared key that is reset for every lookup, so it stays locked while it is set
        // and read.
        synchronized (YX) {
            YX.藠(decodedClass, transcodedClass);
            result = (c_2) this.YY.get(YX);
        }
        if (result != null) {
            return result;
        }
        // An unregistered pair is an error rather than a null result.
        throw new IllegalArgumentException("No transcoder registered for " + decodedClass + " and " + transcodedClass);
    }
}
