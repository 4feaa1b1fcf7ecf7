/*
 * Binds HospHolder rows into a three-column grid of description, count and percentage for the
 * lists in DialogHosp. The percentage is worked out at bind time from each row's count and total.
 * The last row is styled in bold as the total.
 */
package tallalor.indicadoresensalud.hosp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tallalor.indicadoresensalud.R;

public class DialogHospAdapter extends RecyclerView.Adapter<DialogHospAdapter.Holder> {

    private Context context;
    private ArrayList<HospHolder> items;

    DialogHospAdapter(Context context, ArrayList<HospHolder> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public DialogHospAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View V = LayoutInflater.from(context).inflate(R.layout.listview_grid_3, parent, false);
        return new Holder(V);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        String holdDescripcion= items.get(i).getDescripcion();
        String holderCantidad= items.get(i).getCantidad();
        // Counts are parsed as integers and widened to double, so the division keeps its fraction.
        double holderCantidadDbl = Integer.parseInt(holderCantidad);
        String holderTotal= items.get(i).getTotal();
        double holderTotalDbl = Integer.parseInt(holderTotal);
        // A total of exactly "0" gives 0% instead of dividing by zero. DecimalFormat("##.##")
        // keeps up to two decimals and drops trailing zeros, so 1 of 3 gives "33.33%", 25 of 40
        // gives "62.5%" and 40 of 40 gives "100%".
        double holderPorcentaje= (holderTotal.equals("0"))? 0.0 : (holderCantidadDbl/holderTotalDbl)*100;
        String holderPorCadena = new DecimalFormat("##.##").format(holderPorcentaje)+"%";
        holder.h_descripion.setText(holdDescripcion);
        holder.h_cantidad.setText(holderCantidad);
        holder.h_porcentaje.setText(holderPorCadena);
        // La ultima fila (total) va en negrita
        if (i==items.size()-1){
            holder.h_descripion.setTypeface(null, Typeface.BOLD);
            holder.h_cantidad.setTypeface(null, Typeface.BOLD);
            holder.h_porcentaje.setTypeface(null, Typeface.BOLD);
        }else {
            holder.h_descripion.setTypeface(null, Typeface.NORMAL);
            holder.h_cantidad.setTypeface(null, Typeface.NORMAL);
            holder.h_porcentaje.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private TextView h_ini,h_descripion, h_cantidad, h_porcentaje ;

        Holder(@NonNull View V) {
            super(V);
            h_descripion = (TextView) V.findViewById(R.id.grid_desc);
            h_cantidad = (TextView) V.findViewById(R.id.grid_cc);
            h_porcentaje = (TextView) V.findViewById(R.id.grid_porc);
        }
    }

}
