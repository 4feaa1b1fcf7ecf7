package tallalor.indicadoresensalud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * What the tests and the start share: the stand-in server, waiting for the app's background loads,
 * and reading the texts a screen shows.
 */
public class AppTestSupport {

    public static void startServer() {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds; the loads run on real threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("the screen did not reach the expected state");
    }

    /** Selects the spinner item with that label, as a user would, and lets onItemSelected run. */
    public static void pick(Spinner spinner, String label) throws Exception {
        for (int p = 0; p < spinner.getCount(); p++) {
            if (label.equals(spinner.getItemAtPosition(p))) spinner.setSelection(p);
        }
        waitUntil(() -> label.equals(spinner.getSelectedItem()));
    }

    /** The texts of the TextViews that are shown on screen, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(shownTexts(group.getChildAt(i)));
        }
        return texts;
    }
}
