/*
 * Runs the login flow inside the principal_fragment frame that MainActivity provides, choosing a
 * path from the "key" intent extra. A non-empty key is posted to the login endpoint through
 * DataLoad, and this activity receives the reply in JsonParseResult. An empty key restarts the app
 * at SplashActivity, and a missing key shows the UsuariosLogin form. JsonParseResult saves the
 * user's email and replaces the frame with UsuariosModulos, handing it the raw response.
 */
package tallalor.indicadoresensalud.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.MainActivity;
import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.SplashActivity;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.Dialogo;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

public class LoginActivity extends MainActivity implements OnTaskCompleted {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.principal_fragment);
        View mView;

        // Inflated without attaching, then added at index 0 of the frame, so fragments placed in
        // the same frame later are drawn above it.
        mView = mInflater.inflate(R.layout.activity_login, mFrameLayout, false);
        mFrameLayout.addView(mView, 0);

        // navigationView is inherited from MainActivity. Checking the modules item keeps the
        // drawer in step with this screen.
        navigationView.setCheckedItem(R.id.nav_mis_modulos);

        // Stays null when there are no extras or no "key", which selects the login-form branch
        // below.
        String KEYAUT = null;

        if(getIntent() != null && getIntent().getExtras() != null){
            KEYAUT = getIntent().getExtras().getString("key");
        }

        if(KEYAUT != null){
            if(!KEYAUT.isEmpty()){
                String Url = "https://webapp.app.example/ssld1/usuarios/login.php";
                try {
                    JSONObject ParamLogin = new JSONObject();
                    ParamLogin.put("keyaut",KEYAUT);
                    // Sends the same menuparent value of 4 that the login form sends, so both
                    // paths ask for the same module menu.
                    ParamLogin.put("menuparent",4);
                    // Passes this activity as the OnTaskCompleted listener, so the reply arrives
                    // in JsonParseResult below.
                    new DataLoad(this, ParamLogin, getSupportFragmentManager(), "APP",this).execute(Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty key goes back to the splash screen with frag "inicio". The clear-task
                // flags empty the back stack so Back cannot return here.
                Intent mSplash = new Intent(this,SplashActivity.class);
                mSplash.putExtra("frag","inicio");
                mSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startAnimatedActivity(mSplash);
            }
        } else{
            try {
                // Created through reflection, so any failure is caught and only printed, which
                // leaves the frame without a form.
                final Fragment mFragment = UsuariosLogin.class.newInstance();

                final FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.principal_fragment, mFragment,"login");
                mFragmentTransaction.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void JsonParseResult(String jsonresult) {

        // A null result only shows the alert. No fragment is swapped in.
        if(jsonresult != null){

            // The result is compared with the no-response text itself. Even in this case, the
            // modules fragment below is still shown and receives that same text as "Datos".
            if (jsonresult.equals(getString(R.string.txt_error_sin_respuesta))){
                new Dialogo().Show(getSupportFragmentManager(),getString(R.string.txt_alerta),getString(R.string.txt_error_sin_respuesta));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonresult);
                    // The email is saved only when "data" is an object. A missing "data" key
                    // throws and is caught, and the fragment swap below still runs.
                    if (jsonObject.get("data") instanceof JSONObject){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String mailuser = data.getString("email");
                        Preferences.savePreferenceString(this, mailuser, Preferences.PREFERENCE_USEREMAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The raw response string is passed as the "Datos" argument, which UsuariosModulos
                // parses itself.
                final Fragment mFragment = UsuariosModulos.class.newInstance();

                Bundle mBundle = new Bundle();
                mBundle.putString("Datos", jsonresult);
                mFragment.setArguments(mBundle);

                FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.principal_fragment, mFragment,"listamodulos");
                mFragmentTransaction.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Dialogo().Show(getSupportFragmentManager(),getString(R.string.txt_alerta),getString(R.string.txt_error_sin_respuesta));
        }
    }
}
