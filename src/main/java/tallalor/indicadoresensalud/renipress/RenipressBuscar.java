/*
 * Builds the facility search form and turns its fields into a search request. onCreateView fills
 * the category, state, department, province and district spinners, and each selection listener
 * stores the chosen key. Choosing a department rebuilds the provinces, and choosing a province
 * rebuilds the districts. The search button requires a code, a name or a department with province,
 * together with a state, before it builds a query URL and replaces this fragment with
 * RenipressResultados on the back stack. The clear button resets the fields and the notice text.
 */
package tallalor.indicadoresensalud.renipress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.SpinnerGen;
import tallalor.indicadoresensalud.utils.Ubigeo;

public class RenipressBuscar extends Fragment{
    /**
     * Set from getActivity in onCreate, so this fragment works only inside RenipressActivity; the
     * cast throws otherwise.
     */
    private RenipressActivity myActivity;
    private EditText RnsDato;
    private EditText RnsNomb;
    private Spinner RnsCateg;
    private Spinner RnsDpto;
    private Spinner RnsProv;
    private Spinner RnsDist;
    private Spinner RnsStdo;
    private TextView RnsAviso;
    /**
     * Each map pairs option keys with labels, and the matching Key field holds the key of the
     * selected item. Each Key field stays null until its spinner reports a selection.
     */
    private LinkedHashMap<String, String> CategMap;
    private String CategKey;
    private LinkedHashMap<String, String> StdoMap;
    private String StdoKey;
    private LinkedHashMap<String, String> DptoMap;
    private String DptoKey;
    private LinkedHashMap<String, String> ProvMap;
    private String ProvKey;
    private LinkedHashMap<String, String> DistMap;
    private String DistKey;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflamos el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_renipress_buscar, container,  false);
        //Botones
        Button BtnBuscar = (Button) view.findViewById(R.id.rns_btn_buscar);
        Button BtnLimpiar= (Button) view.findViewById(R.id.rns_btn_limpiar);
        // EditText
        RnsDato = (EditText) view.findViewById(R.id.rns_dato);
        RnsNomb = (EditText) view.findViewById(R.id.rns_nomb);
        // Spinners
        RnsCateg = (Spinner) view.findViewById(R.id.rns_categ);
        RnsDpto = (Spinner) view.findViewById(R.id.rns_dpto);
        RnsProv = (Spinner) view.findViewById(R.id.rns_prov);
        RnsDist = (Spinner) view.findViewById(R.id.rns_dist);
        RnsStdo = (Spinner) view.findViewById(R.id.rns_stdo);
        // Avisos
        RnsAviso = (TextView) view.findViewById(R.id.rns_aviso);

        // Marcado
        RnsNomb.requestFocus();
        // The title is set each time the view is built, so it is set again when Back returns from
        // the results and the view is recreated.
        myActivity.setTitle(getString(R.string.titulo_renipress_buscar));
        // Creando los Spinners
        SpinnerGen SpnGen = new SpinnerGen(myActivity);
        CategMap = SpnGen.SpinGenData(RnsCateg, R.array.CategoriasArray, "00"); // Generando el spinner Categoria
        RnsCateg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The key is looked up by position. LinkedHashMap keeps insertion order, so the
                // key matches the spinner item only if SpinGenData added keys in display order.
                // keySet().toArray() copies the keys on every selection.
                CategKey = (String) CategMap.keySet().toArray()[position];
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        StdoMap = SpnGen.SpinGenData(RnsStdo, R.array.EstadoArray, "1"); // Generando el spinner Estado
        RnsStdo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                StdoKey = (String) StdoMap.keySet().toArray()[position];
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Creado de spinner ubigeo
        final Ubigeo Ubi = new Ubigeo(myActivity);
        DptoMap = Ubi.SpinGenDpto(RnsDpto, R.array.DepartamentosArray, "15"); // Generando el spinner Departamento
        RnsDpto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DptoKey = (String) DptoMap.keySet().toArray()[position];
                // Each department change rebuilds the province spinner and registers a new
                // province listener. That listener rebuilds districts from the current DptoKey and
                // ProvKey, so keys from an earlier department are replaced once the rebuilt
                // spinners report their selections.
                ProvMap = Ubi.SpinGenProv(RnsProv, DptoKey, "00"); // Generando el spinner Provincia
                RnsProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                        ProvKey = (String) ProvMap.keySet().toArray()[position];
                        DistMap = Ubi.SpinGenDist(RnsDist, DptoKey, ProvKey);
                        RnsDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                DistKey = (String) DistMap.keySet().toArray()[position];
                            }
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Click para limpiar
        BtnLimpiar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RnsDato.setText("");
                RnsNomb.setText("");
                RnsCateg.setSelection(0);
                // The department is reset by position 15, not by key, while the other spinners
                // return to their first item.
                RnsDpto.setSelection(15);
                RnsProv.setSelection(0);
                RnsDist.setSelection(0);
                RnsStdo.setSelection(0);
                RnsAviso.setText(R.string.rns_aviso);
            }
        });
        // Para buscar
        BtnBuscar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A key of "00" means no filter and becomes an empty parameter. The state key is
                // tested against the same "00" value.
                String txt_codi = RnsDato.getText().toString().trim(),
                       txt_nomb = RnsNomb.getText().toString().trim(),
                       txt_categ = CategKey.equals("00") ? "" : CategKey,
                       txt_dpto = DptoKey.equals("00") ? "" : DptoKey,
                       txt_prov = ProvKey.equals("00") ? "" : ProvKey,
                       txt_dist = DistKey.equals("00") ? "" : DistKey,
                       txt_stdo = StdoKey.equals("00") ? "" : StdoKey;
                // Example: name "Lima" with state key "1" makes TypeInsNomb and TypeInsStdo true,
                // so the search runs. Department "15" with province "00" makes txt_prov empty and
                // TypeInsUbig false, so a location counts only when a province is chosen.
                boolean TypeInsCodi = !txt_codi.isEmpty(),
                        TypeInsNomb = !txt_nomb.isEmpty(),
                        TypeInsUbig = !txt_dpto.isEmpty() && !txt_dpto.equals("00") && !txt_prov.isEmpty() && !txt_prov.equals("00"),
                        TypeInsStdo = !txt_stdo.isEmpty(),
                        TypeIns = (TypeInsCodi || TypeInsNomb || TypeInsUbig) && TypeInsStdo;
                String ErrorRS = "";
                if (!TypeIns){
                    ErrorRS = getString(R.string.rns_error_1);
                }
                // Ejecutamos la accion si TypeIns = true
                if (ErrorRS.isEmpty()){
                    RnsAviso.setText(R.string.txt_buscando_datos);
                    // Every parameter is always sent, so an empty filter still appears as its name
                    // with no value, and dire is always sent empty.
                    String QueryData = "codi=" + encodeParam(txt_codi) + "&nomb=" + encodeParam(txt_nomb) +"&cate=" + encodeParam(txt_categ) +
                                       "&dire=&dpto=" + encodeParam(txt_dpto) + "&prov=" + encodeParam(txt_prov) + "&dist=" + encodeParam(txt_dist) +
                                       "&stdo=" + encodeParam(txt_stdo);
                    String UrlData = "http://webapp.datos-salud.example/ssld1/datos/renipres_search.php?"+QueryData;
                    UrlData = UrlData.replace(" ", "%20");
                    //------------------------------------------
                    Fragment frag = null;
                    try {
                        // newInstance needs a public no-argument constructor; the results fragment
                        // receives the URL only through the url_string argument.
                        frag = RenipressResultados.class.newInstance();
                        Bundle bundle=new Bundle();
                        bundle.putString("url_string",UrlData);
                        frag.setArguments(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FragmentActivity act = getActivity();
                    FragmentManager manager= act.getSupportFragmentManager();
                    FragmentTransaction transaction= manager.beginTransaction();
                    transaction.replace(R.id.principal_fragment, frag, "renipressresultados");
                    // The back stack entry lets Back return from the results to this form.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                else{
                    RnsAviso.setText(ErrorRS);
                }
                //-----------------------------------------------------------------------------------
                View focusView = myActivity.getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager imm = (InputMethodManager) myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }
                }
            }
        });
        return view;
    }

    /**
     * URLEncoder turns spaces into plus signs, and these are swapped for %20, so "San Juan"
     * becomes "San%20Juan". A literal plus is already encoded as %2B and is left alone. Every Java
     * platform must support UTF-8, so the catch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
