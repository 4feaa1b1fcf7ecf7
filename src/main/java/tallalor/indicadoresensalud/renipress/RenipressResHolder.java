/*
 * Holds one search result as a plain value, set once through the constructor and read only through
 * getters. RenipressResLista creates one per result, with a 1-based position in ini and "" for
 * optional fields that are null in the JSON. RenipressResAdapter reads code, category, name,
 * department, province, district, institution and state for each row.
 */
package tallalor.indicadoresensalud.renipress;

public class RenipressResHolder {

    private int ini;
    private String codi;
    private String nomb;
    private String inst;
    private String clas;
    private String tipo;
    private String dpto;
    private String prov;
    private String dist;
    private String dire;
    private String cate;
    private String stdo;
    private String nruc;

    /**
     * Package-private; twelve of the arguments are consecutive Strings, so the compiler cannot
     * catch a swapped order.
     */
    RenipressResHolder(int ini, String codi, String nomb, String inst, String clas, String tipo, String dpto, String prov, String dist, String dire, String cate, String stdo, String nruc) {
        this.ini = ini;
        this.codi = codi;
        this.nomb = nomb;
        this.inst = inst;
        this.clas = clas;
        this.tipo = tipo;
        this.dpto = dpto;
        this.prov = prov;
        this.dist = dist;
        this.dire = dire;
        this.cate = cate;
        this.stdo = stdo;
        this.nruc = nruc;
    }

    /**
     * 1-based position of this result in the received array.
     */
    public int getIni() {
        return ini;
    }

    public String getCodi() {
        return codi;
    }

    public String getNomb() {
        return nomb;
    }

    public String getInst() {
        return inst;
    }

    public String getClas() {
        return clas;
    }

    public String getTipo() {
        return tipo;
    }

    public String getDpto() {
        return dpto;
    }

    public String getProv() {
        return prov;
    }

    public String getDist() {
        return dist;
    }

    public String getDire() {
        return dire;
    }

    public String getCate() {
        return cate;
    }

    public String getStdo() {
        return stdo;
    }

    public String getNruc() {
        return nruc;
    }
}
