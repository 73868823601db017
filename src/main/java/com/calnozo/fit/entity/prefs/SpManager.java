/*
 * Wraps SharedPreferences behind one shared instance whose preferences and editor live in static
 * fields. open(name, mode) rebinds that state only when the name or mode differs, so every holder
 * of the instance sees the switch. Put calls chain and collect changes in the single editor, and
 * nothing reaches storage until commit(). Get calls read through the currently open preferences.
 */
package com.calnozo.fit.entity.prefs;

import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.LogUtil;

import java.lang.reflect.Method;

public class SpManager {
    private static SpManager instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static int prefsMode;
    private static String prefsName;

    private SpManager() {
    }

    public static SpManager open(String name, int mode) {
        if (instance == null) {
            instance = new SpManager();
        }
        init(name, mode);
        return instance;
    }

    /**
     * name must be non-null because equals is called on it. A repeat call with the same name and
     * mode keeps the existing editor, so its uncommitted puts survive.
     */
    private static void init(String name, int mode) {
        if (!name.equals(prefsName) || prefsMode != mode) {
            prefsName = name;
            prefsMode = mode;
            try {
                prefs = SportApp.getAppContext().getSharedPreferences(name, mode);
                editor = prefs.edit();
            } catch (Exception exception) {
                LogUtil.log("SpManager", "SpManager init fail throw exception = " + exception);
            }
        }
    }

    /**
     * Records the change in the editor without writing it; does nothing when no editor was
     * created.
     */
    public SpManager putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        return this;
    }

    /**
     * False when no preferences are open, otherwise the stored value or defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs != null && prefs.getBoolean(key, defValue);
    }

    /**
     * Returns null when the key is absent or no prefs are open.
     */
    public String getString(String key) {
        return prefs != null ? prefs.getString(key, null) : null;
    }

    /**
     * Says whether the key is stored, whatever its value; false while no prefs are open.
     */
    public boolean contains(String key) {
        return prefs != null && prefs.contains(key);
    }

    public SpManager putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
        return this;
    }

    public int getInt(String key, int defValue) {
        return prefs != null ? prefs.getInt(key, defValue) : -1;
    }

    public SpManager putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
        return this;
    }

    public long getLong(String key, long defValue) {
        return prefs != null ? prefs.getLong(key, defValue) : -1;
    }

    public SpManager putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
        }
        return this;
    }

    public float getFloat(String key, float defValue) {
        return prefs != null ? prefs.getFloat(key, defValue) : -1;
    }

    /**
     * Writes all pending edits synchronously and reports success; false when no editor exists.
     */
    public boolean commit() {
        return editor != null && editor.commit();
    }

    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            return null;
        }
    }
}
