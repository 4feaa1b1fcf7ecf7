/*
 * The class shows a modal alert with a title, a message and one accept button. Because the alert
 * can't be cancelled, that button is the way it closes. Pressing the button stores "1" under
 * PREFERENCE_AVISO_READ.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import tallalor.indicadoresensalud.R;

/**
 * Aviso con un botón aceptar. Aceptarlo guarda indicadoresensalud.aviso.read, de modo que AppInicio
 * deja de mostrarlo.
 */
public class DialogAccion {

    private Context context;
    private String title;
    private String message;

    public DialogAccion(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void show() {
        // AlertDialog.Builder needs a context that can show a window, such as an activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.savePreferenceString(context, "1", Preferences.PREFERENCE_AVISO_READ);
                    }
                })
                .show();
    }
}
