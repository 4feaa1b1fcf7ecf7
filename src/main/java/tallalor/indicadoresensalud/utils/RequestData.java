package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * FUNCIONES : Conectar con el Servidor y solicitar servicio, retorna un json que es procesado desde la app
 */
public class RequestData {

    /**
     * tipo "POST" sends jsonBody as JSON. Any other value sends a GET and ignores jsonBody, which
     * may then be null.
     */
    public String Consulta(String tipo, Context context, String urlServer, JSONObject jsonBody) throws IOException {
        String token = Preferences.obtenerPreferenceString(context, Preferences.PREFERENCE_KEYAUT);
        URL url = new URL(urlServer);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Read timeout is 10 s and connect timeout is 15 s. When either expires, an IOException
        // reaches the caller.
        urlConnection.setReadTimeout(10000);
        urlConnection.setConnectTimeout(15000);

        // The stored token goes into the Authorization header as is. When none is stored, a fixed
        // value is sent instead.
        if(token.isEmpty()) urlConnection.setRequestProperty("Authorization","YOUR_DEFAULT_AUTH_TOKEN");
        else urlConnection.setRequestProperty("Authorization",token);

        if(tipo.equals("POST")) {
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.write(jsonBody.toString());
            outputStreamWriter.close();
        }else{
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
        }

        // The status is only logged. For codes of 400 and above, getInputStream throws
        // IOException, so the caller gets no body; the connection is closed either way.
        InputStream input = null;
        try {
            int responseCode = urlConnection.getResponseCode();
            Log.d("RESPUESTA", "StatusCode : " + responseCode);

            input = urlConnection.getInputStream();
            String inputString = null;
            if (input != null) inputString = readStream(input);
            return inputString;
        }
        finally {
            if (input != null) input.close();
            urlConnection.disconnect();
        }
    }

    private String readStream(InputStream stream) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        // Reading stops at 900,000 characters, so a longer response comes back cut off and may not
        // be complete JSON.
        int longitud = 900 * 1000;
        char[] buffer = new char[longitud];                     //array dummy de buffer
        StringBuilder builder = new StringBuilder();            //Constructor de la cadena
        // n trims the last chunk so total never exceeds longitud.
        for(int r = reader.read(buffer), total = 0; r !=-1 && total < longitud; r = reader.read(buffer)){
            // no se leen más de longitud caracteres en total
            int n = Math.min(r, longitud - total);
            builder.append(buffer, 0, n);
            total += n;
        }
        return builder.toString();
    }
}
