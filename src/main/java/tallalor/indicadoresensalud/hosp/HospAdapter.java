/*
 * Binds hospitalization rows to a three-column list of description, quantity and percentage of the
 * overall total. Tapping a row opens DialogHosp with that row's sex and age arrays. HospDataCie
 * supplies the list with its TOTAL GENERAL row appended last, which is why the last position is
 * drawn bold. Quantity and total arrive as strings and are parsed again on every bind.
 */
package tallalor.indicadoresensalud.hosp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;

import tallalor.indicadoresensalud.R;

public class HospAdapter extends RecyclerView.Adapter<HospAdapter.Holder>  {
    private Context context;
    private List<HospHolder> items;
    /**
     * Holds the three text views of one listview_grid_3 row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private TextView h_ini;
        private TextView h_descripion;
        private TextView h_cantidad;
        private TextView h_porcentaje;

        Holder(View itemView) {
            super(itemView);
            h_descripion = (TextView) itemView.findViewById(R.id.grid_desc);
            h_cantidad = (TextView) itemView.findViewById(R.id.grid_cc);
            h_porcentaje = (TextView) itemView.findViewById(R.id.grid_porc);
        }
    }

    public HospAdapter(Context context, List<HospHolder> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int p1) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.listview_grid_3, p, false);
        Holder holder = new Holder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int p) {
        // These values are final so the click listener below can capture the ones for this
        // position.
        final String INI = items.get(p).getIni();
        final String DESCRIPCION = items.get(p).getDescripcion();
        final JSONArray SEXO = items.get(p).getSEXO();
        final JSONArray EDAD = items.get(p).getEDAD();
        final String CANTIDAD = items.get(p).getCantidad();
        // CANTIDAD and the total must be integer strings. Integer.parseInt throws
        // NumberFormatException on anything else, including an empty string.
        final int cantidad_int = Integer.parseInt(CANTIDAD);
        final String total = items.get(p).getTotal();
        // A total of "0" gives 0 instead of a division. Example: quantity 25 of a total of 200
        // gives 25/200*100 = 12.5, and the summary row gives 100 because its quantity equals the
        // total.
        double porcentaje = (total.equals("0") ? 0 : ((double) cantidad_int / Integer.parseInt(total)) * 100);
        // The pattern keeps at most two decimals and drops trailing zeros, so 12.5 prints as
        // "12.5%", 100 as "100%" and 33.333 as "33.33%".
        final  String S_PORC = new DecimalFormat("##.##").format(porcentaje) + "%";
        h.h_descripion.setText(DESCRIPCION);
        h.h_cantidad.setText(CANTIDAD);
        h.h_porcentaje.setText(S_PORC);
        // Both branches set the typeface because holders are recycled. Without the NORMAL branch,
        // a holder last used for the bold final row would keep bold text at another position.
        if (p == (items.size() - 1)) {
            h.h_descripion.setTypeface(null, Typeface.BOLD);
            h.h_cantidad.setTypeface(null, Typeface.BOLD);
            h.h_porcentaje.setTypeface(null, Typeface.BOLD);
        } else {
            h.h_descripion.setTypeface(null, Typeface.NORMAL);
            h.h_cantidad.setTypeface(null, Typeface.NORMAL);
            h.h_porcentaje.setTypeface(null, Typeface.NORMAL);
        }

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context given to the constructor must be an AppCompatActivity, or this cast
                // throws when a row is tapped.
                FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
                DialogHosp newFragment = new DialogHosp();
                newFragment.Show(fm, DESCRIPCION, CANTIDAD, S_PORC, SEXO, EDAD);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
