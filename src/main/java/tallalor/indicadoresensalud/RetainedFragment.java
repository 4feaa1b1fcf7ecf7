package tallalor.indicadoresensalud;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragmento sin vista que se conserva al recrear la actividad, con los datos que ésta le confía.
 */
public class RetainedFragment extends Fragment {

    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
