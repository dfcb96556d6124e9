/*
 * Singleton wrapper over one private SharedPreferences file named sxb_sp: the typed getters return
 * a fixed default when the key is null, empty or absent, and each put or clear opens a fresh
 * editor and saves it through EditorApplier. EditorApplier calls apply when the Editor class has
 * it and commit otherwise. The first getInstance call with a non-null context fixes the instance
 * for the process.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SpUtils {

    private static SpUtils instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SpUtils(Context context) {
        preferences = context.getSharedPreferences("sxb_sp", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns null while no non-null context has been given; once created, later contexts are
     * ignored.
     */
    public static SpUtils getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SpUtils(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key) {
        // A stored -1 cannot be told apart from a missing key or a null or empty key, since all
        // give -1.
        long result = -1l;
        if (key != null && !key.equals("")) {
            result = preferences.getLong(key, -1l);
        }
        return result;
    }

    public String getString(String key) {
        String result = null;
        if (key != null && !key.equals("")) {
            result = preferences.getString(key, null);
        }
        return result;
    }

    public int getInt(String key) {
        int result = -1;
        if (key != null && !key.equals("")) {
            result = preferences.getInt(key, -1);
        }
        return result;
    }

    public boolean getBoolean(String key) {
        boolean result = false;
        if (key != null && !key.equals("")) {
            result = preferences.getBoolean(key, false);
        }
        return result;
    }

    public void putString(String key, String value) {
        if (key != null && !key.equals("")) {
            // Opening a new editor per write keeps each change in its own batch, so one put saves
            // only its own key.
            editor = preferences.edit();
            editor.putString(key, value);
            EditorApplier.applyEditor(editor);
        }
    }

    public void putInt(String key, int value) {
        if (key != null && !key.equals("")) {
            editor = preferences.edit();
            editor.putInt(key, value);
            EditorApplier.applyEditor(editor);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (key != null && !key.equals("")) {
            editor = preferences.edit();
            editor.putBoolean(key, value);
            EditorApplier.applyEditor(editor);
        }
    }

    public void putLong(String key, long value) {
        if (key != null && !key.equals("")) {
            editor = preferences.edit();
            editor.putLong(key, value);
            EditorApplier.applyEditor(editor);
        }
    }

    /**
     * 通过反射找到高版本的apply方法，尝试调用apply，否则调用commit兼容低版本
     */
    private static class EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used, and reused by every later write.
         */
        @SuppressWarnings("unchecked")
        private static final Method applyMethod = lookupApplyMethod();

        @SuppressWarnings({ "rawtypes", "unchecked" })
        private static Method lookupApplyMethod() {
            Method apply = null;
            try {
                apply = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // return and fall through to commit method
            }
            return apply;
        }

        /**
         * apply saves asynchronously; when the method is missing or invoking it throws, the trace
         * is printed and commit saves synchronously instead.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            editor.commit();

        }
    }

    public void clear() {
        editor = preferences.edit();
        // Removes every key in the sxb_sp file, not only the ones written through this class.
        editor.clear();
        EditorApplier.applyEditor(editor);
    }

}
