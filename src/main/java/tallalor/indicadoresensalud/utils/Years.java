/*
 * Builds a map of each year from 2016 through the current system year, with key and value the same
 * year string.
 */
package tallalor.indicadoresensalud.utils;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class Years {
    private int AnhoIni=2016;
    public LinkedHashMap<String,String> YearsMap(){
        // Fecha actual de sistema
        Calendar date = Calendar.getInstance();
        int anhoActual=date.get(Calendar.YEAR);
        LinkedHashMap<String,String> AniosMap=new LinkedHashMap<>();
        for(int i=AnhoIni; i<=anhoActual;i++){
            AniosMap.put(Integer.toString(i),Integer.toString(AnhoIni));
            // Advances together with i, so each value equals its key; the field keeps its advanced
            // value after the call.
            AnhoIni++;
        }
        return AniosMap;
    }
}
