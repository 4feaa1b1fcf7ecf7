/*
 * The fragment fetches the address passed in its "url_string" argument through DataLoad, which
 * shows a progress dialog. When the reply arrives it stores the text in RenipressActivity and
 * builds a two-page pager under two tabs. The list page and the summary page read the reply from
 * the activity, so setData has to run before the adapter is set. A null reply or the no-answer
 * text only fills the notice view and leaves the tabs empty.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;

/**
 * Resultados de la búsqueda: carga la URL recibida en "url_string", guarda la respuesta en la
 * actividad y la muestra en dos pestañas, la lista y el resumen.
 */
public class RenipressResultados extends Fragment implements OnTaskCompleted {

    private RenipressActivity myActivity;
    private String UrlData;
    private TextView ResAviso;
    private TabLayout ResTabs;
    private ViewPager ResPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a RenipressActivity; any other activity makes it throw
        // ClassCastException.
        myActivity = (RenipressActivity) getActivity();
        // The fragment must be created with arguments that hold "url_string", since getArguments
        // is used here without a null check.
        UrlData = getArguments().getString("url_string");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renipress_resultados, container, false);
        ResAviso = (TextView) view.findViewById(R.id.reni_rsl_aviso);
        ResTabs = (TabLayout) view.findViewById(R.id.reni_rsl_tabs);
        ResPager = (ViewPager) view.findViewById(R.id.reni_rsl_pager);

        // Null params make DataLoad send a GET, and "APP" makes it show the progress dialog in the
        // activity's fragment manager. The load starts on every view creation, so a recreated view
        // fetches again.
        new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "APP", this).execute(UrlData);
        return view;
    }

    @Override
    public void JsonParseResult(String result) {
        // The reply can arrive after the fragment has left its activity, when getString and the
        // views can no longer be used, so the result is dropped.
        if (!isAdded()) return;
        if (result == null || result.equals(getString(R.string.txt_error_sin_respuesta))) {
            ResAviso.setText(R.string.txt_error_sin_respuesta);
            return;
        }
        // Both tabs read the reply from the activity.
        myActivity.setData(result);
        ResAviso.setVisibility(View.GONE);
        ResTabs.addTab(ResTabs.newTab().setText(R.string.rsl_lista));
        ResTabs.addTab(ResTabs.newTab().setText(R.string.rsl_resumen));
        ResPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the list; getCount limits the other positions to 1, which is the
                // summary.
                return (position == 0) ? new RenipressResLista() : new RenipressResResumen();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        ResPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ResTabs));
        ResTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(ResPager));
    }
}
