/*
 * Shows a list of posts fetched from a WordPress REST endpoint, with banner and native ads from
 * whichever ad service a remote AdConfig names, and a navigation drawer for search, favorites,
 * sharing and ad-consent settings. onCreate wires the views, then initializeData sends a Volley
 * request whose response is kept in responseData; only after that is the ad configuration fetched,
 * so parsejson runs once the ad service is known. parsejson fills data with DataMembers and
 * attaches a RecyclerAdapter, after which native ads are spliced into data or the adapter is
 * wrapped. In parallel, checkForConsent and requestConsent record the ad-personalization choice in
 * SharedPreferences under ADS_TYPE. A submitted search relaunches this activity with a
 * "search_query" extra.
 */
package com.norvino.asli;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanor.adsconfig.AdConfig;
import com.dortanor.adsconfig.OnAdRetrievedListener;
import com.dortanor.adsconfig.model.Ad;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;
import com.norvino.asli.utils.AdsManager;
import com.norvino.asli.utils.AudienceNetwork;
import com.norvino.asli.utils.TinyDB;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final String ADS_NON_PERSONALIZED = "ADS_NON_PERSONALIZED";
    public static final String ADS_PERSONALIZED = "ADS_PERSONALIZED";
    public static final String ADS_TYPE = "ADS_TYPE";
    public static final int NUMBER_OF_ADS = 5;
    public static final String TAG = "TAG";
    /**
     * URL of the last posts request built by initializeData; static, so every instance overwrites
     * the same value.
     */
    public static String search_url;
    public static String tContent;
    /**
     * Static lists that outlive a single activity instance; each parse appends every post's
     * content and image URL, and the two stay index-aligned because a post without a featured
     * image adds an empty string rather than nothing.
     */
    static ArrayList<String> posts = new ArrayList<>();
    static ArrayList<String> featuringImages = new ArrayList<>();
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private AdConfig adConfig;
    private RelativeLayout adContainer;
    private AdLoader adLoader;
    private RecyclerAdapter adapter;
    private AdsManager adsManager;
    private AudienceNetwork audienceNetwork;
    private ProgressDialog dialog;
    private DrawerLayout drawerLayout;
    private ConsentForm form;
    private NavigationView navigationView;
    private SharedPreferences prefs;
    private String responseData;
    private RecyclerView rview;
    String searchQuery;
    private TinyDB tinyDB;
    private Toolbar toolbar;
    private TextView toolbarTextView;
    private AdView mAdView;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Mixed list of DataMembers and UnifiedNativeAd objects; the RecyclerAdapter receives this
     * same list, so inserting ads here and calling notifyDataSetChanged shows them without a new
     * adapter.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Set together in the AdConfig success callback so at most one of them is true; parsejson uses
     * the pair to pick which native-ad loader runs.
     */
    private boolean isAdmob = false;
    private boolean isFan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tinyDB = new TinyDB(this);
        setContentView(R.layout.activity_main);
        // Forces left-to-right layout whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Indeterminate, non-cancellable progress dialog; it stays up until the Volley error
        // listener or either AdConfig callback dismisses it.
        this.dialog = ProgressDialog.show(this, "", getString(R.string.loading_message), true);

        this.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // setup must run before initializeData, because a search launch writes to toolbarTextView,
        // which setup looks up.
        setup();
        this.navigationView = findViewById(R.id.navbar);
        Menu m = this.navigationView.getMenu();
        // Applies the custom font to every top-level drawer item and to each item of any non-empty
        // submenu.
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    applyFontToMenuItem(subMenu.getItem(j));
                }
            }
            applyFontToMenuItem(item);
        }
        this.rview = findViewById(R.id.listofProgs);
        this.rview.setLayoutManager(new LinearLayoutManager(this));
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.about:
                        Toast.makeText(MainActivity.this, "About Us", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.ads_settings:
                        // The consent form is only offered again to users in the EEA or of unknown
                        // location; everyone else just gets a toast.
                        if (ConsentInformation.getInstance(MainActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            MainActivity.this.requestConsent();
                            break;
                        } else {
                            Toast.makeText(MainActivity.this, R.string.gdpr_message, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case R.id.favorite:
                        Intent intent = new Intent(MainActivity.this.getBaseContext(), FavoritesActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.help:
                        Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.home:
                        Intent homeIntent = new Intent(MainActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every stacked instance, such as search
                        // results, and starts a single fresh list.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainActivity.this.startActivity(homeIntent);
                        break;
                    case R.id.share_app:
                        Toast.makeText(MainActivity.this, "Share App", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        String sAux = "Ckeck out this application :\n";
                        i.putExtra(Intent.EXTRA_SUBJECT, "Share application");
                        // Shares the store listing link built from this app's package name.
                        i.putExtra(Intent.EXTRA_TEXT, sAux + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        MainActivity.this.startActivity(Intent.createChooser(i, "Share via"));
                        break;
                }
                return true;
            }
        });
        initializeData();
        // The search box is the action view of the app_bar_search item in the drawer menu, not of
        // the toolbar.
        final SearchView searchView = (SearchView) this.navigationView.getMenu().findItem(R.id.app_bar_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Each submitted query starts a new MainActivity on top of the current one; that
                // instance reads the extra in initializeData, and back returns to the previous
                // list.
                Intent intent = new Intent(MainActivity.this.getBaseContext(), MainActivity.class);
                intent.putExtra("search_query", query);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
                MainActivity.this.drawerLayout.closeDrawer(GravityCompat.START);
                // Clears and collapses the box so the drawer shows an empty search field next
                // time.
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Runs independently of the posts request; consent results only write the ADS_TYPE
        // preference and do not wait on or trigger the list loading.
        checkForConsent();
    }

    /**
     * Builds the posts URL, with or without a search term, and starts the request chain that ends
     * in parsejson.
     */
    private void initializeData() {
        this.searchQuery = getIntent().getStringExtra("search_query");
        if (this.searchQuery == null) {
            // per_page=100 caps the list at the first hundred posts, _embed=true makes the
            // response carry the embedded featured media that parsejson reads, and categories
            // restricts results to the configured category.
            search_url = getString(R.string.wordpress_domaine_name) + "/index.php?rest_route=/wp/v2/posts&per_page=100&_embed=true&categories=" + getString(R.string.category_id);
        } else {
            this.toolbarTextView.setText(getString(R.string.search) + this.searchQuery);
            // Uri.encode escapes the raw query, so a term like "a b" is sent as "a%20b" and cannot
            // break the query string.
            search_url = getString(R.string.wordpress_domaine_name) + "/index.php?rest_route=/wp/v2/posts&per_page=100&_embed=true&search=" + Uri.encode(this.searchQuery) + "&categories=" + getString(R.string.category_id);
        }

        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.i("Ret:", response);
                MainActivity.this.responseData = response;
                // The response is stored first because the ad callbacks later parse responseData,
                // not this parameter.
                MainActivity.this.getAdsFromServer();
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // On a network error no parsing happens, so the list stays empty and only the
                // error dialog is shown.
                MainActivity.this.dialog.dismiss();
                Toast.makeText(MainActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.connexion_error);
                builder.setMessage(R.string.connexion_error_message);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
        };

        StringRequest stringRequest = new StringRequest(search_url, listener, errorListener);

        // A new RequestQueue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the remote ad configuration and then parses the stored posts; on success the banner
     * service and native ads are set up, on failure the list is parsed with native ads turned off.
     */
    private void getAdsFromServer() {
        Log.e("==>MainActivity", "getting adConfig from server...");
        adConfig = AdConfig.getInstance();

        adConfig.setOnAdRetrievedListener(new OnAdRetrievedListener() {
            @Override
            public void onSuccess(Ad ad) {
                Log.e("==>AdConfig", ad.toString());

                // A suspended configuration shows the redirect dialog, but execution continues and
                // the ads and list are still set up below.
                if (ad.isSuspended()) {
                    adConfig.showRedirectDialog(MainActivity.this, getString(R.string.suspension_message), "I Agree", ad.getRedirectUrl());
                }

                // Saved so the native-ad loaders can read the unit ids later with getObject.
                tinyDB.putObject("ads", ad);

                // init admob if its AdMob
                if (ad.getServiceName().equals("admob")) {
                    setupAdmobAds(ad);
                    isAdmob = true;
                    isFan = false;
                }

                if (ad.getServiceName().equals("fan")) {
                    setupFANAds(ad);
                    isFan = true;
                    isAdmob = false;
                }

                // Called after the flags are set, so parsejson picks the matching native-ad
                // loader.
                parsejson(responseData, true);
                dialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                Log.e("==>AdsConfig", message);
                MainActivity.this.parsejson(MainActivity.this.responseData, false);
                MainActivity.this.dialog.dismiss();
            }
        });
        adConfig.getAd(this);

    }

    /**
     * Creates the AdMob helper with the configured banner and interstitial ids and puts a smart
     * banner into adContainer, which setup must already have found.
     */
    private void setupAdmobAds(Ad ad) {
        adsManager = new AdsManager(this);
        adsManager.initAds(ad.getBannerAd(), ad.getInterstitialAd());
        adsManager.showSmartBannerAd(adContainer);
    }

    /**
     * Same steps as setupAdmobAds, using the AudienceNetwork helper instead.
     */
    private void setupFANAds(Ad ad) {
        audienceNetwork = new AudienceNetwork(this);
        audienceNetwork.initAds(ad.getBannerAd(), ad.getInterstitialAd());
        audienceNetwork.showBanner(adContainer);
    }

    private void setup() {
        this.drawerLayout = findViewById(R.id.drawer);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTextView = findViewById(R.id.toolbar_text);
        setSupportActionBar(this.toolbar);
        // The toggle links the toolbar's navigation button to the drawer; syncState makes the icon
        // match the drawer's current open state.
        this.actionBarDrawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.app_name, R.string.app_name);
        this.drawerLayout.addDrawerListener(this.actionBarDrawerToggle);
        this.actionBarDrawerToggle.syncState();
        adContainer = findViewById(R.id.mainAdcontainer);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; on the main list it asks before finishing, while on a
        // search-result instance it returns to the previous screen.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (this.searchQuery == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.quit_confirmation_message).setCancelable(false).setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            }).setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecks every drawer item so no selection stays highlighted after returning from
        // another screen.
        for (int i = 0; i < this.navigationView.getMenu().size(); i++) {
            this.navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Turns the posts JSON array into DataMembers appended to data, attaches a RecyclerAdapter,
     * then optionally starts native ads for the active service. Any exception stops parsing at
     * that point and is only printed; if it occurs inside the loop, the adapter line is never
     * reached.
     */
    private void parsejson(String response, boolean loadNativeAds) {
        this.tinyDB.getListInt("favorites");
        int i = 0;
        try {
            JSONArray postArray = new JSONArray(response);
            // Each element must have title.rendered, id, content.rendered and link, otherwise the
            // getters throw and the outer catch ends the parse.
            while (i < postArray.length()) {
                DataMembers dm = new DataMembers();
                JSONObject post = (JSONObject) postArray.get(i);
                JSONObject title = (JSONObject) post.get("title");
                JSONObject content = (JSONObject) post.get("content");

                dm.postTitle = title.getString("rendered");
                dm.postId = post.getInt("id");
                // Strips one fixed literal string from the rendered HTML before the content is
                // stored.
                dm.postCode = content.getString("rendered").replace("\u0627\u0636\u063a\u0637 \u0639\u0644\u0649 \u0627\u0644\u0632\u0631 \u0627\u0644\u062a\u0627\u0644\u064a \u0644\u0627\u0643\u0645\u0627\u0644 \u0627\u0644\u0642\u0631\u0627\u0626\u0629 &#8230;", "");
                posts.add(dm.postCode);
                dm.posturl = post.getString("link");

                String imgUrl;

                try {
                    // Reads _embedded, then wp:featuredmedia[0], then source_url; if any step is
                    // absent a JSONException falls through to the placeholder image below.
                    imgUrl = ((JSONObject) ((JSONArray) ((JSONObject) post.get("_embedded")).get("wp:featuredmedia")).get(0)).getString("source_url");
                    featuringImages.add(imgUrl);
                } catch (JSONException e) {
                    imgUrl = "http://localsplashcdn.wpengine.netdna-cdn.com/wp-content/uploads/2013/04/The-page-wont-load.png";
                    featuringImages.add("");
                }

                dm.imgurl = imgUrl;
                data.add(dm);

                i++;
            }

            // The adapter shares the data list, which the native-ad code later extends in place.
            adapter = new RecyclerAdapter(this, data);
            rview.setAdapter(adapter);

            if (loadNativeAds) {
                Log.e("==>MainActivity", "json data parsed success! loading native ads");
                Log.e("==>ads report: ", isAdmob ? "is admob" : "not admob");
                Log.e("==>ads report: ", isFan ? "is fan" : "not fan");

                // Because the flags are set as a pair, at most one of these two branches runs.
                if (isAdmob && !isFan) {
                    loadAdmobNativeAds();
                    Log.e("==>parser", "its an admob! loading it....");
                }

                if (!isAdmob && isFan) {
                    loadFanNativeAds();
                    Log.e("==>parser", "its an FAN! loading it....");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the existing adapter in FBNativeAdAdapter with an item interval of 3 and swaps it onto
     * the RecyclerView, rather than inserting ads into data.
     */
    private void loadFanNativeAds() {
        Ad ad = tinyDB.getObject("ads", Ad.class);

        String nativeAdId = "";
        if (ad != null && ad.getNativeAd() != null) {
            nativeAdId = ad.getNativeAd();
        }

        FBNativeAdAdapter adapter = FBNativeAdAdapter.Builder.with(nativeAdId, this.adapter).adItemInterval(3).build();
        rview.setAdapter(adapter);
        rview.invalidate();
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets again on every call, once per menu item.
        Typeface font = Typeface.createFromAsset(getAssets(), "ElMessiri-SemiBold.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Asks the consent SDK for the stored status under the configured publisher id. A known choice
     * is saved into the preferences; UNKNOWN opens the form only for EEA or unknown-location
     * users, and treats everyone else as personalized.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
        String[] publisherIds = new String[]{getResources().getString(R.string.publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d("ads_type", "Showing Personalized ads");
                        MainActivity.this.showPersonalizedAds();
                        return;
                    case NON_PERSONALIZED:
                        Log.d("ads_type", "Showing Non-Personalized ads");
                        MainActivity.this.showNonPersonalizedAds();
                        return;
                    case UNKNOWN:
                        Log.d("ads_type", "Requesting Consent");
                        if (ConsentInformation.getInstance(MainActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            MainActivity.this.requestConsent();
                            return;
                        } else {
                            MainActivity.this.showPersonalizedAds();
                            return;
                        }
                    default:
                        return;
                }
            }

            // On failure nothing is written, so any earlier ADS_TYPE value stays in effect.
            public void onFailedToUpdateConsentInfo(String s) {
            }
        });
    }

    private void requestConsent() {
        // If privacy_url does not parse, the exception is printed and the builder receives a null
        // URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.form = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            public void onConsentFormLoaded() {
                Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                // The form is shown only once loading finishes, since form.load below is
                // asynchronous.
                MainActivity.this.showForm();
            }

            public void onConsentFormOpened() {
                Log.d(TAG, "Requesting Consent: onConsentFormOpened");
            }

            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                // Choosing ad-free returns without saving an ADS_TYPE value.
                if (userPrefersAdFree) {
                    Log.d(TAG, "Requesting Consent: User prefers AdFree");
                    return;
                }
                Log.d(TAG, "Requesting Consent: Requesting consent again");
                switch (consentStatus) {
                    case PERSONALIZED:
                        MainActivity.this.showPersonalizedAds();
                        return;
                    case NON_PERSONALIZED:
                        MainActivity.this.showNonPersonalizedAds();
                        return;
                    // A form closed with the status still UNKNOWN is stored as non-personalized.
                    case UNKNOWN:
                        MainActivity.this.showNonPersonalizedAds();
                        return;
                    default:
                        return;
                }
            }

            public void onConsentFormError(String errorDescription) {
                Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        // Loading is started after the listener is set up, so onConsentFormLoaded can show the
        // form.
        this.form.load();
    }

    private void showPersonalizedAds() {
        // Same preferences file as this.prefs.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(ADS_TYPE, ADS_PERSONALIZED).apply();
    }

    private void showNonPersonalizedAds() {
        // Writes the same preference key as showPersonalizedAds, so the most recent choice
        // overwrites the earlier one.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(ADS_TYPE, ADS_NON_PERSONALIZED).apply();
    }

    /**
     * "npa" set to "1" is the Google Mobile Ads request extra that asks for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private void showForm() {
        if (this.form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (this.form != null) {
            Log.d(TAG, "Showing consent form");
            this.form.show();
            return;
        }
        Log.d(TAG, "Not Showing consent form");
    }

    private void insertAdsToAdapterItems() {
        // With no ads loaded there is nothing to insert, and the early return also avoids dividing
        // by zero below.
        if (this.mNativeAds.size() <= 0) {
            return;
        }
        Log.e("==>Main", "data before offset: " + data.size());
        // Spreads ads through the list: with 100 posts and 5 ads the offset is 20, giving insert
        // positions 0, 20, 40, 60 and 80, each counted after the earlier insertions. If there are
        // more ads than posts the offset is 0 and every ad goes to position 0.
        int offset = data.size() / this.mNativeAds.size();
        int index = 0;
        for (UnifiedNativeAd ad : this.mNativeAds) {
            this.data.add(index, ad);
            index += offset;
        }

        this.adapter.notifyDataSetChanged();
        rview.invalidate();
        Log.e("==>Main", "data after offset: " + data.size());
    }

    /**
     * Requests up to NUMBER_OF_ADS native ads from the AdMob unit stored in TinyDB; each loaded ad
     * is collected, and when the loader reports it is done, the whole batch is inserted into data
     * at once.
     */
    private void loadAdmobNativeAds() {
        Log.e("==>NativeAd", "getting native ads... data now has: " + data.size() + " items.");
        Ad ad = tinyDB.getObject("ads", Ad.class);

        String nativeAdCode = "";
        if (ad != null && ad.getNativeAd() != null) {
            nativeAdCode = ad.getNativeAd();
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdCode);
        adLoader =
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // isLoading turns false only after the last ad of the batch responds, so
                        // insertion runs once per batch instead of once per ad.
                        if (!adLoader.isLoading()) {
                            insertAdsToAdapterItems();
                        }
                    }
                }).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                                // A failed request still counts toward finishing the batch, so the
                                // ads that did load are inserted even if the last request fails.
                                if (!adLoader.isLoading()) {
                                    insertAdsToAdapterItems();
                                }
                            }
                        }).build();

        // As for the banner, the user's non-personalized choice goes with the request.
        adLoader.loadAds(AdsManager.buildAdRequest(this), NUMBER_OF_ADS);
    }


}
