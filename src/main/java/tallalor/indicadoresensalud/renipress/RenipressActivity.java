/*
 * Hosts the facility screens inside the main activity frame and keeps one data string across
 * recreation. onCreate inflates activity_renipress into principal_fragment, then chooses the first
 * fragment from the intent extras. The value "renipressinfo" shows RenipressData for the code in
 * "ren", a missing "frag" extra shows RenipressBuscar, and any other value adds no fragment. A
 * headless RetainedFragment tagged "retained_fragment" holds the string: setData writes it there
 * and getData reads it back.
 */
package tallalor.indicadoresensalud.renipress;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import tallalor.indicadoresensalud.MainActivity;
import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.RetainedFragment;

public class RenipressActivity extends MainActivity {

    /**
     * Assigned at the end of onCreate, so setData, getData and onDestroy rely on onCreate having
     * finished.
     */
    private RetainedFragment retainedFragment;
    /**
     * Local copy of the stored text, which onDestroy writes back to the retained fragment.
     */
    private String DATASEARCH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.principal_fragment);
        // Index 0 makes the inflated layout the first child of the frame. A fragment replace on
        // this container swaps fragments only, so this plain view stays in place.
        contentFrameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_renipress, contentFrameLayout, false), 0);
        // Marcamos la opcion del navigation Drawer
        this.navigationView.setCheckedItem(R.id.nav_renipress);
        this.navigationView.setCheckedItem(R.id.nav_mis_modulos);
        Fragment frag;
        String clsnm = null;
        String renc = null;

        //Obtenemos los datos enviados por el activity padre
        Intent intent = this.getIntent();
        // With no extras clsnm stays null, and the else branch shows the search fragment.
        if ((intent != null) && (this.getIntent().getExtras() != null)){
            Bundle bundle = this.getIntent().getExtras();
            clsnm = bundle.getString("frag");
            renc = bundle.getString("ren");
        }
        // -----------------------------------------------------------------------
        if (clsnm != null) {
            switch (clsnm) {
                case "renipressbuscar":
                    break;
                case "renipressinfo":
                    try {
                        // newInstance needs a public no-argument constructor; any failure is only
                        // logged, and the frame is left without a fragment.
                        frag = RenipressData.class.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("ren", renc);
                        frag.setArguments(bundle);
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.principal_fragment, frag, "renipressinfo");
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "renipressfavs":
                    break;
                default:
                    break;
            }
        }
        else {
            try {
                frag = RenipressBuscar.class.newInstance();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.principal_fragment,frag, "renipressbuscar");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Creamos el objeto de retencion
        FragmentManager manager = getSupportFragmentManager();
        // The retained fragment is looked up by tag first, so recreation reuses the existing one
        // instead of adding a second, and starts from the data it kept.
        this.retainedFragment = (RetainedFragment) manager.findFragmentByTag("retained_fragment");
        if (retainedFragment == null){
            this.retainedFragment = new RetainedFragment();
            manager.beginTransaction()
                   .add(retainedFragment,"retained_fragment")
                   .commit();
        } else {
            this.DATASEARCH = retainedFragment.getData();
        }
    }

    /**
     * RenipressData passes the raw response here before parsing it, so the stored text is whatever
     * came back, even text that later fails to parse.
     */
    public void setData(String datos) {
        this.DATASEARCH = datos;
        this.retainedFragment.setData(this.DATASEARCH );
    }

    /**
     * Reads from the retained fragment rather than DATASEARCH, so it returns the value that
     * survived recreation.
     */
    public String getData() {
        return this.retainedFragment.getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This writes back the last value set in this instance, or the one it started from.
        this.retainedFragment.setData(this.DATASEARCH );
    }
}
