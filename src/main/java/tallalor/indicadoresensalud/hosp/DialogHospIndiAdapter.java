/*
 * Binds a list of HospHolder rows to a two-column RecyclerView layout that shows description and
 * quantity. DialogHospIndi builds the list and passes it in, and the adapter keeps that same list
 * and reports its size as the item count.
 */
package tallalor.indicadoresensalud.hosp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tallalor.indicadoresensalud.R;

public class DialogHospIndiAdapter extends RecyclerView.Adapter<DialogHospIndiAdapter.Holder>  {
    private Context context;
    private ArrayList<HospHolder> items;
    /**
     * Caches the description and quantity views of one listview_grid_2 row, so each bind does not
     * repeat the view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private TextView h_ini;
        private TextView h_descripion;
        private TextView h_cantidad;

        Holder(View itemView) {
            super(itemView);
            h_descripion = (TextView) itemView.findViewById(R.id.grid_desc);
            h_cantidad = (TextView) itemView.findViewById(R.id.grid_cc);
        }
    }

    DialogHospIndiAdapter(Context context, ArrayList<HospHolder> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int p1) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.listview_grid_2, p, false);
        Holder holder = new Holder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int p) {
        // Position p stays within 0 to getItemCount()-1. The row number held in HospHolder is not
        // written to any view by this adapter.
        String DESCRIPCION = items.get(p).getDescripcion();
        String CANTIDAD = items.get(p).getCantidad();
        h.h_descripion.setText(DESCRIPCION);
        h.h_cantidad.setText(CANTIDAD);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
