/*
 * Robolectric tests of consent handling. They set the consent SDK's status and EEA flag directly,
 * start MainActivity, and check what it saves under ADS_TYPE, which form or toast appears, and
 * whether the last requests of the AdMob banner and native loader carry the npa extra.
 */
package com.norvino.asli;

import static com.norvino.asli.AppTestSupport.loadedList;
import static com.norvino.asli.AppTestSupport.startHome;
import static com.norvino.asli.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;

import adconfigserver.AdConfigServer;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The consent check at start, the drawer's Ads settings and non-personalized requests. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The consent singleton is shared across activities, so a status set here is what each
     * startHome sees.
     */
    private final ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    /**
     * The preferences file named after the package, which AdsManager.buildAdRequest reads; mode 0
     * is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.norvino.asli", 0);

    private static Menu drawerMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navbar)).getMenu();
    }

    /** The "npa" extras of the banner's and the native ads' requests once the home list has loaded. */
    private static List<String> npaExtras() throws InterruptedException {
        // Each call starts a fresh home, so the requests reflect the choice saved at that moment.
        MainActivity home = startHome(null);
        loadedList(home.findViewById(R.id.listofProgs), 8);
        RelativeLayout banner = home.findViewById(R.id.mainAdcontainer);
        // adLoader is a private field of MainActivity, read by reflection to reach the native ads'
        // last request.
        AdLoader nativeAdLoader = ReflectionHelpers.getField(home, "adLoader");
        // The banner comes first and the native loader second; the banner is the first child of
        // its container.
        return Arrays.asList(npa(((AdView) banner.getChildAt(0)).getLastAdRequest()), npa(nativeAdLoader.getLastAdRequest()));
    }

    private static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // Null means the request had no AdMob extras bundle, so it was a personalized request.
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void theFormsNonPersonalizedChoiceMakesAdMobRequestsNonPersonalized() throws Exception {
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        AdConfigServer adServer = AppTestSupport.startAdServer(AppTestSupport.adConfig("admob", false));
        try {
            // With personalized consent, neither request carries npa.
            assertEquals(Arrays.asList(null, null), npaExtras());
            // The form is opened from the drawer's Ads settings item on a fresh home.
            drawerMenu(startHome(null)).performIdentifierAction(R.id.ads_settings, 0);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            // Item 1 of the form's list is the non-personalized option.
            assertEquals("Non-personalized ads", form.getListView().getAdapter().getItem(1));
            shadowOf(form).clickOnItem(1);
            assertEquals(MainActivity.ADS_NON_PERSONALIZED, prefs.getString(MainActivity.ADS_TYPE, null));
            // A new home now builds both requests with npa set to 1.
            assertEquals(Arrays.asList("1", "1"), npaExtras());
        } finally {
            adServer.stop();
        }
    }

    @Test
    public void adsSettingsOutsideTheEeaShowsTheGdprToast() throws Exception {
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        // Outside the EEA the form is not offered, and a toast is shown instead.
        consent.setRequestLocationInEeaOrUnknown(false);
        MainActivity home = startHome(null);
        drawerMenu(home).performIdentifierAction(R.id.ads_settings, 0);
        assertEquals(home.getString(R.string.gdpr_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStartUpCheckSavesTheAdsTypeOrAsksForConsent() throws Exception {
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        startHome(null);
        // The saved type follows the consent status and is written after start-up, which is why
        // the test waits for it.
        waitUntil(() -> MainActivity.ADS_PERSONALIZED.equals(prefs.getString(MainActivity.ADS_TYPE, null)));
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        startHome(null);
        waitUntil(() -> MainActivity.ADS_NON_PERSONALIZED.equals(prefs.getString(MainActivity.ADS_TYPE, null)));

        // Unknown consent where the location is in the EEA or unknown: the form opens.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        startHome(null);
        // The newest alert dialog must exist and still be on screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
