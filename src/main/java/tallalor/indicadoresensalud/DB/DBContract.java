/*
 * Table and column names for the app's local SQLite catalog tables, used by DBHelper to build the
 * schema and by callers to choose a table. Each nested class extends BaseColumns, so it also
 * carries _ID, which DBHelper makes the autoincrement primary key. Seven tables share the same
 * COD, DESCRIPCION and ESTADO columns. The three location tables nest their codes instead: a
 * province adds PROVCOD to DPTOCOD, and a district adds DISTCOD. Together these codes form each
 * row's unique key.
 */
package tallalor.indicadoresensalud.DB;

import android.provider.BaseColumns;

public class DBContract {

    /**
     * DBHolder takes its column names from this class for every table, and DBHelper.getData
     * filters on the literal COD. Renaming these columns therefore needs matching changes in both
     * places.
     */
    public static abstract class SectorEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_sector";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class MessEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_mess";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class CategoriaEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_categoria";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class CondicionEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_condicion";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class EdadesEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_edades";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class EstadoEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_estado";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    public static abstract class TipoEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_tipo";
        public static final String CODI = "COD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    /**
     * Departments are keyed on DPTOCOD rather than COD.
     */
    public static abstract class DepartamentoEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_departamento";
        public static final String DPTOCODI = "DPTOCOD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    /**
     * Only the pair of DPTOCOD and PROVCOD identifies a province.
     */
    public static abstract class ProvinciaEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_provincia";
        public static final String DPTOCODI = "DPTOCOD";
        public static final String PROVCODI = "PROVCOD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

    /**
     * A district is identified only by all three codes together.
     */
    public static abstract class DistritoEntry implements BaseColumns {

        public static final String TABLE_NAME = "ds_distrito";
        public static final String DPTOCODI = "DPTOCOD";
        public static final String PROVCODI = "PROVCOD";
        public static final String DISTCODI = "DISTCOD";
        public static final String DESC = "DESCRIPCION";
        public static final String STDO = "ESTADO";
    }

}
