/*
 * Tests FlingSpeedLinearLayoutManager, FlingSpeedRecyclerView and FlingBehavior from
 * sherlockutillibrary on a plain Activity, with no server or sign-in. rows() gives each widget a
 * laid-out RecyclerView of 50 rows of 100 px. The layout manager test compares how far content
 * moves with what onScrolled reports. The recycler test checks velocity scaling. The behaviour
 * test puts an AppBarLayout with FlingBehavior in a CoordinatorLayout, and
 * ShadowCoordinatorBehavior captures what FlingBehavior passes to the base onNestedFling.
 */
package com.calroria.blast

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.sherlockutillibrary.view.widget.FlingBehavior
import cc.shinichi.sherlockutillibrary.view.widget.FlingSpeedLinearLayoutManager
import cc.shinichi.sherlockutillibrary.view.widget.FlingSpeedRecyclerView
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

/** Records what FlingBehavior hands on to CoordinatorLayout.Behavior.onNestedFling. */
@Implements(CoordinatorLayout.Behavior::class, isInAndroidSdk = false)
class ShadowCoordinatorBehavior {
    /**
     * Stands in for the base Behavior.onNestedFling: it stores the vertical velocity and consumed
     * flag it was given and returns false, so the test sees exactly what FlingBehavior passed to
     * super.
     */
    @Implementation
    fun onNestedFling(parent: CoordinatorLayout, child: View, target: View, vx: Float, vy: Float, consumed: Boolean): Boolean {
        flung = vy to consumed
        return false
    }
    /**
     * A static slot shared with the test, which clears it before each fling so a stale value
     * cannot satisfy an assertion.
     */
    companion object { var flung: Pair<Float, Boolean>? = null }
}

@RunWith(RobolectricTestRunner::class)
class FlingWidgetsTest {
    /**
     * JUnit creates a new test-class instance per test method, so each test gets its own activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A RecyclerView of 50 rows of 100 px, laid out (320 x 470 px screen); [parent] may wrap it. */
    private fun <T : RecyclerView> rows(rv: T, lm: RecyclerView.LayoutManager, parent: ViewGroup? = null): T {
        rv.layoutManager = lm
        // Items are -1 (MATCH_PARENT) wide and 100 px high, giving 5000 px of content.
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, type: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 50
        }
        // When a wrapper is given it becomes the content view, so the RecyclerView is laid out
        // inside it.
        activity.setContentView(parent ?: rv)
        // Idling the main looper runs the pending layout pass, so children exist before any
        // assertion.
        ShadowLooper.idleMainLooper()
        return rv
    }

    /** Fling widgets: half the asked distance scrolls; the whole is reported unless the end stopped it. */
    @Test
    fun layoutManagerScrollsAFraction() {
        val rv = rows(RecyclerView(activity), FlingSpeedLinearLayoutManager(activity, 0.5))
        val reported = mutableListOf<Int>()
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) { reported += dy }
        })
        rv.scrollBy(0, 100)
        // A top of -50 means content moved 50 px for the 100 asked, the 0.5 factor.
        assertEquals(-50, rv.getChildAt(0).top)
        rv.scrollBy(0, 10_000) // 5000 asked of the 5000 - 470 - 50 left
        // The second call reports 4480, everything left, because half of 10,000 exceeds the
        // remaining distance.
        assertEquals(listOf(100, 4480), reported)
        assertFalse(rv.canScrollVertically(1))
    }

    /** Fling widgets: vertical fling velocity times the scale, which is 0 (no fling) until set. */
    @Test
    fun recyclerViewScalesFling() {
        val rv = rows(FlingSpeedRecyclerView(activity), LinearLayoutManager(activity))
        val flings = mutableListOf<Int>()
        rv.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(vx: Int, vy: Int): Boolean { flings += vy; return true }
        }
        // At scale 0 the fling is refused and the listener is not reached, since flings ends up
        // with only one entry.
        assertFalse(rv.fling(0, 4000))
        rv.setScale(0.5)
        // 4000 × 0.5 = 2000 reaches the fling listener.
        rv.fling(0, 4000)
        assertEquals(listOf(2000), flings)
    }

    /** Fling widgets: a fling is turned to the last scroll's direction; upward near the top is not consumed. */
    @Test
    @Config(shadows = [ShadowCoordinatorBehavior::class], instrumentedPackages = ["androidx.coordinatorlayout"])
    fun behaviorFixesFlings() {
        // The shadow applies only because @Config instruments the androidx.coordinatorlayout
        // package; Robolectric does not shadow library classes otherwise.
        val coordinator = CoordinatorLayout(activity)
        val appBar = AppBarLayout(activity).apply { isLiftOnScroll = true }
        coordinator.addView(appBar, CoordinatorLayout.LayoutParams(-1, 100).apply { behavior = FlingBehavior() })
        val rv = RecyclerView(activity)
        coordinator.addView(rv, CoordinatorLayout.LayoutParams(-1, -1))
        val lm = LinearLayoutManager(activity)
        rows(rv, lm, coordinator)
        // One touch gesture: a pre-scroll of dy sets the last scroll direction, then a fling of vy
        // with the given consumed flag; the result is what reached the base behaviour, or null.
        fun fling(dy: Int, vy: Float, consumed: Boolean): Pair<Float, Boolean>? {
            ShadowCoordinatorBehavior.flung = null
            rv.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            rv.dispatchNestedPreScroll(0, dy, IntArray(2), null, ViewCompat.TYPE_TOUCH)
            rv.dispatchNestedFling(0f, vy, consumed)
            rv.stopNestedScroll(ViewCompat.TYPE_TOUCH)
            return ShadowCoordinatorBehavior.flung
        }
        // Row 3 at the top means 300 px scrolled.
        lm.scrollToPositionWithOffset(3, 0); ShadowLooper.idleMainLooper()
        // After a downward scroll, the upward velocity is turned to +1000 to match it.
        assertEquals(1000f to true, fling(10, -1000f, true))
        // After an upward scroll, the downward velocity becomes -1000, and at 300 px the fling is
        // passed on as not consumed.
        assertEquals(-1000f to false, fling(-10, 1000f, true))
        lm.scrollToPositionWithOffset(4, 0); ShadowLooper.idleMainLooper()
        // At 400 px the same upward fling is passed on as consumed even though false was given.
        assertEquals(-1000f to true, fling(-10, -1000f, false))
    }
}
