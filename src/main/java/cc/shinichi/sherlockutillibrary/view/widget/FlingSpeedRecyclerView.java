/*
 * A RecyclerView that multiplies the vertical fling velocity by a settable scale before the normal
 * fling runs. Horizontal velocity passes through untouched.
 */
package cc.shinichi.sherlockutillibrary.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FlingSpeedRecyclerView extends RecyclerView {
    /**
     * Stays 0.0 until setScale is called, so until then vertical flings start with velocity 0.
     */
    private double scale;

    public FlingSpeedRecyclerView(Context context) {
        super(context);
    }

    public FlingSpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // For example, scale 0.5 and velocityY 3000 gives 1500. The int cast truncates the
        // product.
        return super.fling(velocityX, (int) (velocityY * scale));
    }
}
