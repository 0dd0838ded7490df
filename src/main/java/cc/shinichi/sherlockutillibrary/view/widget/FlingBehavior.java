/*
 * A custom AppBarLayout behavior that reshapes nested flings coming from the scrolling child
 * before the standard handling runs. onNestedPreScroll records the direction of the latest drag in
 * isPositive, and onNestedFling reads it to force the fling velocity's sign to match. When a
 * RecyclerView is flung with negative velocity, the fling is marked consumed once the list's first
 * laid-out item is beyond the threshold position. The flag therefore comes from whichever
 * pre-scroll ran most recently before the fling.
 */
package cc.shinichi.sherlockutillibrary.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Compared against the adapter position of the first laid-out child: positions 4 and up count
     * as consumed, while 0 to 3 do not.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    /**
     * True when the last pre-scroll had dy > 0. A zero or negative dy stores false.
     */
    private boolean isPositive;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Flips the velocity sign so it agrees with the last drag direction. For example,
        // isPositive false and velocityY 1200 becomes -1200. A velocity of zero is left alone.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        boolean flingConsumed = consumed;

        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Replaces the incoming consumed flag. For example, first item at position 5 gives
            // true, and position 2 gives false even if consumed arrived true.
            flingConsumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, flingConsumed);

    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Set after super has run, for every pre-scroll regardless of touch or non-touch type.
        isPositive = dy > 0;
    }
}
