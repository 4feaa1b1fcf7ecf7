package tallalor.indicadoresensalud.renipress;

import org.json.JSONObject;

/**
 * Una entrada del resumen de búsqueda: su título y sus conteos (etiqueta: cantidad).
 */
public class RenipressResumenHolder {

    private String title;
    private JSONObject datos;

    RenipressResumenHolder(String title, JSONObject datos) {
        this.title = title;
        this.datos = datos;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getDatos() {
        return datos;
    }
}
