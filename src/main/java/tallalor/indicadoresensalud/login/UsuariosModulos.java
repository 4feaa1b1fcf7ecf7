/*
 * Shows the user's modules as a grid built from the login response passed in the "Datos" argument.
 * onCreate reads the argument, and onCreateView parses data.user into the title and the top-level
 * "menu" array into a list of maps. A SimpleAdapter binds each title, and its getView override
 * loads the icon by drawable name. When STDO is "1", getView also makes the cell start the
 * activity named by ACTV. The host must be a LoginActivity because of the cast in onCreate.
 */
package tallalor.indicadoresensalud.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.Dialogo;

public class UsuariosModulos extends Fragment {

    /**
     * Stays null when no arguments were set, which makes onCreateView show the no-results alert.
     */
    private String DatosString;
    private LoginActivity myActivity;
    /**
     * One map per module with keys mnid, titu, actv, icon and stdo. Both the adapter and getView
     * read from it.
     */
    private ArrayList<HashMap<String, String>> MenuList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.myActivity = (LoginActivity) getActivity();
        Bundle mBundle = getArguments();
        if (mBundle != null){
            this.DatosString = mBundle.getString("Datos");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_usuarios_modulos, container, false);

        if(this.DatosString != null) {

            GridView gridview = (GridView) mView.findViewById(R.id.gridview_menu);
            MenuList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(this.DatosString);
                JSONObject data = jsonObject.getJSONObject("data");
                // "menu" sits at the top level of the response, beside "data" and not inside it. A
                // missing key throws and is caught below, leaving the grid empty.
                JSONArray menu = jsonObject.getJSONArray("menu");

                int nModulos = menu.length();

                // The user name is upper-cased and appended to the title prefix after a space.
                myActivity.setTitle(getString(R.string.titulo_user_modulos_pre) + " " + data.getString("user").toUpperCase());

                if(nModulos > 0){

                    for(int i = 0; i < nModulos; i++) {
                        JSONObject menuobj = menu.getJSONObject(i);

                        // Each of the five keys is required. A missing one throws and stops the
                        // loop, but modules added before it stay in the grid.
                        String mnid = menuobj.getString("MNID");
                        String titu = menuobj.getString("TITU");
                        String actv = menuobj.getString("ACTV");
                        String icon = menuobj.getString("ICON");
                        String stdo = menuobj.getString("STDO");

                        HashMap<String, String> MenuData = new HashMap<>();
                        MenuData.put("mnid", mnid);
                        MenuData.put("titu", titu);
                        MenuData.put("actv", actv);
                        MenuData.put("icon", icon);
                        MenuData.put("stdo",stdo);

                        this.MenuList.add(MenuData);

                        // A new adapter is set on every pass over the growing list, so the last
                        // one set covers all entries. For example, 3 modules create 3 adapters,
                        // and the third shows all 3.
                        gridview.setAdapter(new SimpleAdapter(myActivity,MenuList,R.layout.gridview_modulos,
                                new String[]{"mnid","titu","actv","icon","stdo"},
                                new int[]{0,R.id.menu_text,2,3,4}){
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {

                                View view = super.getView(position, convertView, parent);
                                final String Actv = MenuList.get(position).get("actv");
                                // The icon name is resolved as a resource path in the app's
                                // package. For example, icon "ic_a" is looked up as
                                // "drawable/ic_a".
                                String sIcon = "drawable/"+MenuList.get(position).get("icon");
                                String sStdo = MenuList.get(position).get("stdo");

                                ImageView imageView = (ImageView) view.findViewById(R.id.menu_icon);
                                int resID = getResources().getIdentifier(sIcon , null , myActivity.getPackageName());
                                imageView.setImageDrawable(getResources().getDrawable(resID));

                                // only enabled modules open their activity; a recycled cell drops
                                // the listener of the module it showed before
                                if(sStdo.equals("1")){
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            // The target class is the app package name, a dot, and
                                            // ACTV. For example, ACTV "x.Y" becomes
                                            // "<package>.x.Y".
                                            String NombreClase = myActivity.getPackageName()+"."+Actv;
                                            intent.setClassName(myActivity,NombreClase);
                                            myActivity.startAnimatedActivity(intent);
                                        }
                                    });
                                } else {
                                    view.setOnClickListener(null);
                                }

                                return view;
                            }
                        });


                    }
                } else {
                    // An empty menu array leaves the grid empty and shows the no-access toast
                    // instead.
                    Toast.makeText(myActivity,getString(R.string.login_msj_sin_accesos),Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Shown when no "Datos" argument arrived, and the inflated layout is returned without
            // a grid.
            new Dialogo().Show(myActivity.getSupportFragmentManager(),getString(R.string.txt_alerta),getString(R.string.txt_error_sin_resultados));
        }

        return mView;
    }

}
