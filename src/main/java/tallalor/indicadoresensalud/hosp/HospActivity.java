/*
 * Hospitalization screen built on the shared MainActivity shell. It inflates its own layout into
 * the inherited drawer and marks the matching navigation item. When it is started without a "frag"
 * extra, it adds a HospData fragment into the principal_fragment container.
 */
package tallalor.indicadoresensalud.hosp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tallalor.indicadoresensalud.MainActivity;
import tallalor.indicadoresensalud.R;

public class HospActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.principal_fragment);
        // The frame is passed as parent only so the view gets the right layout parameters; attach
        // is false, because the view is added to the drawer next.
        View activityView = LayoutInflater.from(this).inflate(R.layout.activity_hosp, contentFrameLayout, false);

        // Index 0 places this view before the drawer's existing children.
        drawer.addView(activityView, 0);
        navigationView.setCheckedItem(R.id.nav_hospitalizacion);
        String FragName = null;
        String cod_fav = null;
        // Both extras stay null when the activity is started without extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            FragName = extras.getString("frag");
            cod_fav = extras.getString("codi");
        }

        if(FragName != null) {
            if(FragName.equals("hospinfo")){

            }else if(FragName.equals("hospfav")){

            }
        }else{
            // With no "frag" extra, the default data fragment is added under the tag "hospdata".
            // If reflection fails in newInstance, the error is printed and the container stays
            // empty.
            Fragment frag;
            try {
                frag = HospData.class.newInstance();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.principal_fragment, frag, "hospdata");
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
