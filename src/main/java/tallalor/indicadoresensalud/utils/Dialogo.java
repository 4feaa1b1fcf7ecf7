package tallalor.indicadoresensalud.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import tallalor.indicadoresensalud.R;

/**
 * Basic dialog with a title, a message and a close button. The texts are read from the arguments
 * into the views when the view is created.
 */
public class Dialogo extends DialogFragment {
    String title;
    String message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_basic,container,false);
        TextView titulo = (TextView) view.findViewById(R.id.dialog_title);
        TextView mensaje = (TextView) view.findViewById(R.id.dialog_msj);
        ImageButton close = (ImageButton) view.findViewById(R.id.dialog_btn_close);

        title = getArguments().getString("title");
        message = getArguments().getString("message");
        titulo.setText(title);
        mensaje.setText(message);

        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing only dismisses this dialog.
                Dialogo.this.dismiss();
            }
        });

        return view;
    }

    //---- PUBLIC METHOD ----//
    public void Show(FragmentManager fmanager, String ptitulo, String pmessage) {
        // A new instance gets the texts in its arguments, which a recreated dialog keeps, and is
        // shown under the tag "Dialogo". The instance this is called on is not displayed.
        Dialogo dialog = new Dialogo();
        Bundle args = new Bundle();
        args.putString("message", pmessage);
        args.putString("title", ptitulo);
        dialog.setArguments(args);
        dialog.show(fmanager,"Dialogo");
    }

}
