package tallalor.indicadoresensalud.hosp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tallalor.indicadoresensalud.R;

/**
 * Hospitalizados en cuatro pestañas: por capítulo CIE-10, por ubicación, por IPRESS y por
 * indicadores.
 */
public class HospData extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hosp_data, container, false);
        getActivity().setTitle(R.string.titulo_hosp);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.hosp_tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.hosp_pager);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hosp_tab_cie));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hosp_tab_ubigeo));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hosp_tab_ipress));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hosp_tab_indi));

        // The pages live in the activity's fragment manager, where their filter dialogs are shown,
        // so each dialog can target its page.
        viewPager.setAdapter(new DialogHospTabsAdapter(getActivity().getSupportFragmentManager(),
                tabLayout.getTabCount(), (LinearLayout) view));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return view;
    }
}
