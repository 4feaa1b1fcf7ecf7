/*
 * Covers LoginActivity under Robolectric with the local server started once per class: the sign-in
 * form, failed and successful logins, login through a stored key passed as the "key" extra, the
 * module grid and the navigation drawer. Each activity is built with setup(), then the main looper
 * is idled so that posted work runs. Started screens are read through the shadow's
 * getNextStartedActivity(), which hands out each started intent only once, so a null result means
 * nothing new was started. Login state lives in Preferences, and the tests both preset it and
 * check it.
 */
package tallalor.indicadoresensalud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tallalor.indicadoresensalud.AppTestSupport.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tallalor.indicadoresensalud.AppTestSupport;
import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.SplashActivity;
import tallalor.indicadoresensalud.hosp.HospActivity;
import tallalor.indicadoresensalud.renipress.RenipressActivity;
import tallalor.indicadoresensalud.utils.Preferences;

/** The login form, login with a stored key, the module grid and the drawer (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Tests write and read preferences through this same application context that the activity
     * uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private static LoginActivity open(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idling runs the work the activity posts while starting, so its fragments and views are
        // in place before the test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static LoginActivity form() {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void signIn(LoginActivity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.loginuser)).setText(user);
        ((EditText) login.findViewById(R.id.loginpass)).setText(pass);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    private static String shownDialog(LoginActivity login) {
        // The dialog's commit runs on the main looper, so idling first lets findFragmentByTag find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Dialogo");
        return ((TextView) dialog.getView().findViewById(R.id.dialog_msj)).getText().toString();
    }

    private static GridView modules(final LoginActivity login) throws Exception {
        // Both the "listamodulos" fragment and the grid's adapter must exist, because the module
        // list arrives after a server reply.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("listamodulos") != null
                && ((GridView) login.findViewById(R.id.gridview_menu)).getAdapter() != null);
        return (GridView) login.findViewById(R.id.gridview_menu);
    }

    private static String nextScreen(LoginActivity login) {
        // Each call consumes one started intent. Calling again after a click that starts nothing
        // returns null, which the tests use to prove that no screen opened.
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void formShowsPasswordLostPasswordNoticeAndEmptyFieldsMessage() {
        LoginActivity login = form();
        // Ticking the checkbox shows the password; the shown state is
        // HideReturnsTransformationMethod.
        login.findViewById(R.id.logincheck).performClick();
        assertTrue(((EditText) login.findViewById(R.id.loginpass)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);

        login.findViewById(R.id.login_lostpass).performClick();
        assertEquals(login.getString(R.string.login_msj_lostpass), shownDialog(login));

        // A user of a single space counts as empty, so the error appears in the message view
        // rather than in a dialog.
        signIn(login, " ", "");
        assertEquals(login.getString(R.string.login_msj_error_1),
                ((TextView) login.findViewById(R.id.sign_in_mensaje)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndWarnsPastSixAttempts() throws Exception {
        // The attempt counter starts at 6, so this failed attempt takes it past six: the stop
        // dialog appears and the counter becomes 7.
        Preferences.savePreferenceInteger(app, 6, Preferences.PREFERENCE_NINTENTOS);
        final LoginActivity login = form();
        signIn(login, "demo", "otra");
        assertEquals(login.getString(R.string.login_msj_stop), shownDialog(login));

        final TextView mensaje = (TextView) login.findViewById(R.id.sign_in_mensaje);
        // The server's rejection text arrives after the request completes, so the test waits for
        // it.
        waitUntil(() -> mensaje.getText().toString().equals("Usuario o contraseña incorrectos"));
        assertEquals(7, (int) Preferences.obtenerPreferenceInteger(app, Preferences.PREFERENCE_NINTENTOS));
        // A failed login leaves the stored key empty.
        assertEquals("", Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_KEYAUT));
    }

    @Test
    public void rightPasswordOpensModulesAndShowsTheUserInTheDrawer() throws Exception {
        LoginActivity login = form();
        signIn(login, "demo", "demo123");
        GridView grid = modules(login);

        // The demo user gets three module cells.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(login.getString(R.string.titulo_user_modulos_pre) + " DEMO", login.getTitle().toString());
        assertEquals("KA-DEMO-7f3a", Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_KEYAUT));
        // A successful login resets the failed-attempt counter to 0.
        assertEquals(0, (int) Preferences.obtenerPreferenceInteger(app, Preferences.PREFERENCE_NINTENTOS));
        NavigationView nav = (NavigationView) login.findViewById(R.id.nav_view);
        // Once a user is logged in, the drawer offers logout and hides login.
        assertTrue(nav.getMenu().findItem(R.id.sis_logout).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.sis_login).isVisible());
        assertEquals("demo", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_user)).getText().toString());
    }

    @Test
    public void storedKeyOpensTheModulesWhoseEnabledOnesOpenTheirActivity() throws Exception {
        // A stored key passed as the "key" extra skips the form and loads the modules directly;
        // the user's email is saved as a result.
        Intent withKey = new Intent(app, LoginActivity.class).putExtra("key", "KA-DEMO-7f3a");
        LoginActivity login = open(withKey);
        GridView grid = modules(login);
        assertEquals("demo@indicadores.example", Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_USEREMAIL));

        // With a null convertView each cell is newly inflated; cell 0 is an enabled module and
        // starts HospActivity.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(HospActivity.class.getName(), nextScreen(login));
        grid.getAdapter().getView(2, null, grid).performClick();
        // Cell 2 is disabled, so clicking it starts nothing.
        assertNull(nextScreen(login));
        // A cell recycled from an enabled module does not open that module for a disabled one.
        grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid).performClick();
        assertNull(nextScreen(login));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        LoginActivity login = form();
        Menu menu = ((NavigationView) login.findViewById(R.id.nav_view)).getMenu();

        // Each drawer item's action starts its own screen, checked one at a time because each
        // intent is consumed as it is read.
        menu.performIdentifierAction(R.id.nav_hospitalizacion, 0);
        assertEquals(HospActivity.class.getName(), nextScreen(login));
        menu.performIdentifierAction(R.id.nav_renipress, 0);
        assertEquals(RenipressActivity.class.getName(), nextScreen(login));
        menu.performIdentifierAction(R.id.sis_login, 0);
        // With no key stored, the login item starts a screen without a "key" extra.
        assertNull(shadowOf(login).getNextStartedActivity().getStringExtra("key"));

        Preferences.savePreferenceString(app, "KA-DEMO-7f3a", Preferences.PREFERENCE_KEYAUT);
        // Once a key is stored, the "my modules" item passes it on as the "key" extra.
        menu.performIdentifierAction(R.id.nav_mis_modulos, 0);
        assertEquals("KA-DEMO-7f3a", shadowOf(login).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void logoutForgetsTheUserAndReturnsHome() {
        // With a key and a user name stored, the drawer header shows the user on start.
        Preferences.savePreferenceString(app, "KA-DEMO-7f3a", Preferences.PREFERENCE_KEYAUT);
        Preferences.savePreferenceString(app, "demo", Preferences.PREFERENCE_USUARIO);
        LoginActivity login = form();
        NavigationView nav = (NavigationView) login.findViewById(R.id.nav_view);
        assertEquals("demo", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_user)).getText().toString());

        nav.getMenu().performIdentifierAction(R.id.sis_logout, 0);
        // Logout clears the stored key.
        assertEquals("", Preferences.obtenerPreferenceString(app, Preferences.PREFERENCE_KEYAUT));
        Intent emptyKey = shadowOf(login).getNextStartedActivity();
        // The key extra is the empty string, not null; that value drives the next step.
        assertEquals("", emptyKey.getStringExtra("key"));

        // A LoginActivity opened with the empty key starts SplashActivity with frag "inicio"
        // rather than showing the form.
        Intent home = shadowOf(open(emptyKey)).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("inicio", home.getStringExtra("frag"));
    }
}
