package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that measures to the full height of all its rows instead of scrolling, so it can sit
 * inside another scrolling view. Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its
 * mode in the top two bits.
 */
public class NonScrollListView extends ListView {
    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context) {
        super(context);
    }

    // permite cargar todos los datos de la lista en el layout, ya que resuelve el problema de tener un ScrollView embebido en otro
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //se fuerza el max tamaño de la medida
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        //se llama a measure con el nuevo valor para la altura
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //se obtiene la altura de la vista
        getLayoutParams().height = getMeasuredHeight();
    }

}
