/*
 * A LinearLayoutManager that multiplies each vertical scroll request by a ratio fixed at
 * construction, so the content moves a scaled number of pixels per drag or fling step.
 */
package cc.shinichi.sherlockutillibrary.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FlingSpeedLinearLayoutManager extends LinearLayoutManager {


    /**
     * set scroll speed ratio
     */
    private double speed_slow_coeffient = 0.8;

    public FlingSpeedLinearLayoutManager(Context context, double speedRatio) {
        super(context);
        speed_slow_coeffient = speedRatio;
    }

    public FlingSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout, double speedRatio) {
        super(context, orientation, reverseLayout);
        speed_slow_coeffient = speedRatio;
    }

    public FlingSpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, double speedRatio) {
        super(context, attrs, defStyleAttr, defStyleRes);
        speed_slow_coeffient = speedRatio;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For example, dy 100 with ratio 0.8 asks for 80 pixels. The int cast truncates toward
        // zero, so dy 3 asks for 2.
        int result = super.scrollVerticallyBy((int) (dy * speed_slow_coeffient), recycler, state);
        // If the whole scaled distance was scrolled, the original dy is reported as consumed (80
        // scrolled returns 100). A shorter result, as at a list edge, is returned unchanged.
        if (result == (int) (dy * speed_slow_coeffient)) {
            return dy;
        }
        return result;
    }
}
