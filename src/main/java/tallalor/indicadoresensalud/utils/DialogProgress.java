/*
 * Shows and hides a modal progress dialog with a text message, found again through the fragment
 * tag "Progreso". Show builds a fresh instance that carries the message in its arguments and adds
 * it under that tag. The fragment reads the message back when its view is created. Dismiss looks
 * the tag up and closes the dialog it finds.
 */
package tallalor.indicadoresensalud.utils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import tallalor.indicadoresensalud.R;

public class DialogProgress extends DialogFragment{
    private String message;

    public DialogProgress() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress,container,false);
        TextView textView = (TextView) view.findViewById(R.id.pmessage);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ppbar);
        // The indeterminate spinner is tinted with the primary-light color; SRC_IN keeps the
        // drawable's shape and replaces only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);

        message = getArguments().getString("message");
        textView.setText(message);

        return view;
    }

    //---- PUBLIC METHODS ----//
    public void Show(FragmentManager fmanager, String pmessage) {
        // The instance this is called on is not displayed; only the new one is.
        DialogProgress dialog = new DialogProgress();
        // The message goes in the arguments, which a recreated dialog keeps.
        Bundle args = new Bundle();
        args.putString("message", pmessage);
        dialog.setArguments(args);
        dialog.show(fmanager,"Progreso");
    }

    public void Dismiss(FragmentManager fmanager) {
        DialogFragment df = (DialogFragment)fmanager.findFragmentByTag("Progreso");
        // Nothing happens when no fragment holds the tag, for example when Show was never called.
        if(df != null) df.dismiss();
    }

}
