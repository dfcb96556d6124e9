/*
 * Serializes any object to JSON with a new default Gson for each call.
 */
package com.pelletec.shixiaobao.library.util.common;

import com.google.gson.Gson;

public class GsonUtils {

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

}
