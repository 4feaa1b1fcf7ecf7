/*
 * The decoration draws a row of dots over a horizontal RecyclerView after its children are drawn,
 * one dot per adapter item. The row is centred across the width, just above the bottom edge. The
 * active item's dot is drawn in colorPrimary and the others in gray. getItemOffsets reserves a
 * band under each item so the dots don't cover the pages.
 */
package tallalor.indicadoresensalud.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tallalor.indicadoresensalud.R;

/**
 * Indicador de páginas de un RecyclerView horizontal: un punto por página bajo la lista, con el de
 * la página visible resaltado.
 */
public class PagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        float density = parent.getResources().getDisplayMetrics().density;
        // The list must already have an adapter, and its layout manager must be a
        // LinearLayoutManager.
        int count = parent.getAdapter().getItemCount();
        float spacing = 12 * density;
        // With 3 items at density 2, the spacing is 24 px and the row spans 48 px. On a 480 px
        // wide list, startX = (480 - 48) / 2 = 216, so the dots sit at 216, 240 and 264.
        float startX = (parent.getWidth() - spacing * (count - 1)) / 2f;
        float y = parent.getHeight() - 8 * density;

        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int active = manager.findFirstCompletelyVisibleItemPosition();
        // During a swipe no item may be fully visible, and then the first partly visible item is
        // marked instead.
        if (active == RecyclerView.NO_POSITION) active = manager.findFirstVisibleItemPosition();

        for (int i = 0; i < count; i++) {
            int color = (i == active) ? R.color.colorPrimary : R.color.gray_300;
            paint.setColor(ContextCompat.getColor(parent.getContext(), color));
            c.drawCircle(startX + i * spacing, y, 3 * density, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Room under the pages for the dots.
        outRect.bottom = (int) (16 * parent.getResources().getDisplayMetrics().density);
    }
}
