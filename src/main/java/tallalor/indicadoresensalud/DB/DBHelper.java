/*
 * SQLiteOpenHelper for BaseDatos.db that creates ten catalog tables on first open and offers
 * insert and query helpers over them. Every table has an autoincrement _id, TEXT NOT NULL codes
 * and description, an INTEGER NOT NULL state and a UNIQUE constraint on its code columns. SaveData
 * writes one DBHolder row, getData matches rows by the COD column and getAllData returns a whole
 * table. Both queries hand back an open Cursor that the caller must close.
 */
package tallalor.indicadoresensalud.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tallalor.indicadoresensalud.DB.DBContract.CategoriaEntry;
import tallalor.indicadoresensalud.DB.DBContract.CondicionEntry;
import tallalor.indicadoresensalud.DB.DBContract.DepartamentoEntry;
import tallalor.indicadoresensalud.DB.DBContract.DistritoEntry;
import tallalor.indicadoresensalud.DB.DBContract.EdadesEntry;
import tallalor.indicadoresensalud.DB.DBContract.EstadoEntry;
import tallalor.indicadoresensalud.DB.DBContract.MessEntry;
import tallalor.indicadoresensalud.DB.DBContract.ProvinciaEntry;
import tallalor.indicadoresensalud.DB.DBContract.SectorEntry;
import tallalor.indicadoresensalud.DB.DBContract.TipoEntry;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BaseDatos.db";
    /**
     * onCreate runs only when the database file does not exist yet. Raising this number makes
     * SQLiteOpenHelper call onUpgrade on existing installs instead, so a schema change needs both.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // UNIQUE (COD) rejects a second row with the same code. Built string: CREATE TABLE
        // ds_sector (_id INTEGER PRIMARY KEY AUTOINCREMENT,COD TEXT NOT NULL,DESCRIPCION TEXT NOT
        // NULL,ESTADO INTEGER NOT NULL,UNIQUE (COD)).
        final String CREATE_TABLE_SECTOR = "CREATE TABLE " + SectorEntry.TABLE_NAME + " (" +
                SectorEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                SectorEntry.CODI + " TEXT NOT NULL," +
                SectorEntry.DESC + " TEXT NOT NULL," +
                SectorEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + SectorEntry.CODI + ")" + ")";

        final String CREATE_TABLE_MESS = "CREATE TABLE " + MessEntry.TABLE_NAME + " (" +
                MessEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                MessEntry.CODI + " TEXT NOT NULL," +
                MessEntry.DESC + " TEXT NOT NULL," +
                MessEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + MessEntry.CODI + ")" + ")";

        final String CREATE_TABLE_CATEGORIA = "CREATE TABLE " + CategoriaEntry.TABLE_NAME + " (" +
                CategoriaEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                CategoriaEntry.CODI + " TEXT NOT NULL," +
                CategoriaEntry.DESC + " TEXT NOT NULL," +
                CategoriaEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + CategoriaEntry.CODI + ")" + ")";

        final String CREATE_TABLE_CONDICION = "CREATE TABLE " + CondicionEntry.TABLE_NAME + " (" +
                CondicionEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                CondicionEntry.CODI + " TEXT NOT NULL," +
                CondicionEntry.DESC + " TEXT NOT NULL," +
                CondicionEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + CondicionEntry.CODI + ")" + ")";

        final String CREATE_TABLE_EDADES = "CREATE TABLE " + EdadesEntry.TABLE_NAME + " (" +
                EdadesEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                EdadesEntry.CODI + " TEXT NOT NULL," +
                EdadesEntry.DESC + " TEXT NOT NULL," +
                EdadesEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + EdadesEntry.CODI + ")" + ")";

        final String CREATE_TABLE_ESTADO = "CREATE TABLE " + EstadoEntry.TABLE_NAME + " (" +
                EstadoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                EstadoEntry.CODI + " TEXT NOT NULL," +
                EstadoEntry.DESC + " TEXT NOT NULL," +
                EstadoEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + EstadoEntry.CODI + ")" + ")";

        final String CREATE_TABLE_TIPO = "CREATE TABLE " + TipoEntry.TABLE_NAME + " (" +
                TipoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TipoEntry.CODI + " TEXT NOT NULL," +
                TipoEntry.DESC + " TEXT NOT NULL," +
                TipoEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + TipoEntry.CODI + ")" + ")";

        // Here DPTOCOD alone is unique, taking the place of COD in the other tables.
        final String CREATE_TABLE_DEPARTAMENTO = "CREATE TABLE " + DepartamentoEntry.TABLE_NAME + " (" +
                DepartamentoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DepartamentoEntry.DPTOCODI + " TEXT NOT NULL," +
                DepartamentoEntry.DESC + " TEXT NOT NULL," +
                DepartamentoEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + DepartamentoEntry.DPTOCODI + ")" + ")";

        // The key spans both codes, so the same province code may repeat under different
        // departments.
        final String CREATE_TABLE_PROVINCIA = "CREATE TABLE " + ProvinciaEntry.TABLE_NAME + " (" +
                ProvinciaEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                ProvinciaEntry.DPTOCODI + " TEXT NOT NULL," +
                ProvinciaEntry.PROVCODI + " TEXT NOT NULL," +
                ProvinciaEntry.DESC + " TEXT NOT NULL," +
                ProvinciaEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + ProvinciaEntry.DPTOCODI + "," + ProvinciaEntry.PROVCODI + ")" + ")";

        // The same district code may repeat as long as its department and province pair differs.
        final String CREATE_TABLE_DISTRITO = "CREATE TABLE " + DistritoEntry.TABLE_NAME + " (" +
                DistritoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DistritoEntry.DPTOCODI + " TEXT NOT NULL," +
                DistritoEntry.PROVCODI + " TEXT NOT NULL," +
                DistritoEntry.DISTCODI + " TEXT NOT NULL," +
                DistritoEntry.DESC + " TEXT NOT NULL," +
                DistritoEntry.STDO + " INTEGER NOT NULL," +
                "UNIQUE (" + DistritoEntry.DPTOCODI + "," + DistritoEntry.PROVCODI + "," + DistritoEntry.DISTCODI + ")" + ")";

        // SQLiteOpenHelper runs onCreate inside one transaction, so if any of these statements
        // fails no table is kept.
        db.execSQL(CREATE_TABLE_SECTOR);
        db.execSQL(CREATE_TABLE_MESS);
        db.execSQL(CREATE_TABLE_CATEGORIA);
        db.execSQL(CREATE_TABLE_CONDICION);
        db.execSQL(CREATE_TABLE_EDADES);
        db.execSQL(CREATE_TABLE_ESTADO);
        db.execSQL(CREATE_TABLE_TIPO);
        db.execSQL(CREATE_TABLE_DEPARTAMENTO);
        db.execSQL(CREATE_TABLE_PROVINCIA);
        db.execSQL(CREATE_TABLE_DISTRITO);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Nothing to do yet
    }

    //Save Data values to Table
    public void SaveData(String table, DBHolder holder) {
        // db.insert reports a constraint failure, such as a repeated code, by returning -1 rather
        // than throwing, and that value is not passed back to the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(table, null, holder.toContentValues());
    }

    //Get data from table
    public Cursor getData(String table, String codigo) {
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE with no wildcards in codigo acts as an equality match that ignores ASCII case, but
        // a % or _ inside codigo works as a wildcard. The table must have a COD column.
        return db.query(table, null, "COD LIKE ?", new String[]{codigo}, null, null, null);
    }

    public Cursor getAllData(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every column of every row, in no guaranteed order.
        return db.query(table, null, null, null, null, null, null);
    }

}
