/*
 * Base screen that places each page's layout under a shared QMUI top bar and gives it a loading
 * dialog, Rx subscription bookkeeping and paging fields. onCreate inflates activity_base, inflates
 * layoutId() into its baseContent frame, registers with AppManager, then calls initView, initData
 * and start in that order. Subclasses can therefore use mTopBar and their own views in all three.
 * onDestroy closes the dialog, clears subscriptions and unregisters the screen.
 */
package com.calroria.blast.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.calroria.blast.R
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.imid.swipebacklayout.lib.app.SwipeBackActivity

/**
 * 页面基类: 顶部 QMUI 标题栏(mTopBar, 在 mBaseLayout 里), 下面是 layoutId() 的内容;
 * onCreate 里依次 initView -> initData -> start
 */
abstract class BaseActivity : SwipeBackActivity() {

    /** 标题栏所在的容器, 不要标题栏的页面把它隐藏 */
    lateinit var mBaseLayout: FrameLayout

    /** 标题栏; Kotlin 里也写作 getMTopBar(), 所以 getter 在 JVM 上另起名 */
    @get:JvmName("topBar")
    lateinit var mTopBar: QMUITopBar

    fun getMTopBar(): QMUITopBar = mTopBar

    /** 当前加载的页码 */
    var CURRENT_PAGE = 1

    /** 每页条数 */
    val PAGE_CAPACITY = 10

    private val compositeDisposable = CompositeDisposable()
    private var loadingDialog: QMUITipDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_base, null)
        // The !! makes a missing view id fail here, at startup, instead of on first use.
        mBaseLayout = root.findViewById(R.id.mBaseLayout)!!
        mTopBar = root.findViewById(R.id.mTopBar)!!
        // With attachToRoot true, the page layout is added straight into baseContent, so its root
        // LayoutParams come from that FrameLayout.
        layoutInflater.inflate(layoutId(), root.findViewById<FrameLayout>(R.id.baseContent), true)
        setContentView(root)
        AppManager.addActivity(this)
        initView()
        initData()
        start()
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        }
        // The dialog is created on the first call and reused afterwards; it is not shown once the
        // Activity is finishing.
        if (!isFinishing) loadingDialog?.show()
    }

    fun dismiss() {
        loadingDialog?.dismiss()
    }

    fun addSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /** 结束下拉刷新和加载更多 */
    fun dismissRefresh(refreshLayout: SmartRefreshLayout) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onDestroy() {
        dismiss()
        // clear() disposes every added subscription but leaves the container usable.
        compositeDisposable.clear()
        AppManager.removeActivity(this)
        super.onDestroy()
    }
}
