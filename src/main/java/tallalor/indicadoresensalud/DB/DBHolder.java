/*
 * Holds one catalog row's code, description and state, and turns them into ContentValues for
 * DBHelper.SaveData.
 */
package tallalor.indicadoresensalud.DB;

import android.content.ContentValues;

public class DBHolder {

    private String codi;
    private String desc;
    private int stdo;

    public DBHolder(String codi, String desc, int stdo) {

        this.codi = codi;
        this.desc = desc;
        this.stdo = stdo;
    }

    //Convert fields to ContentValues to Save Data
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        // SectorEntry's names serve every table; they match the seven tables whose columns are
        // COD, DESCRIPCION and ESTADO.
        values.put(DBContract.SectorEntry.CODI, this.codi);
        values.put(DBContract.SectorEntry.DESC, this.desc);
        values.put(DBContract.SectorEntry.STDO, this.stdo);

        return values;
    }

    //Consult data

    public String getCodi() {
        return this.codi;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getStdo() {
        return this.stdo;
    }

}
