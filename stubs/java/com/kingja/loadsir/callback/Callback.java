// Stand-in for the LoadSir library (com.kingja.loadsir:loadsir), which no registry here serves.
// Written from the app's callers: only the members they use.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One state page (loading, empty, error...): its layout and what a tap on it does. */
public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout of this state page. */
    protected abstract int onCreateView();

    /** true when the page handles the tap itself (the reload listener is then not called). */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Used by LoadService: inflates a new page for one registered view and wires the tap. */
    public View createRootView(final Context context, ViewGroup parent, final OnReloadListener listener) {
        final View rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
        rootView.setOnClickListener(v -> {
            if (onReloadEvent(context, rootView)) {
                return;
            }
            if (listener != null) {
                listener.onReload(v);
            }
        });
        return rootView;
    }
}
