package app.list.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits spacing between the columns of a grid so the gaps between columns are the same size.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // spanCount must not be 0, otherwise % and / throw ArithmeticException.
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Each edge column also gets a full spacing on its outer side. With spanCount 5 and
            // spacing 3: column 0 gets left 3, right 0; column 4 gets left 1, right 3.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Outer edges get no space. Integer division truncates, but neighbours still add up to
            // spacing. With 5 and 3: columns 0 to 4 get left 0,0,1,1,2 and right 3,2,2,1,0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only the first row has no top gap.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
