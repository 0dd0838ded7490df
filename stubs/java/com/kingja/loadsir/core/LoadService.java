// Stand-in for the LoadSir library (com.kingja.loadsir:loadsir), which no registry here serves.
// Written from the app's callers: only the members they use.
package com.kingja.loadsir.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** One registered view: shows it (success) or one of the state pages in its place. */
public class LoadService<T> {

    private final LoadSir loadSir;
    private final View targetView;
    private final Callback.OnReloadListener onReloadListener;
    private final FrameLayout loadLayout;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    LoadService(LoadSir loadSir, View targetView, Callback.OnReloadListener onReloadListener) {
        this.loadSir = loadSir;
        this.targetView = targetView;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(targetView.getContext());
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            parent.removeView(targetView);
            parent.addView(loadLayout, index, lp);
        }
        loadLayout.addView(targetView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showCallback(Class<? extends Callback> callback) {
        runOnMain(() -> show(callback));
    }

    public void showSuccess() {
        runOnMain(() -> show(null));
    }

    /** callback null: the registered view; else that state page, inflated on first use. */
    private void show(Class<? extends Callback> callback) {
        if (callback != null && !pages.containsKey(callback)) {
            Callback found = null;
            // Pages come from the Callback objects held by LoadSir, shared by every service; the
            // library gives each registered view its own copy of each callback.
            for (Callback c : loadSir.callbacks) {
                if (c.getClass() == callback) {
                    found = c;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException(callback.getSimpleName() + " is not added to LoadSir");
            }
            View page = found.createRootView(loadLayout.getContext(), loadLayout, onReloadListener);
            loadLayout.addView(page);
            pages.put(callback, page);
        }
        targetView.setVisibility(callback == null ? View.VISIBLE : View.GONE);
        for (Map.Entry<Class<? extends Callback>, View> e : pages.entrySet()) {
            e.getValue().setVisibility(e.getKey() == callback ? View.VISIBLE : View.GONE);
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
