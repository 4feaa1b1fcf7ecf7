/*
 * Plain mutable record for one facility row: an integer ini plus thirteen string fields, each with
 * a getter and a setter. The package-private constructor sets every field except inst, which stays
 * null until setInst is called. No field is checked, so values are stored exactly as passed, nulls
 * included.
 */
package tallalor.indicadoresensalud.renipress;

public class RenipressHolder {
    /**
     * The only non-string value, set only through the constructor or setIni.
     */
    private int ini;
    private String codi;
    private String inst;
    private String nomb;
    private String clas;
    private String tipo;
    private String dpto;
    private String prov;
    private String dist;
    private String dire;
    private String cate;
    private String stdo;
    private String cond;
    private String nruc;

    /**
     * Parameter order follows field order except that inst is left out. Swapping two adjacent
     * String arguments still compiles, so callers must keep this exact order.
     */
    RenipressHolder(int ini, String codi, String nomb, String clas, String tipo, String dpto, String prov, String dist, String dire, String cate, String stdo, String cond, String nruc) {
        this.ini = ini;
        this.codi = codi;
        this.nomb = nomb;
        this.clas = clas;
        this.tipo = tipo;
        this.dpto = dpto;
        this.prov = prov;
        this.dist = dist;
        this.dire = dire;
        this.cate = cate;
        this.stdo = stdo;
        this.cond = cond;
        this.nruc = nruc;
    }

    public void setIni(int ini) {
        this.ini = ini;
    }

    public int getIni() {
        return ini;
    }

    public void setCodi(String in) {
        this.codi = in;
    }

    public String getCodi() {
        return codi;
    }

    /**
     * The only way to give inst a value, since the constructor does not take it.
     */
    public void setInst(String in) {
        this.inst = in;
    }

    public String getInst() {
        return inst;
    }

    public void setNomb(String in) {
        this.nomb = in;
    }

    public String getNomb() {
        return nomb;
    }

    public void setClas(String in) {
        this.clas = in;
    }

    public String getClas() {
        return clas;
    }

    public void setTipo(String in) {
        this.tipo = in;
    }

    public String getTipo() {
        return tipo;
    }

    public void setDpto(String in) {
        this.dpto = in;
    }

    public String getDpto() {
        return dpto;
    }

    public void setProv(String in) {
        this.prov = in;
    }

    public String getProv() {
        return prov;
    }

    public void setDist(String in) {
        this.dist = in;
    }

    public String getDist() {
        return dist;
    }

    public void setDire(String in) {
        this.dire = in;
    }

    public String getDire() {
        return dire;
    }

    public void setCate(String in) {
        this.cate = in;
    }

    public String getCate() {
        return cate;
    }

    public void setStdo(String in) {
        this.stdo = in;
    }

    public String getStdo() {
        return stdo;
    }

    public void setCond(String in) {
        this.cond = in;
    }

    public String getCond() {
        return cond;
    }

    public void setNruc(String in) {
        this.nruc = in;
    }

    public String getNruc() {
        return nruc;
    }
}
