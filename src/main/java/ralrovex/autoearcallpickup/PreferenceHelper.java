package ralrovex.autoearcallpickup;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the home screen's switches ("ON", "buliyan") as booleans in the default
 * SharedPreferences. A switch that was never set is off.
 */
public class PreferenceHelper {

    public static boolean isEnabled(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setEnabled(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
