/*
 * Login form fragment hosted by LoginActivity. The sign-in button counts attempts in Preferences,
 * fills a reused JSON request and starts DataLoad with this fragment as the listener.
 * JsonParseResult shows the server's head.mensaje. When "data" is an object, it also resets the
 * counter, stores id, user, keyaut and email, updates the navigation drawer and swaps in
 * UsuariosModulos with the raw response. The host must be a LoginActivity because onCreate casts
 * to it.
 */
package tallalor.indicadoresensalud.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.Dialogo;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

public class UsuariosLogin extends Fragment implements OnTaskCompleted {

    private LoginActivity myActivity;
    /**
     * A single object is reused for every click. put overwrites the same keys, so each request
     * carries the latest field values.
     */
    private JSONObject ParamLogin;
    private DataLoad DataLoad;
    private EditText login_user,login_pass;
    private String User,Pass;
    private TextView login_mensaje;
    /**
     * A local copy of the attempt counter kept in Preferences, so the count survives closing the
     * app.
     */
    private int login_intentos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        this.myActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_usuarios_login, container, false);

        login_user = (EditText) mView.findViewById(R.id.loginuser);
        login_pass = (EditText) mView.findViewById(R.id.loginpass);
        AppCompatCheckBox chkLoginPass = (AppCompatCheckBox) mView.findViewById(R.id.logincheck);
        Button sign_in_button = (Button) mView.findViewById(R.id.sign_in_button);
        TextView login_lostpass = (TextView) mView.findViewById(R.id.login_lostpass);
        login_mensaje = (TextView) mView.findViewById(R.id.sign_in_mensaje);

        myActivity.enableBackButton(true);
        myActivity.setTitle(getString(R.string.titulo_login));

        login_lostpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Dialogo().Show(myActivity.getSupportFragmentManager()
                        ,getString(R.string.txt_aviso),getString(R.string.login_msj_lostpass));
            }
        });

        // HideReturnsTransformationMethod shows the typed characters, and
        // PasswordTransformationMethod masks them again.
        chkLoginPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // hide password
                    login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        ParamLogin = new JSONObject();

        // Captured because inside the anonymous listener "this" refers to the listener, while
        // DataLoad needs the fragment as its callback.
        final UsuariosLogin frame = this;
        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is read, incremented and saved before any check, so every click
                // counts, including clicks with empty fields.
                login_intentos = Preferences.obtenerPreferenceInteger(myActivity,Preferences.PREFERENCE_NINTENTOS);
                login_intentos = login_intentos + 1;
                Preferences.savePreferenceInteger(myActivity,login_intentos,Preferences.PREFERENCE_NINTENTOS);

                // For example, a stored count of 6 becomes 7 on this click and shows the stop
                // dialog. Showing the dialog does not return, so the request below is still sent.
                if(login_intentos > 6){
                    new Dialogo().Show(myActivity.getSupportFragmentManager(),getString(R.string.txt_aviso),getString(R.string.login_msj_stop));
                }

                User = login_user.getText().toString().trim();
                Pass = login_pass.getText().toString().trim();

                try {
                    ParamLogin.put("loginuser", User);
                    ParamLogin.put("loginpass", Pass);
                    ParamLogin.put("menuparent", 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request goes out when at least one field is non-empty, so a filled user with
                // a blank password is still sent. Only when both fields are empty is error_1
                // shown.
                if (!User.isEmpty() || !Pass.isEmpty()){

                    login_mensaje.setText(R.string.login_usuario_buscar);
                    String Url = "https://webapp.app.example/ssld1/usuarios/login.php";

                    DataLoad = new DataLoad(myActivity,ParamLogin,myActivity.getSupportFragmentManager(),"APP",frame);
                    DataLoad.execute(Url);

                } else {
                    login_mensaje.setText(R.string.login_msj_error_1);
                }

                // Hides the soft keyboard using the focused view's window token. This is skipped
                // when nothing has focus or the service is unavailable.
                View view = myActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

            }
        });

        return mView;
    }

    @Override
    public void JsonParseResult(String jsonresult) {
        // The reply can arrive after the fragment is detached. At that point getString and the
        // activity lookups would fail, so the whole reply is ignored.
        if (isAdded()){
            if(jsonresult != null){
                try {
                    JSONObject jsonObject = new JSONObject(jsonresult);
                    // A missing "data" or "head" key throws JSONException. That is caught below,
                    // so nothing is shown to the user.
                    Object datos = jsonObject.get("data");
                    String mensaje = jsonObject.getJSONObject("head").getString("mensaje");

                    // Found through the activity, which resolves to the same form view as
                    // login_mensaje.
                    TextView sign_in_mensaje = (TextView) myActivity.findViewById(R.id.sign_in_mensaje);
                    sign_in_mensaje.setText(mensaje);

                    // An object in "data" marks a successful login. Any other type leaves the form
                    // in place with the server's message.
                    if (datos instanceof JSONObject){

                        // The attempt counter returns to 0 only after a successful login.
                        Preferences.savePreferenceInteger(myActivity,0,Preferences.PREFERENCE_NINTENTOS);
                        JSONObject data = jsonObject.getJSONObject("data");

                        String UserId = data.getString("id");
                        String UserName = data.getString("user");
                        String KeyAut = data.getString("keyaut");
                        String UserEmail = data.getString("email");

                        Preferences.savePreferenceString(myActivity, UserId, Preferences.PREFERENCE_USERID);
                        Preferences.savePreferenceString(myActivity, KeyAut, Preferences.PREFERENCE_KEYAUT);
                        Preferences.savePreferenceString(myActivity, UserName, Preferences.PREFERENCE_USUARIO);
                        Preferences.savePreferenceString(myActivity, UserEmail, Preferences.PREFERENCE_USEREMAIL);

                        NavigationView navigationView = (NavigationView) myActivity.findViewById(R.id.nav_view);

                        // With an empty key only the login item is made visible. The logout item
                        // and the header name are left as they were.
                        if(!KeyAut.isEmpty()){

                            navigationView.getMenu().findItem(R.id.sis_logout).setVisible(true);
                            navigationView.getMenu().findItem(R.id.sis_login).setVisible(false);

                            // The first header view of the drawer holds nav_user, which now shows
                            // the logged-in user name.
                            View view = navigationView.getHeaderView(0);

                            TextView nav_user = (TextView) view.findViewById(R.id.nav_user);
                            nav_user.setText(UserName);

                        } else {
                            navigationView.getMenu().findItem(R.id.sis_login).setVisible(true);
                        }

                        try {

                            // Follows the same hand-off as LoginActivity, passing the full
                            // response as "Datos" under the tag "listamodulos".
                            final Fragment mFragment = UsuariosModulos.class.newInstance();

                            Bundle mBundle = new Bundle();
                            mBundle.putString("Datos", jsonresult);
                            mFragment.setArguments(mBundle);

                            final FragmentManager mFragmentManager = myActivity.getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.principal_fragment, mFragment, "listamodulos");
                            mFragmentTransaction.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        sign_in_mensaje.setText(mensaje);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A null reply means no response, so an alert is shown instead of a message in the
                // form.
                new Dialogo().Show(myActivity.getSupportFragmentManager(),getString(R.string.txt_alerta),getString(R.string.txt_error_sin_respuesta));
            }
        }
    }
}
