/*
 * Lazily created singleton over one SharedPreferences file named after the application's package,
 * with int and String reads and writes. Every call fetches that preferences file again from
 * VApp.getInstance().
 */
package io.virtualapp.update;

import android.content.Context;
import android.content.SharedPreferences;

import io.virtualapp.VApp;

public class SpUtils {
    private static SpUtils instance;
    private String mPackageName = "";

    /**
     * VApp must already have an instance when getInstance() is first called, because the package
     * name is read here.
     */
    private SpUtils () {
        mPackageName = VApp.getInstance().getPackageName();
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils ();
        }

        return instance;
    }

    public int getInt(String key) {
        // A missing key returns 0, so a stored 0 cannot be told apart from an absent key.
        SharedPreferences shared = VApp.getInstance().getSharedPreferences(mPackageName, Context.MODE_PRIVATE );
        return shared.getInt( key, 0);
    }

    public String getString(String key, String defVal) {
        SharedPreferences shared = VApp.getInstance().getSharedPreferences(mPackageName, Context.MODE_PRIVATE );
        return shared.getString(key, defVal);
    }

    public void putInt(String key, int value) {
        SharedPreferences shared = VApp.getInstance().getSharedPreferences(mPackageName, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        // commit() writes synchronously, so the value is on disk when this method returns.
        editor.commit();
    }

    public String getStringOrEmpty(String key) {
        SharedPreferences shared = VApp.getInstance().getSharedPreferences(mPackageName, Context.MODE_PRIVATE );
        return shared.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences shared = VApp.getInstance().getSharedPreferences(mPackageName, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
