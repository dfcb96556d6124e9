/*
 * Wraps a String map in a Serializable holder; serialization succeeds only if the wrapped map's
 * own class is serializable.
 */
package com.pelletec.shixiaobao.super_mall;

import java.io.Serializable;
import java.util.Map;

/**
 * 将Map包装为可序列化的
 */

public class SerializableMap implements Serializable{
    private Map<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
