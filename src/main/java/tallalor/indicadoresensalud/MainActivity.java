package tallalor.indicadoresensalud;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import tallalor.indicadoresensalud.hosp.HospActivity;
import tallalor.indicadoresensalud.login.LoginActivity;
import tallalor.indicadoresensalud.renipress.RenipressActivity;
import tallalor.indicadoresensalud.utils.Preferences;

/**
 * <b>Aplicación - MainActivity - Actividad base</b>
 * Base de las actividades con menú lateral: barra de herramientas, contenedor principal_fragment y
 * menú con hospitalizados, establecimientos, mis módulos, inicio y cierre de sesión.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.nav_open, R.string.nav_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Once enableBackButton(true) shows the back arrow, the toolbar button goes back.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Login or logout is offered according to the stored key, and the header names the user.
        String keyaut = Preferences.obtenerPreferenceString(this, Preferences.PREFERENCE_KEYAUT);
        navigationView.getMenu().findItem(R.id.sis_login).setVisible(keyaut.isEmpty());
        navigationView.getMenu().findItem(R.id.sis_logout).setVisible(!keyaut.isEmpty());
        if (!keyaut.isEmpty()) {
            TextView navUser = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_user);
            navUser.setText(Preferences.obtenerPreferenceString(this, Preferences.PREFERENCE_USUARIO));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        String keyaut = Preferences.obtenerPreferenceString(this, Preferences.PREFERENCE_KEYAUT);
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.nav_hospitalizacion:
                intent = new Intent(this, HospActivity.class);
                break;
            case R.id.nav_renipress:
                intent = new Intent(this, RenipressActivity.class);
                break;
            case R.id.nav_mis_modulos:
                // With a stored key the modules load directly; without one the form opens.
                intent = new Intent(this, LoginActivity.class);
                if (!keyaut.isEmpty()) intent.putExtra("key", keyaut);
                break;
            case R.id.sis_login:
                intent = new Intent(this, LoginActivity.class);
                break;
            case R.id.sis_logout:
                Preferences.savePreferenceString(this, "", Preferences.PREFERENCE_KEYAUT);
                Preferences.savePreferenceString(this, "", Preferences.PREFERENCE_USERID);
                Preferences.savePreferenceString(this, "", Preferences.PREFERENCE_USUARIO);
                Preferences.savePreferenceString(this, "", Preferences.PREFERENCE_USEREMAIL);
                // An empty key makes LoginActivity return to the home screen.
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("key", "");
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        startAnimatedActivity(intent);
        return true;
    }

    // Muestra la flecha de regreso en lugar del icono del menú lateral
    public void enableBackButton(boolean enable) {
        toggle.setDrawerIndicatorEnabled(!enable);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    // Abre una actividad con transición de fundido
    public void startAnimatedActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
