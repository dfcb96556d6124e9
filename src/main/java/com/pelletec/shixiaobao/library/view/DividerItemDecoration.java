/*
 * getItemOffsets reserves size pixels after every item, below it or to its right depending on
 * orientation. onDraw then fills that space for each visible child with a rectangle in the paint
 * colour. Any orientation other than 0 takes the vertical-line branch.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelletec.shixiaobao.library.R;

/**
 * 列表分割线。orientation 为 0 时在每项下方画横线，为 1 时在每项右侧画竖线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        // Defaults to a 1 px line in the divider_line colour.
        this(context, orientation, 1, ContextCompat.getColor(context, R.color.divider_line));
    }

    /**
     * size in pixels
     */
    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // Starts at the child's bottom edge plus its margin and any current translation,
                // so the line follows items while they animate; it spans the parent's width inside
                // its padding.
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Follows the same rule sideways: it starts after the right margin and translation
                // and spans the parent's height inside its padding.
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
