/*
 * Checks MainActivity after a test sign-in. The tests cover loading the user and organisation into
 * MMKV, the four tabs and the base layout hidden on the mine tab, the hand-off to
 * OrgChooseActivity for a user without an organisation, the offline start from cache, and the two
 * back presses needed to close. They also check that a GO_LOGIN answer clears the session and
 * opens LoginActivity, whether it comes from an activity, a fragment or an observer whose screen
 * is gone. Each test removes or overwrites MMKV keys before building the activity, so the test
 * decides what the activity finds when it starts.
 */
package com.calroria.blast

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.OrgChooseActivity
import com.calroria.blast.ui.activity.mine.SettingActivity
import com.calroria.blast.ui.fragment.login.PhoneLoginFragment
import com.calroria.blast.utils.MMKVUtil
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Builds and fully starts a new MainActivity on every call, so each call reads MMKV afresh.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun shownTab(main: MainActivity, tag: String) =
        waitFor { main.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true }

    /**
     * The tab layout's first child is the row of tab views, so position counts tabs from the left,
     * starting at 0.
     */
    private fun tab(main: MainActivity, position: Int) {
        val tabs = main.findViewById<CommonTabLayout>(R.id.tab_layout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(position).performClick()
    }

    @Test
    fun loadsUserCachesItAndSwitchesTabs() { // main screen
        signIn()
        // With the cached organisation and permissions removed, the checks below show that
        // MainActivity fetched and stored them itself, rather than reading what signIn left.
        listOf("SP_KEY_ORG_ID", "SP_KEY_ORG_NAME", "SP_KEY_PERMISSION").forEach { MMKVUtil.removeKey(it) }
        val main = main()
        shownTab(main, "home")
        assertEquals("张工", MMKVUtil.decodeString("SP_KEY_USER_NAME"))
        assertTrue(MMKVUtil.decodeString("SP_KEY_USER_AVATAR")!!.endsWith("/files/avatar-zhang.png"))
        assertEquals(1L, MMKVUtil.decodeLong("SP_KEY_ORG_ID"))
        assertEquals("青峰隧道公司一工区", MMKVUtil.decodeString("SP_KEY_ORG_NAME"))
        assertTrue(MMKVUtil.decodeString("SP_KEY_PERMISSION")!!.contains("\"record\""))
        assertEquals(4, main.findViewById<CommonTabLayout>(R.id.tab_layout).tabCount)
        tab(main, 3)
        shownTab(main, "mine")
        // Only the mine tab hides the base layout; switching to the plan tab shows it again.
        assertEquals(View.GONE, main.mBaseLayout.visibility)
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")!!.isVisible)
        tab(main, 1)
        shownTab(main, "plan")
        assertEquals(View.VISIBLE, main.mBaseLayout.visibility)
    }

    @Test
    fun noOrganisationOfflineAndBackTwice() { // main screen: no org, offline from cache, back
        // This account has no organisation, so MainActivity finishes and starts OrgChooseActivity
        // instead of showing its tabs.
        signIn("13800000003")
        val orgless = main()
        waitFor { orgless.isFinishing }
        assertEquals(OrgChooseActivity::class.java.name, started(orgless))

        signIn()
        MMKVUtil.removeKey("SP_KEY_USER_NAME")
        // Both offline signals are set: the shadowed network utility here and the
        // ConnectivityManager's active network below.
        ShadowNetworkUtils.online = false
        val cm = orgless.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = main()
        shownTab(main, "home")
        assertEquals(4, main.findViewById<CommonTabLayout>(R.id.tab_layout).tabCount)
        // Even offline the screen still shows four tabs, built from cache.
        assertEquals("", MMKVUtil.decodeString("SP_KEY_USER_NAME")) // the user was not asked for

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only warns with a toast. A second press right after it finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun staleTokenClearsSessionAndOpensLogin() { // session expiry: an activity's call, then a fragment's
        signIn()
        // A token the server will reject. SettingActivity is opened first, so the test can see
        // that expiry also closes a screen other than the one whose call failed.
        MMKVUtil.encode("SP_KEY_TOKEN", "stale")
        val open = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val main = main()
        // Expiry clears the token, user id and organisation id, which then read as an empty string
        // and zero.
        waitFor { main.isFinishing }
        assertTrue(open.isFinishing)
        assertEquals(LoginActivity::class.java.name, started(main))
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
        assertEquals(0L, MMKVUtil.decodeLong("SP_KEY_USER_ID"))
        assertEquals(0L, MMKVUtil.decodeLong("SP_KEY_ORG_ID"))

        signIn()
        MMKVUtil.encode("SP_KEY_TOKEN", "stale")
        ShadowNetworkUtils.online = false // tabs from cache; HomeFragment's own calls meet the stale token
        val cached = main()
        waitFor { cached.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(cached))
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
    }

    @Test
    fun sessionExpiryOpensLoginWhenItsScreenIsGone() { // session expiry: the calling screen collected, or a fragment detached
        signIn()
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // An observer bound to a screen whose weak reference is cleared by reflection, as if the
        // activity had been collected.
        val collected = object : RetrofitObserver<BaseResponse<Any>>(screen) { override fun onSuccess(t: BaseResponse<Any>) {} }
        (RetrofitObserver::class.java.getDeclaredField("aContent").apply { isAccessible = true }.get(collected) as WeakReference<*>).clear()
        // The fragment is never attached to an activity, so this observer has no live screen to
        // start from.
        val detached = object : RetrofitObserver<BaseResponse<Any>>(PhoneLoginFragment()) { override fun onSuccess(t: BaseResponse<Any>) {} }
        for (observer in listOf(collected, detached)) {
            // In both cases GO_LOGIN must still start LoginActivity from the application and clear
            // the token.
            observer.onNext(BaseResponse(ErrorStatus.GO_LOGIN, "", Any()))
            assertEquals(LoginActivity::class.java.name, shadowOf(app as Application).nextStartedActivity?.component?.className)
            assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
        }
    }
}
