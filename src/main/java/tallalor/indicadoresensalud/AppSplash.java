/*
 * Splash fragment that waits 1200 ms, checks for a network connection and asks the server for app
 * data through DataLoad, then acts on the reply in JsonParseResult. The reply's ACER, MAIL and
 * VARS fields are stored as preferences, and its CODE is compared with the installed versionCode.
 * A higher server code shows an update notice and the Play Store button. Otherwise a stored key
 * leads to LoginActivity, and with no key AppInicio is swapped in. On a failure at any step only
 * the notice text changes, so the splash stays on screen.
 */
package tallalor.indicadoresensalud;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.login.LoginActivity;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

/**
 * <b>Aplicación - Pantalla inicio - Fragment</b>
 * Splash de Inicio para carga de Bases de datos, icono de play y verificación de versión de aplicación
 */
public class AppSplash extends Fragment implements OnTaskCompleted {

    /**
     * Notice text for errors and the update message; it is only written on the UI thread.
     */
    private TextView AppAviso;
    /**
     * Play Store button; it is made visible here only when the server reports a newer version than
     * the one installed.
     */
    private ImageView AppBtnPlay;
    /**
     * Installed versionCode, or 0 when the package lookup fails, in which case any positive server
     * CODE asks for an update.
     */
    private int AppCode;

    /**
     * Loader for the request; a new one is built each time the timer task runs.
     */
    private DataLoad DataLoad;
    private SplashActivity myActivity;
    /**
     * Schedules the load once; it is cancelled in onDestroyView.
     */
    private Timer timer;

    public AppSplash() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (SplashActivity) this.getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_app_splash, container, false);

        ProgressBar pb = (ProgressBar) mView.findViewById(R.id.app_progressbar);
        AppAviso = (TextView) mView.findViewById(R.id.app_aviso);
        AppBtnPlay = (ImageView) mView.findViewById(R.id.app_btn_play_store);
        AppCode = getVersionActual(myActivity);

        AppBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(myActivity);
            }
        });

        // The fragment itself receives the reply, through its JsonParseResult implementation.
        final OnTaskCompleted listener = this;
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not the UI thread.
                if (CompruebaConexion(myActivity)) {

                    // The stored dataload value is sent URL-encoded as the dload query parameter,
                    // so characters such as & or spaces cannot split the query.
                    String dataloadPref = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_DATALOAD);

                    DataLoad = new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "APP", listener);
                    DataLoad.execute(new String[]{"https://webapp.health-data.example/ssld1/tools/app_datos.php?app=4&dload=" + Uri.encode(dataloadPref)});

                } else {
                    // Views may only be changed on the UI thread, so the error text is posted
                    // through runOnUiThread.
                    Thread aviso = new Thread() {
                        @Override
                        public void run() {
                            myActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    AppAviso.setText(R.string.txt_error_red);
                                }
                            });
                        }
                    };

                    aviso.start();
                }
            }
        };

        timer = new Timer();
        // One-shot: the task runs once after 1200 ms and is not repeated.
        timer.schedule(task, 1200);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so a load not yet started is dropped; a new view starts its own.
        timer.cancel();
    }

    @Override
    public void JsonParseResult(String Respuesta) {
        // getString and the view calls need an attached fragment, so a reply arriving after the
        // fragment has left its activity is dropped.
        if (isAdded()) {
            if (Respuesta != null) {
                // A reply equal to the no-reply text counts as a failed response and is not parsed
                // as JSON.
                if (!Respuesta.equals(getString(R.string.txt_error_sin_respuesta))) {
                    try {
                        JSONObject rpta = new JSONObject(Respuesta);

                        // Any value of data other than an object shows the response error; a
                        // missing data key throws JSONException and shows the database error
                        // instead.
                        if (rpta.get("data") instanceof JSONObject) {

                            JSONObject jsonObj = rpta.getJSONObject("data");

                            String acer = jsonObj.getString("ACER");
                            Preferences.savePreferenceString(myActivity, acer, Preferences.PREFERENCE_APPACERCA);
                            String mail = jsonObj.getString("MAIL");
                            Preferences.savePreferenceString(myActivity, mail, Preferences.PREFERENCE_APPEMAIL);
                            String vars = jsonObj.getString("VARS");
                            Preferences.savePreferenceString(myActivity, vars, Preferences.PREFERENCE_APPVARS);

                            String dataVersion = jsonObj.getString("CODE");

                            // CODE arrives as a string and is parsed as a decimal int. Example:
                            // server 12 against installed 11 shows the update notice and button
                            // and stops here; server 11 or lower continues to login or home.
                            if (Integer.parseInt(dataVersion) > AppCode) {
                                AppAviso.setText(getString(R.string.txt_app_update));
                                AppBtnPlay.setVisibility(View.VISIBLE);
                            } else {
                                String keyJson = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_KEYAUT);

                                if (!keyJson.isEmpty()) {
                                    // A stored authentication key skips the home screen: it is
                                    // handed to LoginActivity, and the splash activity finishes so
                                    // Back does not return to it.
                                    Intent intentLogin = new Intent(myActivity, LoginActivity.class);
                                    intentLogin.putExtra("key", keyJson);
                                    startActivity(intentLogin);
                                    myActivity.finish();
                                } else {
                                    try {
                                        // With no key, AppInicio replaces this fragment in the
                                        // same container under the tag "inicio", also when the
                                        // reply comes after the activity saved its state.
                                        Fragment myFragment = AppInicio.class.newInstance();
                                        FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.fragmento_inicial, myFragment, "inicio");
                                        fragmentTransaction.commitAllowingStateLoss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } else {
                            AppAviso.setText(getString(R.string.txt_error_respuesta));
                        }

                    } catch (JSONException e) {
                        AppAviso.setText(getString(R.string.txt_error_bd));
                        e.printStackTrace();
                    }

                } else {
                    AppAviso.setText(getString(R.string.txt_error_respuesta));
                }
            } else {
                AppAviso.setText(getString(R.string.txt_error_sin_respuesta));
            }
        }
    }

    /**
     * First tries the Play Store app through a market URI for this package. When no app can handle
     * that URI, ActivityNotFoundException falls back to the store's web page.
     */
    private void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tallalor.indicadoresensalud")));
        }
    }

    // Checkear conexión
    public static boolean CompruebaConexion(Context context) {
        // Stays false unless some network reports CONNECTED; with no ConnectivityManager the array
        // stays empty and the result is false.
        boolean connected = false;
        // Obtiene el Administrador de conectividad para consultar el estado de las interfaces de red
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] redes = new NetworkInfo[0];

        if (connec != null) {
            redes = connec.getAllNetworkInfo();  // obtenemos todas las redes
        }
        // si alguna red tiene conexion (wifi o datos), conectado se torna verdadero
        for (NetworkInfo redParaNodo : redes) {
            if (redParaNodo.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    // Obtener version actual de App instalada
    public int getVersionActual(Context context) {
        // This is the number compared against the server's CODE.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
