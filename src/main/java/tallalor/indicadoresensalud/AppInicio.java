/*
 * Home screen fragment that inflates two cards and a bottom navigation bar, and sends each tap to
 * another screen through the host's startAnimatedActivity. The host is cast to SplashActivity in
 * onCreate, so this fragment can only live in that activity, and onCreateView relies on that
 * reference already being set. When the stored aviso-read preference is empty, a notice dialog is
 * shown first. Its text is the acerca preference that AppSplash saves from the server reply.
 */
package tallalor.indicadoresensalud;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import tallalor.indicadoresensalud.hosp.HospActivity;
import tallalor.indicadoresensalud.login.LoginActivity;
import tallalor.indicadoresensalud.renipress.RenipressActivity;
import tallalor.indicadoresensalud.utils.AppAcerca;
import tallalor.indicadoresensalud.utils.DialogAccion;
import tallalor.indicadoresensalud.utils.Preferences;

/**
 * <b>Aplicación - Inicio - Fragment</b>
 * Pantalla de inicio: opciones de hospitalizados y establecimientos, y barra de navegacion
 */
public class AppInicio extends Fragment {

    /**
     * Host activity, captured in onCreate before onCreateView runs; every click listener below
     * starts its screen through it.
     */
    private SplashActivity myActivity;

    public AppInicio() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (SplashActivity) this.getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_app_inicio, container, false);

        CardView CardHosp = (CardView) mView.findViewById(R.id.mod_btn_hosp);
        CardView CardEstab = (CardView) mView.findViewById(R.id.mod_btn_estab);
        BottomNavigationView navigation = (BottomNavigationView) mView.findViewById(R.id.ini_nav);

        // The dialog appears each time the view is created while this preference stays empty;
        // nothing in this fragment writes it.
        String aviso = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_AVISO_READ);
        // Holds the ACER text that AppSplash stores after a successful server reply; it is the
        // dialog's body.
        String motivoAviso = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_APPACERCA);
        if (aviso.isEmpty()) {
            DialogAccion dialogAviso = new DialogAccion(myActivity, getString(R.string.txt_aviso_app), motivoAviso);
            dialogAviso.show();
        }

        // Interacción con cardview hospitalizados
        CardHosp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenHosp = new Intent(myActivity, HospActivity.class);
                myActivity.startAnimatedActivity(intenHosp);
            }
        });

        // Interacción con cardview establecimientos
        CardEstab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEstab = new Intent(myActivity, RenipressActivity.class);
                myActivity.startAnimatedActivity(intentEstab);
            }
        });

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_ini_login:

                        Intent intentLogin = new Intent(myActivity, LoginActivity.class);
                        intentLogin.putExtra("frag", "login");
                        myActivity.startAnimatedActivity(intentLogin);

                        break;
                    case R.id.nav_ini_acerca:

                        // The about dialog uses getActivity(), which is the same host object as
                        // myActivity.
                        AppAcerca.show(getActivity());

                        break;
                }
                // Returning false leaves neither item marked as selected, so a second tap on the
                // same item fires this listener again instead of being treated as a reselection.
                return false;
            }
        });

        return mView;
    }
}
