/*
 * Base Fragment that inflates getLayoutId() and runs initView once the view exists. It runs
 * lazyLoad at most once, the first time the Fragment is both resumed and not hidden. onResume and
 * onHiddenChanged both route to loadIfShown, so a Fragment added hidden behind a tab loads only
 * when it is shown. It also owns a loading dialog tied to the view and a CompositeDisposable that
 * is cleared in onDestroy.
 */
package com.calroria.blast.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment 基类: 视图建好后 initView, 第一次显示时 lazyLoad
 */
abstract class BaseFragment : Fragment() {

    /** lazyLoad 是否已经执行过 */
    private var hasLoaded = false

    private val compositeDisposable = CompositeDisposable()
    private var loadingDialog: QMUITipDialog? = null

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With attachToRoot false, the FragmentManager adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        loadIfShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        loadIfShown()
    }

    private fun loadIfShown() {
        if (!hasLoaded && !isHidden && isResumed) {
            // hasLoaded outlives view recreation, so returning from the back stack with the same
            // Fragment instance does not load again.
            hasLoaded = true
            lazyLoad()
        }
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        }
        loadingDialog?.show()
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

    override fun onDestroyView() {
        dismiss()
        // Dropped together with the view, so the next showLoading after the view is recreated
        // builds a fresh dialog.
        loadingDialog = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
