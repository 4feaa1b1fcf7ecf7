/*
 * Holds one row of values as strings plus optional JSON arrays, with no setters, so fields are
 * only set at construction. Four constructors each fill a different subset of fields. Any field
 * the chosen constructor does not take stays null, and the getters return it as is.
 */
package tallalor.indicadoresensalud.hosp;

import org.json.JSONArray;

public class HospHolder {

    /**
     * Callers must null-check. For example, getTotal() and getPorcentaje() both return null after
     * the three-argument constructor.
     */
    private String ini,descripcion,cantidad,total,porcentaje;
    private JSONArray SEXO,EDAD,INDICADORES;

    public HospHolder(String ini, String descripcion, String cantidad, String total) {
        this.ini = ini;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.total = total;
    }

    public HospHolder(String ini, String descripcion, String cantidad) {
        this.ini = ini;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
    }

    /**
     * Sets total and the SEXO and EDAD arrays, leaving porcentaje and INDICADORES null. The arrays
     * are kept by reference, so later changes made through the caller's objects show up here.
     */
    public HospHolder(String ini, String descripcion, String cantidad, String total, JSONArray SEXO, JSONArray EDAD) {
        this.ini = ini;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.total = total;
        this.SEXO = SEXO;
        this.EDAD = EDAD;
    }

    /**
     * Takes porcentaje in the fourth position where the other constructors take total, so total,
     * SEXO and EDAD stay null.
     */
    public HospHolder(String ini, String descripcion, String cantidad, String porcentaje, JSONArray INDICADORES) {
        this.ini = ini;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.porcentaje = porcentaje;
        this.INDICADORES = INDICADORES;
    }

    public String getIni() {
        return ini;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getTotal() {
        return total;
    }

    public JSONArray getSEXO() {
        return SEXO;
    }

    public JSONArray getEDAD() {
        return EDAD;
    }

    public String getPorcentaje() {
        return porcentaje;
    }

    public JSONArray getINDICADORES() {
        return INDICADORES;
    }
}
