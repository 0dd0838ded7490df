package com.calroria.blast;

import com.blankj.utilcode.util.NetworkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * blankj NetworkUtils looks up a public host name and pings a public address; no run may reach
 * outside this machine, so tests answer those checks here.
 */
@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    /** What isAvailableByDns answers (MainActivity's check before it loads the user). */
    public static boolean online = true;

    /** Splash's check before it asks the app-distribution host, which is not reachable here. */
    @Implementation
    protected static boolean isAvailable() {
        return false;
    }

    @Implementation
    protected static boolean isAvailableByDns() {
        return online;
    }
}
