/*
 * The adapter binds a list of RenipressResumenHolder entries to views inflated from
 * listview_renipress_resumen, one per entry. Each view shows the entry's title and its JSON counts
 * as text, one line per key, in the order the object's keys iterate.
 */
package tallalor.indicadoresensalud.renipress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

/**
 * Una página por entrada del resumen: el título y una línea "etiqueta: cantidad" por conteo.
 */
public class RenipressResumenAdapter extends RecyclerView.Adapter<RenipressResumenAdapter.Holder> {

    private Context context;
    private List<RenipressResumenHolder> items;

    RenipressResumenAdapter(Context context, List<RenipressResumenHolder> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_renipress_resumen, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // For datos {"Públicos":3,"Privados":5}, the loop builds "Públicos: 3\nPrivados: 5\n",
        // with each value turned to text by optString.
        JSONObject datos = items.get(position).getDatos();
        StringBuilder lineas = new StringBuilder();
        Iterator<String> keys = datos.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            lineas.append(key).append(": ").append(datos.optString(key)).append("\n");
        }
        holder.titulo.setText(items.get(position).getTitle());
        // trim drops the last newline, and an empty object leaves the counts text empty.
        holder.datos.setText(lineas.toString().trim());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each inflated view looks up its two text views once, here, and every later bind reuses them.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private TextView titulo;
        private TextView datos;

        Holder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.resu_titulo);
            datos = (TextView) itemView.findViewById(R.id.resu_datos);
        }
    }
}
