package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import java.io.IOException;

import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

/**
 * Carga en segundo plano: GET de la URL sin parámetros, o POST del JSON con ellos, a través de
 * RequestData. El cuerpo de la respuesta, o el texto txt_error_sin_respuesta si la consulta falla,
 * llega a OnTaskCompleted. Con tipo "APP" se muestra un DialogProgress mientras dura la carga.
 */
public class DataLoad extends AsyncTask<String, Void, String> {

    private Context context;
    private JSONObject params;
    private FragmentManager fmanager;
    private String tipo;
    private OnTaskCompleted listener;
    private DialogProgress progress = new DialogProgress();

    public DataLoad(Context context, JSONObject params, FragmentManager fmanager, String tipo, OnTaskCompleted listener) {
        this.context = context;
        this.params = params;
        this.fmanager = fmanager;
        this.tipo = tipo;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (tipo.equals("APP")) progress.Show(fmanager, context.getString(R.string.txt_cargando));
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return new RequestData().Consulta(params == null ? "GET" : "POST", context, urls[0], params);
        } catch (IOException e) {
            e.printStackTrace();
            return context.getString(R.string.txt_error_sin_respuesta);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (tipo.equals("APP")) progress.Dismiss(fmanager);
        listener.JsonParseResult(result);
    }
}
