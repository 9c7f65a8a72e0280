package com.norvino.asli;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import adconfigserver.AdConfigServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the ad-config stand-in, WordPress on and off, and waiting for answers. */
final class AppTestSupport {
    static final int AD_SERVER_PORT = 8091;

    private AppTestSupport() {
    }

    static String adConfig(String serviceName, boolean suspended) {
        return "{\"serviceName\":\"" + serviceName + "\",\"bannerAd\":\"banner-unit\",\"interstitialAd\":\"interstitial-unit\","
                + "\"nativeAd\":\"native-unit\",\"suspended\":" + suspended + ",\"redirectUrl\":\"http://127.0.0.1:8089/moved\"}";
    }

    /** Serves the given config for this app's package (null: none, so the server answers 404). */
    static AdConfigServer startAdServer(String config) throws Exception {
        return new AdConfigServer(AD_SERVER_PORT, config == null ? Map.of() : Map.of("com.norvino.asli", config));
    }

    static void wordpress(String command) throws Exception {
        int exit = new ProcessBuilder("bash", "wordpress/wp.sh", command).inheritIO().start().waitFor();
        if (exit != 0) {
            throw new AssertionError("wordpress/wp.sh " + command + " exited " + exit);
        }
    }

    /** Runs the main looper until done holds (answers arrive on other threads), then lays out. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
