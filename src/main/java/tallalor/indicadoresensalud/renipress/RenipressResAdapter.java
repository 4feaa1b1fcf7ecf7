/*
 * Binds a list of RenipressResHolder search results to rows inflated from listview_renipress. Each
 * row shows code, category, name, a joined location, institution and state. Tapping a row adds a
 * RenipressData fragment on top of principal_fragment, with the row's code under the argument
 * "ren" and a back-stack entry. The context must be a RenipressActivity, because the click handler
 * casts it to one.
 */
package tallalor.indicadoresensalud.renipress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tallalor.indicadoresensalud.R;

public class RenipressResAdapter extends RecyclerView.Adapter<RenipressResAdapter.Holder> {

    private List<RenipressResHolder> items;
    private Context context;

    /**
     * Keeps the given list without copying it, so binding and getItemCount read the caller's list
     * directly.
     */
    RenipressResAdapter(Context context, List<RenipressResHolder> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /* infla el layout de cada fila */
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.listview_renipress, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Final because the click listener below captures it after binding.
        final String CODI = items.get(position).getCodi();
        String CATE = items.get(position).getCate();
        String NOMB = items.get(position).getNomb();
        // Department, province and district joined with dashes, so "A", "B", "C" shows "A-B-C"; a
        // null part appears as "null" through string concatenation.
        String UBIC = items.get(position).getDpto() + "-" + items.get(position).getProv() + "-" + items.get(position).getDist();
        String INST = items.get(position).getInst();
        String STDO = items.get(position).getStdo();

        holder.ss_codi.setText(CODI);
        holder.ss_cate.setText(CATE);
        holder.ss_nomb.setText(NOMB);
        holder.ss_ubi.setText(UBIC);
        holder.ss_inst.setText(INST);
        holder.ss_stdo.setText(STDO);

        // Set again on every bind, replacing the listener from whatever row this holder showed
        // before, so a tap always opens the current code.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reflection needs a public no-argument constructor on RenipressData; failures
                    // are only printed, and nothing opens.
                    Fragment fragment = RenipressData.class.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("ren", CODI);
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = ((RenipressActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                    // Added rather than replaced, so the list stays underneath; the back-stack
                    // entry lets Back remove the detail fragment.
                    transaction.add(R.id.principal_fragment, fragment, "renipressinfo");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the six row TextViews once per inflated row so that binding only sets their text.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private TextView ss_codi;
        private TextView ss_cate;
        private TextView ss_nomb;
        private TextView ss_ubi;
        private TextView ss_inst;
        private TextView ss_stdo;

        public Holder(View itemView) {
            super(itemView);
            this.ss_codi = (TextView) itemView.findViewById(R.id.rnr_codi);
            this.ss_cate = (TextView) itemView.findViewById(R.id.rnr_cate);
            this.ss_nomb = (TextView) itemView.findViewById(R.id.rnr_nomb);
            this.ss_ubi = (TextView) itemView.findViewById(R.id.rnr_ubi);
            this.ss_inst = (TextView) itemView.findViewById(R.id.rnr_inst);
            this.ss_stdo = (TextView) itemView.findViewById(R.id.rnr_stdo);
        }
    }
}
