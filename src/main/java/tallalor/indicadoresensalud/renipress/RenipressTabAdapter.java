/*
 * The adapter maps pager positions to the pages of an establishment's detail and builds a new
 * fragment on each getItem call. Positions 3 and above also receive the stored reply text under
 * "data". The page count is whatever tab count the caller passes in.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Páginas del detalle de un establecimiento, en el orden de las pestañas de RenipressData. Los
 * indicadores de hospitalización reciben la respuesta en su argumento "data".
 */
public class RenipressTabAdapter extends FragmentStatePagerAdapter {

    private String datos;
    private int mNumOfTabs;

    RenipressTabAdapter(FragmentManager fm, String datos, int numberOfTabs) {
        super(fm);
        this.datos = datos;
        this.mNumOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RenipressDataGen();
            case 1:
                return new RenipressIndiRRHHSalud();
            case 2:
                return new RenipressIndiDiag();
            case 3:
                return conDatos(new IndiHospDiag());
            case 4:
                return conDatos(new IndiHospTab());
            // Position 5, and any position past it, returns the specialty page, so a count above 6
            // repeats that page.
            default:
                return conDatos(new IndiHospEspec());
        }
    }

    /**
     * A new Bundle replaces any arguments the fragment already had; a null datos is stored as
     * null.
     */
    private Fragment conDatos(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("data", datos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
