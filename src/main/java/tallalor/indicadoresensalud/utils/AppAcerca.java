package tallalor.indicadoresensalud.utils;

import android.support.v4.app.FragmentActivity;

import tallalor.indicadoresensalud.R;

/**
 * "Acerca de": el texto y el correo de la aplicación que guardó AppSplash.
 */
public class AppAcerca {

    public static void show(FragmentActivity activity) {
        String acerca = Preferences.obtenerPreferenceString(activity, Preferences.PREFERENCE_APPACERCA);
        String mail = Preferences.obtenerPreferenceString(activity, Preferences.PREFERENCE_APPEMAIL);
        new Dialogo().Show(activity.getSupportFragmentManager(), activity.getString(R.string.txt_acerca), acerca + "\n\n" + mail);
    }
}
