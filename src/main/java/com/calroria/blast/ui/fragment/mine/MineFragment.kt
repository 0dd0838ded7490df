/*
 * Shows the signed-in user's profile and lets them change their nickname and avatar. loadData
 * fetches the profile on lazy load, when the fragment becomes visible again, and from onResume
 * when isResume is set; besides filling the labels it stores the org id and permission list in
 * MMKV. An avatar change runs a fixed chain: permission prompt, single-image picker, updateHeadImg
 * requests an upload URL, ossPost PUTs the file there, getOssFileCallBack reports the upload, and
 * editUserAvatar saves the returned URL to the user. startTs is shared by the first and third
 * requests, so both must belong to the same upload. Nickname edits come back from NickNameDialog
 * through onSendDialog.
 */
package com.calroria.blast.ui.fragment.mine

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.base.BaseFragment
import com.calroria.blast.bean.UserBean
import com.calroria.blast.listSplitStr
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.mine.SettingActivity
import com.calroria.blast.ui.dialog.NickNameDialog
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.utils.picture.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_mine.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class MineFragment : BaseFragment(), View.OnClickListener, NickNameDialog.OnButtonListener {
    companion object {
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun lazyLoad() {
        loadData()
    }

    override fun initView() {
        changeAvatar.setOnClickListener(this)
        nicknameLay.setOnClickListener(this)
        setLay.setOnClickListener(this)
    }

    /**
     * When true, the next onResume refetches the profile once and clears the flag.
     */
    private var isResume: Boolean = false
    /**
     * Millisecond timestamp taken when an upload starts; it is sent as "uuid" both when asking for
     * the upload URL and when reporting completion, so both requests carry the same value.
     */
    private var startTs = 0L
    /**
     * Holds an empty UserBean until the first successful fetch; the nickname dialog and the avatar
     * display read from it.
     */
    var userInfo: UserBean = UserBean()
    private fun loadData() {
        // The user id is read from MMKV and force-unwrapped, so this throws if no id was ever
        // stored.
        ApiServerResponse.getInstence().getUserInfo(MMKVUtil.decodeLong("SP_KEY_USER_ID")!!,
            object : RetrofitObserver<BaseResponse<UserBean>>(this) {
                override fun onSuccess(response: BaseResponse<UserBean>) {
                    userInfo = response.data
                    MMKVUtil.encode("SP_KEY_ORG_ID", userInfo.orgId)
                    // The permission list is stored as a JSON string, not as objects.
                    MMKVUtil.encode("SP_KEY_PERMISSION", GsonUtils.toJson(response.data.permList))
                    GlideUtils.displayAvatar(userInfo.avatar, userInfo.nickname, avatar_user_item)

                    nicknameTV.text = userInfo.nickname
                    nicknameTV2.text = userInfo.nickname
                    phoneTv.text = userInfo.phone
                    orgNameTv.text = userInfo.orgName
                    // Role names are joined with listSplitStr; for a null or empty list orgRole
                    // keeps whatever text it already showed.
                    if (userInfo.roleList != null && userInfo.roleList!!.isNotEmpty()) {
                        val roleLists = ArrayList<String>()
                        for (role in userInfo.roleList!!) {
                            roleLists.add(role.name.toString())
                        }
                        orgRole.text = roleLists.listSplitStr()
                    }
                }

                override fun onServiceError(response: BaseResponse<UserBean>) {
                    showToast(response.msg)
                }

                override fun onNetError(e: Throwable) {
                    // Network failures go to ExceptionHandle rather than being toasted here.
                    ExceptionHandle.handleException(e)
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.changeAvatar -> {
                // pictureSelect runs when the permission request emits its result; the emitted
                // value is not read.
                val disposable = RxPermissions(this).request(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
                    CAMERA
                ).subscribe {
                    pictureSelect()
                }
                // The subscription is registered with BaseFragment through addSubscribe.
                addSubscribe(disposable)
            }
            R.id.nicknameLay -> {
                NickNameDialog(requireActivity(), userInfo.nickname.toString()).apply {
                    setListener(this@MineFragment)
                }.show()
            }
            R.id.setLay -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
        }
    }


    /**
     * A fragment switched with show and hide gets no onResume, so becoming visible again (hidden
     * == false) triggers the refetch.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            loadData()
        }
    }

    /**
     * The labels and userInfo.nickname take the new name, so the dialog reopens with it.
     */
    override fun onSendDialog(editsString: String) {
        // No request is made here; only the cached user and both labels change.
        userInfo.nickname = editsString
        nicknameTV.text = editsString
        nicknameTV2.text = editsString
    }

    private fun updateHeadImg(path: String) {
        showLoading()
        // For example, startTs 1234567 is sent as uuid 1234567 here and again in
        // getOssFileCallBack.
        startTs = System.currentTimeMillis()
        val file = File(path)
        val map: HashMap<String, Any> = hashMapOf()
        map["uuid"] = startTs
        map["fileName"] = file.name
        ApiServerResponse.getInstence().ossFileUrl(
            map,
            object : RetrofitObserver<BaseResponse<String>>(this) {
                override fun onSuccess(response: BaseResponse<String>) {
                    // The loading view is dismissed before the upload begins, so the PUT itself
                    // runs with no loading view.
                    dismiss()
                    ossPost(response.data, file)
                }
            })
    }

    internal fun ossPost(ossUrl: String, file: File) {
        // OkHttp's enqueue runs the call on its own dispatcher threads, so both callbacks below
        // run off the main thread.
        object : Thread() {
            override fun run() {
                val fileType = MediaType.parse("application/octet-stream")
                // The body streams the file's bytes as application/octet-stream to the URL
                // returned by ossFileUrl.
                val fileBody = RequestBody.create(fileType, file)

                val client = OkHttpClient()
                // The stored token is force-unwrapped, so a missing token throws inside this
                // thread.
                val request = Request.Builder().url(ossUrl)
                    .addHeader("token", MMKVUtil.decodeString("SP_KEY_TOKEN")!!)
                    .put(fileBody)
                    .build()

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        showToast(e.message.toString())
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // string() consumes the response body, so it can be read only this once.
                        Log.i("response===========>", response.body()!!.string())
                        // Only a status code equal to ErrorStatus.SUCCESS continues the chain; any
                        // other code ends it silently.
                        if (ErrorStatus.SUCCESS == response.code()) {
                            getOssFileCallBack(file.name)
                        }
                    }
                })
            }
        }.start()
    }

    internal fun getOssFileCallBack(fileName: String) {
        val map: HashMap<String, Any> = hashMapOf()
        // Reuses the startTs set in updateHeadImg so this report carries the same uuid as the URL
        // request.
        map["uuid"] = startTs
        map["fileName"] = fileName
        ApiServerResponse.getInstence().ossFileCallBack(
            map,
            object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // The server's data is turned into a string and used as the new avatar URL.
                    editUserAvatar(response.data.toString())
                }
            })
    }


    internal fun editUserAvatar(avatarUrl: String) {
        var map: HashMap<String, Any> = hashMapOf()
        map["id"] = MMKVUtil.decodeLong("SP_KEY_USER_ID")!!
        map["avatar"] = avatarUrl
        // This observer is bound to the host activity, cast to BaseActivity, so the cast throws
        // under any other host.
        ApiServerResponse.getInstence().editUserInfo(map, object : RetrofitObserver<BaseResponse<Any>>(activity as BaseActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast("修改成功")
                // The new avatar is shown from avatarUrl; userInfo.avatar keeps the old value
                // until the next loadData.
                GlideUtils.displayAvatar(
                    avatarUrl,
                    userInfo.nickname,
                    avatar_user_item
                )
            }
        })
    }

    private fun pictureSelect() {
        PictureSelector.create(this@MineFragment)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>?) {
                    try {
                        // Takes the first selected item's real path; a null result or path throws
                        // at !!, an empty list throws at get(0), and both end in the toast below.
                        val path = result?.get(0)?.realPath!!
                        Log.d("url", "====${path}")
                        updateHeadImg(path)
                    } catch (e: Exception) {
                        showToast(e.message.toString())
                    }
                }

                // Cancelling the picker leaves the avatar unchanged and starts no upload.
                override fun onCancel() {}
            })
    }
}
