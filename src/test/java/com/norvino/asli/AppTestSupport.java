/*
 * Helpers for driving the app under Robolectric. They start a local ad-config server on a fixed
 * port, run a script that starts and stops WordPress, and set consent in advance. Polling
 * alternates running the main looper with real sleeps, because network answers arrive on
 * background threads. row and texts turn a RecyclerView row into one string that assertions can
 * compare.
 */
package com.norvino.asli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import adconfigserver.AdConfigServer;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start: the ad-config stand-in, WordPress on and off, waiting, reading rows. */
final class AppTestSupport {
    /**
     * The port is fixed, so only one server can run at a time, and every test stops its server
     * before the next one starts.
     */
    static final int AD_SERVER_PORT = 8091;

    private AppTestSupport() {
    }

    /**
     * Example: adConfig("fan", true) gives JSON with serviceName fan and suspended true, the other
     * fields fixed; the keys match Ad's field names.
     */
    static String adConfig(String serviceName, boolean suspended) {
        return "{\"serviceName\":\"" + serviceName + "\",\"bannerAd\":\"banner-unit\",\"interstitialAd\":\"interstitial-unit\","
                + "\"nativeAd\":\"native-unit\",\"suspended\":" + suspended + ",\"redirectUrl\":\"http://127.0.0.1:8089/moved\"}";
    }

    /** Serves the given config for this app's package (null: none, so the server answers 404). */
    static AdConfigServer startAdServer(String config) throws Exception {
        // Map.of() is empty, so every package is unknown.
        return new AdConfigServer(AD_SERVER_PORT, config == null ? Map.of() : Map.of("com.norvino.asli", config));
    }

    static void wordpress(String command) throws Exception {
        // inheritIO sends the script's output to the test log, and a nonzero exit fails the test
        // at once.
        int exit = new ProcessBuilder("bash", "wordpress/wp.sh", command).inheritIO().start().waitFor();
        if (exit != 0) {
            throw new AssertionError("wordpress/wp.sh " + command + " exited " + exit);
        }
    }

    /** A consent already given keeps the start-up consent form away. */
    static void consentGiven() {
        // Set on the ConsentInformation singleton before the activity starts, so MainActivity's
        // start-up check finds consent already given.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    /**
     * Starts MainActivity and runs it until its loading dialog closes, so that none of its answers
     * reaches a later activity through AdConfig's single listener.
     */
    static MainActivity startHome(Intent intent) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // reduce keeps the last ProgressDialog shown, which is this activity's; get throws if the
        // activity showed none.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(ProgressDialog.class::isInstance).reduce((a, b) -> b).get();
        waitUntil(() -> !loading.isShowing());
        return home;
    }

    /** Runs the main looper until done holds (answers arrive on other threads), then lays out. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds after the first check.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling only runs tasks that are already posted, and the sleep gives background
            // threads real time to post theirs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final 100 ms of idling after the condition holds lets layout and follow-up posts run,
        // even when done was true at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView loadedList(RecyclerView list, int items) throws InterruptedException {
        // Waits for both the adapter and the exact count, so a partly filled list does not pass
        // early.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        return list;
    }

    /** The visible texts of the row at position, joined by " | ". */
    static String row(RecyclerView list, int position) {
        // Scrolling and then idling binds the holder; findViewHolderForAdapterPosition would
        // return null for a row that is off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children that are not VISIBLE, such as GONE ad assets, add nothing, and empty
                // texts add no separator; a title and a checkbox give "City lights | Favorite".
                String text = group.getChildAt(i).getVisibility() == View.VISIBLE ? texts(group.getChildAt(i)) : "";
                if (!text.isEmpty()) {
                    joined.append(joined.length() == 0 ? "" : " | ").append(text);
                }
            }
        }
        return joined.toString();
    }

    /** The message of the newest dialog once it shows, or times out. */
    static Dialog dialogWithMessage(String message) throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog == null ? null : dialog.findViewById(android.R.id.message);
            // The message must match and the dialog must still be showing, so a dialog that was
            // already dismissed does not count.
            return view != null && message.contentEquals(((TextView) view).getText()) && dialog.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }
}
