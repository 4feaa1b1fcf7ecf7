/*
 * Fills cascading department, province and district spinners from string-array resources whose
 * entries are semicolon-separated fields, and returns the key-to-label map behind each one. Each
 * method parses its array into an insertion-ordered map and shows the map's labels through an
 * ArrayAdapter. Label order matches key order, so a spinner position maps back to a key. Province
 * and district lists are filtered by the parent codes passed in.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tallalor.indicadoresensalud.R;

public class Ubigeo {
    private Context context;

    public Ubigeo(Context context) {
        this.context = context;
    }

    /**
     * Entries are "key;label"; a repeated key keeps its first position but takes the later label.
     * With keys 15, 16, 17 and clave "16", the selection is position 1.
     */
    public LinkedHashMap<String, String> SpinGenDpto(Spinner SpinDpto, int List, String clave) {
        // GENERADOR DE SPINNER
        String[] tip = context.getResources().getStringArray(List);
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        int key = 0;
        for (String entry : tip) {
            String[] splitEntry = entry.split(";");
            items.put(splitEntry[0], splitEntry[1]);
        }
        String[] toDisplay = items.values().toArray(new String[]{});
        List<String> claves = new ArrayList<String>(items.keySet());
        key = claves.indexOf(clave);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.custom_list_spinner, toDisplay);
        adapter.setDropDownViewResource(R.layout.custom_list_item);
        SpinDpto.setAdapter(adapter);
        SpinDpto.setSelection(key);
        return items;
    }

    public LinkedHashMap<String, String> SpinGenProv(Spinner SpinProv, String depto, String clave) {
        String[] tip = context.getResources().getStringArray(R.array.ProvinciasArray);
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        // The "00" placeholder is put in first, so it sits at position 0 before any province.
        items.put("00","[PROVINCIA]");
        int key = 0;
        for (String entry : tip) {
            // Entries are "department;province;label", and only rows of the given department are
            // kept.
            String[] splitEntry = entry.split(";");if(splitEntry[0].equals(depto)){
            items.put(splitEntry[1], splitEntry[2]);}
        }
        String[] toDisplay = items.values().toArray(new String[]{});
        List<String> claves = new ArrayList<String>(items.keySet());
        key = claves.indexOf(clave);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.custom_list_spinner, toDisplay);
        adapter.setDropDownViewResource(R.layout.custom_list_item);
        SpinProv.setAdapter(adapter);
        // Only positive indexes are applied, so an unknown clave (index -1) or the placeholder
        // leaves the spinner's default item.
        if(key>0){SpinProv.setSelection(key);}
        return items;
    }

    public LinkedHashMap<String, String> SpinGenDist(Spinner SpinDist, String dpto, String prov) {
        String[] tip = context.getResources().getStringArray(R.array.DistritosArray);
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        items.put("00","[DISTRITO]");
        for (String entry : tip) {
            String[] splitEntry = entry.split(";");
            // Entries are "department;province;district;label", and no selection is set
            // afterwards.
            if (splitEntry[0].equals(dpto)&&splitEntry[1].equals(prov)) {
                items.put(splitEntry[2], splitEntry[3]);
            }
        }
        String[] toDisplay = items.values().toArray(new String[]{});
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.custom_list_spinner, toDisplay);
        adapter.setDropDownViewResource(R.layout.custom_list_item);
        SpinDist.setAdapter(adapter);
        return items;
    }

}
