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
    /** What both checks answer: every address the app then asks is on this machine. */
    public static boolean online = true;

    /** Splash's check before it asks the update server (the stub server). */
    @Implementation
    protected static boolean isAvailable() {
        // Static, so a value one test sets stays for the next test unless it is reset.
        return online;
    }

    /** MainActivity's check before it loads the user. */
    @Implementation
    protected static boolean isAvailableByDns() {
        return online;
    }
}
