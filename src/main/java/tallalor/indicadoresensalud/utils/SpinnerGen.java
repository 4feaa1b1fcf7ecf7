/*
 * Fills spinners from key/label pairs and selects the entry whose key matches a given one.
 * SpinGenData reads a string-array resource of "key;label" items into an ordered map and returns
 * it, so the caller can turn a selected position back into its key. SpinnerMap does the same
 * display and selection for a map the caller already holds.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import tallalor.indicadoresensalud.R;

public class SpinnerGen {
    private Context ctx;

    public SpinnerGen(Context context) {
        this.ctx = context;
    }

    public LinkedHashMap<String,String> SpinGenData(Spinner spinner, int resource, String position) {
        String[] estList = ctx.getResources().getStringArray(resource);
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();

        for (String anEstList : estList) {
            // An item without ";" makes separated[1] throw ArrayIndexOutOfBoundsException, and
            // text after a second ";" is dropped. A repeated key keeps its first position but
            // takes the last label.
            String[] separated = anEstList.split(";");
            hashMap.put(separated[0], separated[1]);
        }

        // Spinner positions follow map order, so the key's index in the key list is its spinner
        // position.
        int pos = new ArrayList<>(hashMap.keySet()).indexOf(position);

        String[] arrList = hashMap.values().toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,R.layout.custom_list_spinner,arrList);
        adapter.setDropDownViewResource(R.layout.custom_list_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(pos);

        return hashMap;
    }

    public void SpinnerMap(LinkedHashMap<String,String> arrLista,Spinner spinner,String nserie) {
        int pos = new ArrayList<>(arrLista.keySet()).indexOf(nserie);
        String[] arrList = arrLista.values().toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,R.layout.custom_list_spinner,arrList);
        adapter.setDropDownViewResource(R.layout.custom_list_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(pos);
    }

}
