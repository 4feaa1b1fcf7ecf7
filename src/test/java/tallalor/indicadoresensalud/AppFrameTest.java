/*
 * The tests run SplashActivity under Robolectric. They cover both its start path, which loads app
 * data from the StandInServer, and the home screen it opens when the "frag" extra is "inicio". The
 * server is started once for the whole class. Tests that change a server setting or stop the
 * server undo that in finally blocks, because later tests use the same server. Background loads
 * run on real threads, so results are polled with waitUntil.
 */
package tallalor.indicadoresensalud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tallalor.indicadoresensalud.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;
import tallalor.indicadoresensalud.hosp.HospActivity;
import tallalor.indicadoresensalud.login.LoginActivity;
import tallalor.indicadoresensalud.renipress.RenipressActivity;
import tallalor.indicadoresensalud.utils.Preferences;

/** The start (AppSplash) and the home screen (AppInicio). */
@RunWith(RobolectricTestRunner.class)
public class AppFrameTest {

    /**
     * Preferences are read and written through this application context, the same store that the
     * activities use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    /**
     * The helper waits until the notice view shows the given string resource, and fails if
     * waitUntil runs out of tries. It returns the activity for further checks.
     */
    private SplashActivity splashUntil(final int avisoText) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView aviso = (TextView) splash.findViewById(R.id.app_aviso);
        waitUntil(() -> aviso.getText().toString().equals(app.getString(avisoText)));
        return splash;
    }

    private SplashActivity home() {
        // The "frag" extra set to "inicio" asks for the home screen. This helper does not wait, so
        // the tests that use it expect that screen to be there once setup returns.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("frag", "inicio");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void assertOpens(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the oldest intent not yet checked, so calls made in turn
        // match the clicks that were performed in turn.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithCurrentVersionSavesAppDataAndOpensHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A start counts as successful once a fragment tagged "inicio" is present.
        waitUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("inicio") != null);

        // The app variables are saved as a JSON string, which must parse and contain the year and
        // month fields.
        JSONObject vars = new JSONObject(Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_APPVARS));
        assertEquals("2026", vars.getString("anho"));
        assertEquals("11", vars.getString("mess"));
        assertEquals("contacto@indicadores.example", Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_APPEMAIL));
        assertFalse(Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_APPACERCA).isEmpty());
        assertTrue(splash.findViewById(R.id.mod_btn_hosp).isShown());
    }

    @Test
    public void startWithHigherCodeAsksForTheUpdate() throws Exception {
        // The CODE setting makes the server report a higher version, which leads to the update
        // message. Resetting it to null puts the server's default back for the other tests.
        StandInServer.setSetting("CODE", "2");
        try {
            SplashActivity splash = splashUntil(R.string.txt_app_update);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.app_btn_play_store).getVisibility());
            assertNull(splash.getSupportFragmentManager().findFragmentByTag("inicio"));
        } finally {
            StandInServer.setSetting("CODE", null);
        }
    }

    @Test
    public void startWithoutNetworkShowsTheNetworkError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so the splash finds no network before any
        // request is made.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity splash = splashUntil(R.string.txt_error_red);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("inicio"));
    }

    @Test
    public void startWithoutAnswerShowsTheReplyError() throws Exception {
        // With the server stopped the request fails. Restarting it in finally keeps the server up
        // for the tests that follow.
        StandInServer.stop();
        try {
            splashUntil(R.string.txt_error_respuesta);
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void startWithStoredKeyHandsItToLogin() throws Exception {
        // With a stored key, the splash finishes itself and passes the key to LoginActivity in the
        // "key" extra.
        Preferences.savePreferenceString(app, "KA-DEMO-7f3a", Preferences.PREFERENCE_KEYAUT);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KA-DEMO-7f3a", next.getStringExtra("key"));
    }

    @Test
    public void homeNoticeShowsUntilAccepted() {
        Preferences.savePreferenceString(app, "Acerca de la app", Preferences.PREFERENCE_APPACERCA);
        home();
        // An about text with no read flag makes the home screen show the notice, with that text as
        // its message.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Acerca de la app", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click handler and the dismissal run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());

        // Once the notice has been accepted, a second home screen must leave no dialog showing,
        // whichever dialog is the latest.
        home();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing());
    }

    @Test
    public void homeCardsAndBottomBarOpenTheirScreens() {
        // The read flag keeps the notice from showing, so the clicks reach the cards.
        Preferences.savePreferenceString(app, "1", Preferences.PREFERENCE_AVISO_READ);
        Preferences.savePreferenceString(app, "Acerca de la app", Preferences.PREFERENCE_APPACERCA);
        Preferences.savePreferenceString(app, "contacto@indicadores.example", Preferences.PREFERENCE_APPEMAIL);
        SplashActivity home = home();

        home.findViewById(R.id.mod_btn_hosp).performClick();
        assertOpens(home, HospActivity.class);
        home.findViewById(R.id.mod_btn_estab).performClick();
        assertOpens(home, RenipressActivity.class);
        home.findViewById(R.id.nav_ini_login).performClick();
        assertOpens(home, LoginActivity.class);

        home.findViewById(R.id.nav_ini_acerca).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The about dialog is a DialogFragment tagged "Dialogo". Its message is the about text and
        // the mail, separated by a blank line.
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialogo");
        TextView message = (TextView) about.getView().findViewById(R.id.dialog_msj);
        assertEquals("Acerca de la app\n\ncontacto@indicadores.example", message.getText().toString());
    }
}
