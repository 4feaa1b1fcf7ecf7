/*
 * Portrait host activity with no title bar. Its frag extra picks the first fragment placed in
 * R.id.fragmento_inicial: "inicio" shows AppInicio directly, no extra shows AppSplash, and any
 * other value leaves the container empty. Both fragments cast their activity to this class and
 * open other screens through startAnimatedActivity, which adds a fade to the transition.
 */
package tallalor.indicadoresensalud;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * <b>Aplicación - SplashActivity - Actividad</b>
 * Actividad de pantalla inicial de carga.
 * 1. <b>AppSplash - Fragment: </b> fragmento para indicar carga de catálogos.
 * 2. <b>AppInicio - Fragment: </b> fragmento de apertura de aplicación con opciones para consultar por
 * hospitalizados, establecimientos o acceso a módulos.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView adds content, or the window
        // throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        // Stays null when the activity is started with no extras, which selects the splash branch
        // below.
        String frag = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            frag = bundle.getString("frag");
        }

        if (frag != null) {
            switch (frag) {
                case "inicio":

                    try {
                        Fragment myFragment = AppInicio.class.newInstance();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragmento_inicial, myFragment, "inicio");
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } else {
            try {
                // newInstance calls the fragment's public no-argument constructor; without one it
                // throws InstantiationException.
                Fragment myFragment = AppSplash.class.newInstance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragmento_inicial, myFragment, "splash");
                fragmentTransaction.commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    // Abre una actividad con transición de fundido
    public void startAnimatedActivity(Intent intent) {

        if (intent != null)
            startActivity(intent);
            // overridePendingTransition has to follow startActivity so the fade applies to that
            // transition.
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
