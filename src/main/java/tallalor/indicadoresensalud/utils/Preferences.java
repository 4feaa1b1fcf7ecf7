/*
 * Reads and writes string, integer and boolean settings in a single private SharedPreferences file
 * named by PREFERENCE_STRING, with the public key constants as names. Save methods take the value
 * before the key name. Read methods fall back to "", 0 or false when a key was never saved, so a
 * missing key cannot be told from a stored default.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Changing this name points every method at a different, empty file, so all saved settings
     * would read as defaults.
     */
    private static final String PREFERENCE_STRING = "indicadoresensalud.version.v1";
    public static final String PREFERENCE_KEYAUT = "indicadoresensalud.keyaut";
    public static final String PREFERENCE_USUARIO = "indicadoresensalud.usuario";
    public static final String PREFERENCE_USERID = "indicadoresensalud.userid";
    public static final String PREFERENCE_NINTENTOS = "indicadoresensalud.nintentos";
    public static final String PREFERENCE_AVISO_READ = "indicadoresensalud.aviso.read";
    public static final String PREFERENCE_APPEMAIL = "indicadoresensalud.appemail";
    public static final String PREFERENCE_USEREMAIL = "indicadoresensalud.useremail";
    public static final String PREFERENCE_APPACERCA = "indicadoresensalud.appacerca";
    public static final String PREFERENCE_DATALOAD = "indicadoresensalud.dataload";
    public static final String PREFERENCE_APPVARS = "indicadoresensalud.vars";

    public static void savePreferenceString(Context context, String valor, String nombre){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        // apply updates the in-memory copy at once, so a read right after sees the value; it
        // writes to disk in the background and reports no failure.
        prefs.edit().putString(nombre, valor).apply();
    }

    public static void savePreferenceInteger(Context context, int valor, String nombre){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        prefs.edit().putInt(nombre, valor).apply();
    }

    public static void savePreferenceBoolean(Context context, boolean valor, String nombre){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(nombre, valor).apply();
    }

    public static String obtenerPreferenceString(Context context, String nombre){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return prefs.getString(nombre, "");
    }

    public static Integer obtenerPreferenceInteger(Context context, String nombre){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        // Never returns null despite the boxed type. Reading a key saved under another type throws
        // ClassCastException.
        return prefs.getInt(nombre, 0);
    }

    public static boolean obtenerPreferenceBoolean(Context context, String nombre) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_STRING, Context.MODE_PRIVATE);
        return prefs.getBoolean(nombre, false);
    }

}
