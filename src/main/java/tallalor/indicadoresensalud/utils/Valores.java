/*
 * Turns a two-digit month code into its Spanish month name and supplies a fixed palette of colors.
 */
package tallalor.indicadoresensalud.utils;

import android.graphics.Color;

import java.util.ArrayList;

public class Valores {

    /**
     * Month code such as "03"; the no-argument constructor leaves it null.
     */
    private String MES;

    public Valores(String mes) {
        this.MES =(mes);
    }

    public Valores() {
    }
    /**
     * Maps "01" to "12" to month names, so "09" gives "Setiembre". Any other code, including "9"
     * without the leading zero, returns null, and a null code throws NullPointerException at the
     * switch.
     */
    public String formato(){
        String strMonth=null;
        switch (MES){
            case "01":
                strMonth="Enero";
                break;
            case "02":
                strMonth="Febrero";
                break;
            case "03":
                strMonth="Marzo";
                break;
            case "04":
                strMonth="Abril";
                break;
            case "05":
                strMonth="Mayo";
                break;
            case "06":
                strMonth="Junio";
                break;
            case "07":
                strMonth="Julio";
                break;
            case "08":
                strMonth="Agosto";
                break;
            case "09":
                strMonth="Setiembre";
                break;
            case "10":
                strMonth="Octubre";
                break;
            case "11":
                strMonth="Noviembre";
                break;
            case "12":
                strMonth="Diciembre";
                break;
        }
        return strMonth;
    }

    /**
     * Builds a new list of ten colors in fixed order on each call; parseColor turns each hex
     * string into a packed ARGB int.
     */
    public ArrayList<Integer> ColorsArray() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#ff7043"));
        colors.add(Color.parseColor("#00bcd4"));
        colors.add(Color.parseColor("#ffc107"));
        colors.add(Color.parseColor("#607d8b"));
        colors.add(Color.parseColor("#009688"));
        colors.add(Color.parseColor("#f44336"));
        colors.add(Color.parseColor("#9c27b0"));
        colors.add(Color.parseColor("#795548"));
        colors.add(Color.parseColor("#e91e63"));
        colors.add(Color.parseColor("#ffeb3b"));
        return colors;
    }
}
