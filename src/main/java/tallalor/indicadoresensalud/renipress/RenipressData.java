/*
 * Loads the details of one facility by its code and shows them in tabs. onCreate reads the code
 * from the "ren" argument. onCreateView sets the title, builds the info URL and starts a DataLoad
 * task with this fragment as its OnTaskCompleted listener. JsonParseResult stores the raw response
 * through RenipressActivity.setData. When data holds an object, it titles the screen with the
 * facility name, adds six tabs and binds a RenipressTabAdapter over the same text to the pager;
 * otherwise it shows a notice or a dialog.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.Dialogo;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;

public class RenipressData extends Fragment implements OnTaskCompleted {

    /**
     * Facility code from the arguments; it appears in the title and in the codi query parameter.
     */
    private String Ren;
    private DataLoad DataLoad;
    private RenipressActivity myActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (RenipressActivity)getActivity();
        Bundle bundle = getArguments();
        if (bundle != null){
            Ren = bundle.getString("ren");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renipress_data, container,  false);
        //--------------------------------------------------------------------------------------------------------------------
        myActivity.setTitle(getString(R.string.titulo_info)+" "+this.Ren);
        // Recuperamos los datos
        String url="http://webapp.datos-salud.example/ssld1/datos/renipres_info.php?codi="+encodeParam(this.Ren);
        // The task is created and started each time the view is built, with this fragment passed
        // as the completion listener.
        DataLoad = new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "APP", this);
        DataLoad.execute(url);

        return view;
    }

    /**
     * Uses the same encoding as the search form: URLEncoder output with plus signs replaced by
     * %20, so "A 1" becomes "A%201".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This only logs when the fragment stops while the task is still pending or running; the
        // task is not cancelled here.
        if (DataLoad != null &&
                DataLoad.getStatus() != AsyncTask.Status.FINISHED) {
            Log.d("A:","Detenido");
        }
    }

    @Override
    public void JsonParseResult(String output) {
        // These views are looked up in the activity's hierarchy, not in the view returned by
        // onCreateView, so they resolve only once that view is attached.
        final AppBarLayout AppBar = (AppBarLayout) myActivity.findViewById(R.id.rni_appbar);
        final TextView RniAviso    = (TextView) myActivity.findViewById(R.id.rni_aviso);
        String TextoAviso;

        // isAdded guards the getString calls below, which need the fragment to be attached.
        if (isAdded()) {
            if (output != null) {
                // A response equal to the no-response text is handled as a failure message, not
                // parsed as JSON.
                if (output.equals(getString(R.string.txt_error_sin_respuesta))) {
                    TextoAviso = getString(R.string.txt_error_sin_respuesta);
                    AppBar.setVisibility(View.GONE);
                    RniAviso.setVisibility(View.VISIBLE);
                    RniAviso.setText(TextoAviso);
                } else {
                    try {
                        // The text is stored before parsing, so the activity keeps it even when it
                        // is not valid JSON.
                        myActivity.setData(output);
                        JSONObject json = new JSONObject(output);
                        // The data value may be any type, but head and head.mensaje are required
                        // in every case; a missing key jumps to the catch below.
                        Object data = json.get("data");
                        JSONObject head = json.getJSONObject("head");
                        String mensajef = head.getString("mensaje");
                        // When data is not an object, the message from head.mensaje replaces the
                        // tabs.
                        if (data instanceof JSONObject) {
                            JSONObject datum = json.getJSONObject("data");
                            String nomb = datum.isNull("NOMB") ? "" : datum.getString("NOMB");
                            myActivity.setTitle(nomb);
                            //Inicializando los tabs
                            final TabLayout tabLayout = (TabLayout) myActivity.findViewById(R.id.rni_tabs);
                            // Tabs are appended, not replaced, so a second call would duplicate
                            // them. The tab count, here six, is what the adapter receives as its
                            // page count.
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_info));
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_rrhh));
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_hosp_diag_cap));
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_hosp_diag_chart));
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_indi_hosp_tab));
                            tabLayout.addTab(tabLayout.newTab().setText(R.string.rni_indi_hosp_espec));
                            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                            final ViewPager viewPager = (ViewPager) myActivity.findViewById(R.id.rni_pager);
                            final RenipressTabAdapter adapter = new RenipressTabAdapter(myActivity.getSupportFragmentManager(),output, tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);
                            // These two listeners keep tabs and pages in step: swiping moves the
                            // tab indicator, and tapping a tab sets the pager's current item.
                            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                public void onTabSelected(TabLayout.Tab tab) {
                                    viewPager.setCurrentItem(tab.getPosition());
                                }

                                public void onTabUnselected(TabLayout.Tab tab) {

                                }

                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });
                        }
                        else {
                            AppBar.setVisibility(View.GONE);
                            RniAviso.setVisibility(View.VISIBLE);
                            RniAviso.setText(mensajef);
                        }
                    } catch (JSONException e) {
                        // Any JSON error, whether from parsing or a missing key, hides the app bar
                        // and shows the txt_error_bd text.
                        TextoAviso = getString(R.string.txt_error_bd);
                        AppBar.setVisibility(View.GONE);
                        RniAviso.setVisibility(View.VISIBLE);
                        RniAviso.setText(TextoAviso);
                        e.printStackTrace();
                    }
                }
            }
            else{
                // A null response is reported in an alert dialog instead of the in-layout notice,
                // and the app bar stays visible.
                Dialogo dialogo =  new Dialogo();
                dialogo.Show(myActivity.getSupportFragmentManager(),
                                getString(R.string.txt_alerta),
                                getString(R.string.txt_error_sin_respuesta));
            }
        }
    }
}
