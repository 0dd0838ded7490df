/*
 * Tests the contacts tab, the organisation chooser and the profile tab against the stub server.
 * Each test signs in, opens a screen and waits for its visible texts, then drives taps and
 * dialogs. It checks toasts, started intents and what the server now returns through the app's own
 * API. The default phone may add members; 13800000002 may not.
 */
package com.calroria.blast

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calroria.blast.bean.UserBean
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.OrgChooseActivity
import com.calroria.blast.ui.activity.contact.OrgListActivity
import com.calroria.blast.ui.adapter.contact.ContactAdapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.widget.AvatarView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactTest : AppTest() {

    @Test
    fun contactsListDialAddAMemberAndLinkToOrganisations() {
        signIn()
        val main = mainOnTab(2)
        // Waits for names and role labels, because the list fills only after the server answers.
        waitFor { texts(main).containsAll(listOf("张工", "项目经理、管理员", "李技术员", "技术员")) }
        // Row 1 is the second contact, whose dialog shows the name and number checked next.
        main.inTab<RecyclerView>("contact", R.id.recycler).tap(1)
        val contact = ShadowDialog.getLatestDialog()
        assertEquals(listOf("李技术员", "13800000002"),
            listOf(R.id.name, R.id.phoneNumber).map { contact.findViewById<TextView>(it).text.toString() })
        contact.findViewById<View>(R.id.btn2).performClick()
        val dial = shadowOf(main).nextStartedActivity
        // The dial button opens the dialer with a tel: URI instead of placing a call.
        assertEquals(Intent.ACTION_DIAL to "tel:13800000002", dial.action to dial.data.toString())
        assertFalse(contact.isShowing)

        main.inTab<View>("contact", R.id.addMember).performClick()
        val add = ShadowDialog.getLatestDialog()
        // A ten-digit number is refused with the toast text compared here.
        assertEquals("请输入正确的手机号", add.submit(R.id.btn2, R.id.phoneNumber to "1380000000"))
        add.submit(R.id.btn2, R.id.phoneNumber to "13800000003")
        waitFor { !add.isShowing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // The new member's name appears in the list after the add succeeds.
        waitFor { texts(main).contains("王新人") }

        main.inTab<View>("contact", R.id.switchOrg).performClick()
        // The switch button starts the organisation list screen.
        assertEquals(OrgListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutPermissionUserTheAddButtonStaysHidden() {
        // Signs in as the second contact, who may not add members.
        signIn("13800000002")
        val main = mainOnTab(2)
        waitFor { texts(main).contains("张工") }
        assertEquals(View.GONE, main.inTab<View>("contact", R.id.addMember).visibility)
        // a row bound again to a member without roles shows none
        val list = main.inTab<RecyclerView>("contact", R.id.recycler)
        (list.adapter as ContactAdapter).setList(listOf(UserBean().apply { nickname = "赵工" }))
        waitFor { texts(main).contains("赵工") }
        assertEquals("", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.role).text.toString())
    }

    @Test
    fun organisationsMarkTheStoredOneAndSwitchRestartsMain() {
        signIn()
        val choose = Robolectric.buildActivity(OrgChooseActivity::class.java).setup().get()
        choose.view<View>(R.id.orgChoose).performClick()
        val orgs = Robolectric.buildActivity(OrgListActivity::class.java, shadowOf(choose).nextStartedActivity).setup().get()
        waitFor { texts(orgs).containsAll(listOf("青峰隧道公司一工区", "青峰隧道公司二工区")) }
        val list = orgs.view<RecyclerView>(R.id.recycler)
        // Only the first organisation, the stored one, shows the default mark.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.defaultChoose).visibility })

        // the marked one does nothing (the wait also outlasts the list's 500 ms guard against double taps)
        list.tap(0)
        Thread.sleep(500)
        // Idles the looper so any delayed work from the tap would have run before the checks.
        waitFor { true }
        assertFalse(orgs.isFinishing)
        assertNull(shadowOf(orgs).nextStartedActivity)

        list.tap(1)
        waitFor { orgs.isFinishing }
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast())
        val restart = shadowOf(orgs).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Asks the server directly whether the user's organisation is now 2.
        assertEquals(2L, RetrofitManager.service.getUserInfo(1L).blockingFirst().data.orgId)
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        waitFor { texts(main).containsAll(listOf("青峰隧道公司二工区", "秦岭隧道1号斜井")) }
        // The switch also stored the new organisation's id and name locally.
        assertEquals(2L to "青峰隧道公司二工区", MMKVUtil.decodeLong("SP_KEY_ORG_ID") to MMKVUtil.decodeString("SP_KEY_ORG_NAME"))
    }
}

/**
 * Tests the profile tab: the fields shown, an avatar change through the picture picker and a
 * nickname change.
 */
@RunWith(RobolectricTestRunner::class)
class MineTest : AppTest() {

    @Test
    fun mineShowsTheProfileAndChangesAvatarAndNickname() {
        signIn()
        val main = mainOnTab(3)
        waitFor { texts(main).containsAll(listOf("张工", "13800000001", "青峰隧道公司一工区", "项目经理、管理员")) }
        val avatar = main.inTab<AvatarView>("mine", R.id.avatar_user_item)
        // Waits until Glide has put a bitmap into the avatar, which shows the profile's avatar URL
        // loaded.
        waitFor { avatar.imageView.drawable is BitmapDrawable }

        // avatar: the picker opens; its result (a file in the cache dir) is uploaded and saved
        shadowOf(app as android.app.Application).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Cleared first, so the wait below sees the listener that the picker sets when it opens.
        PictureSelectionConfig.listener = null
        main.inTab<View>("mine", R.id.changeAvatar).performClick()
        waitFor { PictureSelectionConfig.listener != null }
        // Writes a picture served by the stub server into the cache dir as the picked file.
        val png = File(app.cacheDir, "me.png").apply { writeBytes(URL("http://127.0.0.1:${server.port()}/files/face-101.png").readBytes()) }
        // Calls the picker's result listener directly with that file, as if the user had picked
        // it.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = png.path }))
        waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" }
        val saved = RetrofitManager.service.getUserInfo(1L).blockingFirst().data.avatar!!
        // The saved avatar URL ends with the picked file's name and serves the same bytes.
        assertEquals(true, saved.endsWith("_me.png"))
        assertArrayEquals(png.readBytes(), URL(saved).readBytes())

        // nickname: blank refused, a new one saved and shown in both labels
        main.inTab<View>("mine", R.id.nicknameLay).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A nickname of only spaces is refused.
        assertEquals("请输入昵称", dialog.submit(R.id.btn2, R.id.nickNameEt to "  "))
        dialog.submit(R.id.btn2, R.id.nickNameEt to "张总工")
        waitFor { !dialog.isShowing }
        // Both nickname labels on the tab show the new name.
        assertEquals(listOf("张总工", "张总工"), listOf(R.id.nicknameTV, R.id.nicknameTV2).map { main.inTab<TextView>("mine", it).text.toString() })
        assertEquals("张总工", RetrofitManager.service.getUserInfo(1L).blockingFirst().data.nickname)
        // the dialog reopens with the new name
        main.inTab<View>("mine", R.id.nicknameLay).performClick()
        assertEquals("张总工", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.nickNameEt).text.toString())
    }
}
