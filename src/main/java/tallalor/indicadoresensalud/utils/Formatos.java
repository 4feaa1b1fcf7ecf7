/*
 * Holds one value with its pattern and turns it into text or back. Each constructor fills only the
 * fields that one method needs: FechaFormat needs the pattern-and-Date constructor, FechaParse the
 * pattern-and-String one, and FloatString the digits-and-float one.
 */
package tallalor.indicadoresensalud.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatos {
    private String formato;
    private Date date;
    private String dato;
    private int digitos;
    private float flotante;

    public Formatos(String formato,Date date){
        this.formato = formato;
        this.date = date;
    }

    public Formatos(String formato,String string){
        this.formato = formato;
        this.dato = string;
    }

    public Formatos(int digitos,float number){
        this.digitos = digitos;
        this.flotante = number;
    }

    public String FechaFormat(){
        // Dates use Spanish (Peru) month and day names, whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(formato,new Locale("es","PE"));
        return sdf.format(date);
    }

    public Date FechaParse() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formato,new Locale("es","PE"));
        return sdf.parse(dato);
    }

    public String FloatString() {
        DecimalFormat format = new DecimalFormat();
        // Rounds to at most digitos decimals and drops trailing zeros, with the default locale's
        // separators: 2 digits give 3.14 for 3.14159f and 2.5 for 2.5f.
        format.setMaximumFractionDigits(digitos);
        return format.format(flotante);
    }

}
