package tallalor.indicadoresensalud;

import static tallalor.indicadoresensalud.AppTestSupport.shownTexts;
import static tallalor.indicadoresensalud.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, run by Robolectric as its host (README: "Start"): SplashActivity through its
 * real lifecycle against the stand-in server, then what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView aviso = (TextView) activity.findViewById(R.id.app_aviso);
        final String cargando = aviso.getText().toString();
        // The splash loads the app data, then shows the home screen or a message.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("inicio") != null
                || !aviso.getText().toString().equals(cargando) || activity.isFinishing());

        StringBuilder screen = new StringBuilder("\n== " + activity.getTitle() + " ==\n");
        for (String text : shownTexts(activity.getWindow().getDecorView())) screen.append(text).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("-- aviso --\n");
            for (String text : shownTexts(dialog.getWindow().getDecorView())) screen.append(text).append('\n');
        }
        System.out.println(screen);
    }
}
