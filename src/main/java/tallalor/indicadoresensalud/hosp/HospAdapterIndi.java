/*
 * Binds indicator rows to the same three-column layout as HospAdapter. Unlike HospAdapter, it
 * shows the percentage already stored in each HospHolder instead of computing it. Tapping a row
 * opens DialogHospIndi with that row's nested indicator array. The list is kept by reference, and
 * its size is the item count.
 */
package tallalor.indicadoresensalud.hosp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;

import tallalor.indicadoresensalud.R;

public class HospAdapterIndi extends RecyclerView.Adapter<HospAdapterIndi.Holder>  {
    private Context context;
    private List<HospHolder> items;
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

    public HospAdapterIndi(Context context, List<HospHolder> items){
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
        // These values are final so the click listener can capture the ones for this position.
        final String INI = items.get(p).getIni();
        final String DESCRIPCION = items.get(p).getDescripcion();
        final JSONArray INDIS = items.get(p).getINDICADORES();
        final String CANTIDAD = items.get(p).getCantidad();
        final String porcentaje = items.get(p).getPorcentaje();
        h.h_descripion.setText(DESCRIPCION);
        h.h_cantidad.setText(CANTIDAD);
        // The stored percentage is shown as it is with a percent sign appended, so its rounding
        // and format come from whoever built the holder.
        h.h_porcentaje.setText(porcentaje+"%");
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor's context must be an AppCompatActivity. DialogHospIndi's Show
                // then places a fresh dialog that carries INDIS in its arguments.
                FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
                DialogHospIndi newFragment = new DialogHospIndi();
                newFragment.Show(fm, INDIS);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
