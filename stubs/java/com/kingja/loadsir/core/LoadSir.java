// Stand-in for the LoadSir library (com.kingja.loadsir:loadsir), which no registry here serves.
// Written from the app's callers: only the members they use.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/** Holds the state pages set up once in the Application and wraps views in a LoadService. */
public class LoadSir {

    private static volatile LoadSir loadSir;

    final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
    }

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir(new Builder());
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** target is a View: it is put into a FrameLayout that takes its place in its parent. */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        // Only Views are accepted here; LoadSir also registers an Activity, wrapping its content
        // view.
        if (!(target instanceof View)) {
            throw new IllegalArgumentException("LoadSir stand-in registers views only: " + target);
        }
        return new LoadService<>(this, (View) target, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /** Makes this setup the one getDefault() returns. */
        public void commit() {
            loadSir = new LoadSir(this);
        }
    }
}
