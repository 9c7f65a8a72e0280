/*
 * Robolectric tests that run MainActivity and DetailActivity against a local ad-config server and
 * check what each server answer leads to. An admob config is stored and gives a banner and native
 * rows, fan gives a banner and an ad row, and a missing config or a stopped server gives no ads. A
 * suspended config leads to a redirect dialog, and going back from a post shows an interstitial.
 * Each test starts its own server, and tearDown stops whichever one is still set.
 */
package com.norvino.asli;

import static com.norvino.asli.AppTestSupport.adConfig;
import static com.norvino.asli.AppTestSupport.dialogWithMessage;
import static com.norvino.asli.AppTestSupport.loadedList;
import static com.norvino.asli.AppTestSupport.row;
import static com.norvino.asli.AppTestSupport.startAdServer;
import static com.norvino.asli.AppTestSupport.startHome;
import static com.norvino.asli.AppTestSupport.texts;
import static com.norvino.asli.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import adconfigserver.AdConfigServer;

import com.dortanor.adsconfig.model.Ad;
import com.norvino.asli.utils.TinyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad config from the server, the ads it names, suspension, and the interstitial on leaving a post. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AdConfigServer adServer;

    @Before
    public void setUp() {
        // Consent is set first so that no consent form covers the screens under test.
        AppTestSupport.consentGiven();
    }

    @After
    public void tearDown() {
        // The field is null when a test has already stopped its server itself.
        if (adServer != null) {
            adServer.stop();
        }
    }

    @Test
    public void admobConfigIsStoredAndShowsABannerAndNativeAds() throws Exception {
        adServer = startAdServer(adConfig("admob", false));
        MainActivity home = startHome(null);
        // Waits for 8 rows: the three posts plus the native ads.
        RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 8);
        // The config fetched from the server is saved under "ads" and can be read back through
        // TinyDB as an Ad.
        assertEquals("admob", new TinyDB(home).getObject("ads", Ad.class).getServiceName());
        RelativeLayout banner = home.findViewById(R.id.mainAdcontainer);
        // Waits until the banner container holds an AdMob AdView whose visible text is Ad.
        waitUntil(() -> banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView && "Ad".equals(texts(banner)));
        // Fewer posts than ads: insertAdsToAdapterItems puts every ad at the top, the last first.
        for (int i = 0; i < MainActivity.NUMBER_OF_ADS; i++) {
            // With five ads, row 0 reads Placeholder ad 5 and row 4 reads Placeholder ad 1.
            assertTrue(row(list, i), row(list, i).startsWith("Placeholder ad " + (MainActivity.NUMBER_OF_ADS - i) + " | Ad | A placeholder native ad."));
        }
        // The posts follow the ads, in rows 5 to 7.
        assertEquals("City lights | Favorite", row(list, 5));
        assertEquals("Old harbour | Favorite", row(list, 7));
    }

    @Test
    public void fanConfigShowsABannerAndAnAdRowAfterEveryThreePosts() throws Exception {
        adServer = startAdServer(adConfig("fan", false));
        MainActivity home = startHome(null);
        // Four rows: three posts, then one Audience Network ad row after them.
        RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 4);
        assertEquals("Old harbour | Favorite", row(list, 2));
        assertEquals("Sponsored", row(list, 3));
        RelativeLayout banner = home.findViewById(R.id.mainAdcontainer);
        waitUntil(() -> banner.getChildAt(0) instanceof com.facebook.ads.AdView && "Ad".equals(texts(banner)));
    }

    @Test
    public void anUnknownPackageOrAStoppedServerListsThePostsWithoutAds() throws Exception {
        // There is no config for the package, so on the first run the server answers 404; after
        // stop, the second run finds no server at all.
        adServer = startAdServer(null);
        for (int run = 0; run < 2; run++) {
            MainActivity home = startHome(null);
            RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 3);
            // Either way the list still gets the post adapter and three rows, with no banner and
            // no stored config.
            assertTrue(list.getAdapter() instanceof RecyclerAdapter);
            assertEquals(0, ((RelativeLayout) home.findViewById(R.id.mainAdcontainer)).getChildCount());
            assertNull(new TinyDB(home).getObject("ads", Ad.class));
            adServer.stop();
        }
        // Cleared so that tearDown does not stop the server a second time.
        adServer = null;
    }

    @Test
    public void aSuspendedConfigRedirects() throws Exception {
        adServer = startAdServer(adConfig("admob", true));
        MainActivity home = startHome(null);
        // Once the suspension dialog shows, its positive button must finish the home screen and
        // start a view intent for the redirect link.
        Dialog dialog = dialogWithMessage(home.getString(R.string.suspension_message));
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // This is the redirectUrl that adConfig puts in every config.
        assertEquals(Uri.parse("http://127.0.0.1:8089/moved"), view.getData());
    }

    @Test
    public void backFromAPostShowsTheInterstitial() throws Exception {
        adServer = startAdServer(adConfig("admob", false));
        MainActivity home = startHome(null);
        RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 8);
        // Scrolling to row 6 first makes sure its view holder exists for the click.
        row(list, 6);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // The intent that the post row started is fed into a real DetailActivity.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RelativeLayout banner = detail.findViewById(R.id.detailAdContainer);
        // Waits until the detail screen's banner has loaded.
        waitUntil(() -> "Ad".equals(texts(banner)));

        // Back must both show the interstitial dialog and finish the detail screen.
        detail.onBackPressed();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals("Interstitial ad", texts(interstitial.getWindow().getDecorView()));
        assertTrue(detail.isFinishing());
    }
}
