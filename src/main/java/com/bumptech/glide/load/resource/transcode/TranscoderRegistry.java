package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    private static final MultiClassKey GET_KEY = new MultiClassKey();
    private final Map<MultiClassKey, ResourceTranscoder<?, ?>> factories = new HashMap();

    public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
        // A later registration for the same class pair replaces the earlier one.
        this.factories.put(new MultiClassKey(decodedClass, transcodedClass), transcoder);
    }

    public <Z, R> ResourceTranscoder<Z, R> get(Class<Z> decodedClass, Class<R> transcodedClass) {
        // The same class on both sides needs no registration and always gets the pass-through
        // UnitTranscoder.
        if (decodedClass.equals(transcodedClass)) {
            return (ResourceTranscoder<Z, R>) (ResourceTranscoder) UnitTranscoder.get();
        }
        ResourceTranscoder<Z, R> result;
        // GET_KEY is one shared key that is reset for every lookup, so it stays locked while it is set
        // and read.
        synchronized (GET_KEY) {
            GET_KEY.set(decodedClass, transcodedClass);
            result = (ResourceTranscoder) this.factories.get(GET_KEY);
        }
        if (result != null) {
            return result;
        }
        // An unregistered pair is an error rather than a null result.
        throw new IllegalArgumentException("No transcoder registered for " + decodedClass + " and " + transcodedClass);
    }
}
