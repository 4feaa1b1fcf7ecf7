/*
 * Supplies the pages of a tabbed pager. Positions 0, 1 and 2 map to HospDataCie, HospDataUbigeo
 * and HospDataIpress, and any other position maps to HospDataIndicadores; the page count comes
 * from the constructor.
 */
package tallalor.indicadoresensalud.hosp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.LinearLayout;

public class DialogHospTabsAdapter extends FragmentStatePagerAdapter
{
    private int mNumOfTabs;


    DialogHospTabsAdapter(FragmentManager fm, int numberOfTabs, LinearLayout linearlayout)
    {
        super(fm);
        this.mNumOfTabs = numberOfTabs;
    }
    @Override
    public Fragment getItem(int position)
    {
        // A new fragment is built on every call, and the state pager adapter decides when to call
        // this and when to restore saved state into it.
        switch (position)
        {
            case 0:
                return new HospDataCie();
            case 1:
                return new HospDataUbigeo();
            case 2:
                return new HospDataIpress();
            default:
                return new HospDataIndicadores();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
