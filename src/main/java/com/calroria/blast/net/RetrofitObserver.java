/*
 * Receives the result of an ApiServerResponse call for a host held weakly as an activity, fragment
 * or plain context. onNext sorts a BaseResponse by its code into onSuccess, a forced return to
 * login, or onServiceError; any other value goes to onOtherSuccess. An exception thrown there is
 * rerouted to onError. Completion and errors both call the host's dismiss, or dispose the kept
 * Disposable for a context host. HTTP failures also show a toast and may force login before
 * onNetError runs.
 */
package com.calroria.blast.net;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calroria.blast.base.AppManager;
import com.calroria.blast.base.BaseActivity;
import com.calroria.blast.base.BaseFragment;
import com.calroria.blast.net.exception.ErrorStatus;
import com.calroria.blast.net.exception.ExceptionHandle;
import com.calroria.blast.ui.activity.LoginActivity;
import com.calroria.blast.utils.MMKVUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

public abstract class RetrofitObserver<T> implements Observer<T> {

    /**
     * Each constructor sets exactly one of these three references and leaves the other two null.
     * Every callback tests them in the order activity, fragment, context.
     */
    private WeakReference<BaseActivity> aContent;
    private WeakReference<BaseFragment> fContent;
    private WeakReference<Context> cContext;
    /**
     * Set only for a context-bound observer; activity and fragment hosts receive the Disposable
     * instead.
     */
    private Disposable mDisposable;

    public RetrofitObserver(BaseActivity aContent) {
        this.aContent = new WeakReference<>(aContent);
    }

    public RetrofitObserver(BaseFragment fContent) {
        this.fContent = new WeakReference<>(fContent);
    }

    public RetrofitObserver(Context cContext) {
        this.cContext = new WeakReference<>(cContext);
    }


    @Override
    public void onSubscribe(Disposable d) {
        // The activity and fragment branches call get() without a null check, so the host must
        // still be reachable when the subscription starts.
        if (aContent != null) {
            aContent.get().addSubscribe(d);
        } else if (fContent != null) {
            fContent.get().addSubscribe(d);
        } else if (cContext != null) {
            this.mDisposable = d;
        }
    }

    @Override
    public void onComplete() {
        if (aContent != null && aContent.get() != null) {
            aContent.get().dismiss();
        } else if (fContent != null && fContent.get() != null) {
            fContent.get().dismiss();
        } else if (cContext != null && cContext.get() != null) {
            disposeObserver();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (aContent != null && aContent.get() != null) {
            aContent.get().dismiss();
        } else if (fContent != null && fContent.get() != null) {
            fContent.get().dismiss();
        } else if (cContext != null && cContext.get() != null) {
            disposeObserver();
        }

        // Only an HttpException gets the toast and the HTTP status check. Any other Throwable goes
        // straight to onNetError.
        if (e instanceof HttpException) {
            ToastUtils.showShort(ExceptionHandle.Companion.handleException(e));
            int status = ((HttpException) e).response().code();
            if (ErrorStatus.GO_LOGIN == status) {
                goLogin();
            }
        }

        // Runs for every error, including exceptions caught in onNext, and always after the host
        // cleanup above.
        onNetError(e);

    }

    @Override
    public void onNext(T t) {
        // Example: a BaseResponse whose code equals ErrorStatus.GO_LOGIN triggers goLogin only, so
        // neither onSuccess nor onServiceError runs. An exception thrown by a subclass's onSuccess
        // is caught here and handled as an error.
        try {
            if (t instanceof BaseResponse) {
                if (ErrorStatus.SUCCESS == ((BaseResponse) t).getCode()) {
                    onSuccess(t);
                } else if (ErrorStatus.GO_LOGIN == ((BaseResponse) t).getCode()) {
                    goLogin();
                } else {
                    onServiceError(t);
                }
            } else {
                onOtherSuccess(t);
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Removes the stored user id, token and org id, closes every activity, then opens the login
     * screen, from the app when the screen is gone or detached. A context-only observer does
     * nothing here.
     */
    private void goLogin() {
        if (aContent != null) {
            MMKVUtil.INSTANCE.removeKey("SP_KEY_USER_ID");
            MMKVUtil.INSTANCE.removeKey("SP_KEY_TOKEN");
            MMKVUtil.INSTANCE.removeKey("SP_KEY_ORG_ID");
            AppManager.finishAllActivity();
            BaseActivity activity = aContent.get();
            if (activity != null) activity.startActivity(new Intent(activity, LoginActivity.class));
            else ActivityUtils.startActivity(LoginActivity.class);
        } else if (fContent != null) {
            MMKVUtil.INSTANCE.removeKey("SP_KEY_USER_ID");
            MMKVUtil.INSTANCE.removeKey("SP_KEY_TOKEN");
            MMKVUtil.INSTANCE.removeKey("SP_KEY_ORG_ID");
            AppManager.finishAllActivity();
            BaseFragment fragment = fContent.get();
            if (fragment != null && fragment.isAdded()) fragment.startActivity(new Intent(fragment.requireContext(), LoginActivity.class));
            else ActivityUtils.startActivity(LoginActivity.class);
        }
    }

    /**
     * The only required override. It receives the whole response object, not just its data.
     */
    protected abstract void onSuccess(T t);

    /**
     * Called only when T is not a BaseResponse; the default ignores it.
     */
    protected void onOtherSuccess(T t) {
    }

    /**
     * Called for any code other than SUCCESS or GO_LOGIN. The default does nothing, so no message
     * is shown unless a subclass adds one.
     */
    protected void onServiceError(T t) {
    }

    /**
     * Logs the Throwable through LogUtils. Subclasses that override this lose that logging unless
     * they call super.
     */
    protected void onNetError(Throwable e) {
        LogUtils.e(e);
        if (aContent == null || aContent.get() == null) {
            if (fContent != null) {
                fContent.get();
            }
        }
    }


    /**
     * mDisposable stays null for activity and fragment hosts, hence the null check. Failures while
     * disposing are only printed, so onComplete and onError still finish.
     */
    private void disposeObserver() {
        try {
            if (null != mDisposable)
                mDisposable.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
