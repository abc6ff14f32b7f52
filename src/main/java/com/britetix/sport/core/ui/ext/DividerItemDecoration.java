/*
 * Draws dividers inside list rows and leaves a gap of one divider height under every row. For each
 * attached row, onDraw works out the row's on-screen offset including its translation, picks an
 * alpha, and hands both to drawDivider, which draws on the children of the row's contentPanel that
 * have a visible, non-empty name TextView.
 */
package com.britetix.sport.core.ui.ext;

import android.support.v7.content.res.AppCompatResources;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Drawable serves every divider; its bounds and alpha are set again before each draw, so
     * nothing carries over from the previous divider.
     */
    private final Drawable divider;
    private final int dividerHeight;
    private final int bottomOffset;

    public DividerItemDecoration(Context context) {
        divider = AppCompatResources.getDrawable(context, R.drawable.divider);
        // Rounded to whole pixels, e.g. 1.5 px becomes 2; the same value sets both the drawn
        // height and the gap under each row.
        dividerHeight = Math.round(context.getResources().getDimension(R.dimen.default_list_divider_height));
        bottomOffset = dividerHeight;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // Counts attached row views on screen, not adapter items, so only visible rows get
        // dividers.
        int numItems = parent.getChildCount();
        if (numItems == 0) {
            return;
        }

        // While items are animating, the divider alpha follows ViewCompat.getAlpha(view). A value of 0.5 gives
        // 127, and when nothing animates the divider is drawn at full 255.
        boolean isItemAnimation = parent.getItemAnimator().isRunning();
        Rect bounds = new Rect();
        for (int i = 0; i < numItems; i++) {
            View view = parent.getChildAt(i);
            // Each row view must contain a contentPanel ViewGroup, because drawDivider reads its
            // children directly.
            ViewGroup contentPanel = (ViewGroup) view.findViewById(R.id.contentPanel);

            int verticalOffset = view.getTop();
            int horizontalOffset = view.getLeft();

            // Row translation is truncated, e.g. 12.9 becomes 12, so dividers move with rows while
            // they animate.
            verticalOffset += (int) ViewCompat.getTranslationY(view);
            horizontalOffset += (int) ViewCompat.getTranslationX(view);

            final int alpha;
            if (isItemAnimation) {
                alpha = (int) (255 * ViewCompat.getAlpha(view));
            } else {
                alpha = 255;
            }
            drawDivider(canvas, alpha, bounds, contentPanel, verticalOffset, horizontalOffset);
        }
    }

    private void drawDivider(Canvas canvas, int alpha, Rect bounds, ViewGroup contentPanel, int verticalOffset, int horizontalOffset) {
        // The first child gets no divider
        for (int j = 1; j < contentPanel.getChildCount(); j++) {
            View child = contentPanel.getChildAt(j);

            // Child translation, rounded to whole pixels
            int translationX = (int) (ViewCompat.getTranslationX(child) + 0.5F);
            int translationY = (int) (ViewCompat.getTranslationY(child) + 0.5F);

            View nameView = child.findViewById(R.id.name);
            // Children without a name TextView, or with a hidden or empty one, get no divider.
            if (nameView != null && nameView instanceof TextView) {
                TextView name = (TextView) nameView;
                if (name.getVisibility() == View.VISIBLE && name.getText().length() > 0) {
                    // The divider lies on the child's top edge, spanning its width. Example: row
                    // top 200, child top 48, no translation and height 2 give top 248 and bottom
                    // 250.
                    bounds.set(child.getLeft() + horizontalOffset + translationX, child.getTop() + verticalOffset + translationY,
                            child.getRight() + horizontalOffset + translationX, child.getTop() + verticalOffset + translationY + dividerHeight);
                    divider.setBounds(bounds);

                    divider.setAlpha(alpha);
                    divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so every row, the last included, gets a gap of dividerHeight
        // below it.
        outRect.bottom = bottomOffset;
    }

}
