/*
 * Displays a single post whose title, link, HTML body, image and list index arrive as intent
 * extras. The body is rendered in a WebView, wrapped with an asset stylesheet, web fonts and an
 * optional featured image. onCreate also asks the shared AdConfig for the ad setup, and the
 * returned service name picks either the AdsManager or the AudienceNetwork banner. Whichever
 * helper was created shows its interstitial on back, and the menu shares the title and link as
 * plain text.
 */
package com.norvino.asli;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortanor.adsconfig.AdConfig;
import com.dortanor.adsconfig.OnAdRetrievedListener;
import com.dortanor.adsconfig.model.Ad;
import com.norvino.asli.utils.AdsManager;
import com.norvino.asli.utils.AudienceNetwork;
import com.norvino.asli.utils.TinyDB;

public class DetailActivity extends AppCompatActivity {

    private WebView webView;
    private String postTitle;
    private ProgressDialog dialog;
    private String postUrl;
    private TextView toolbarText;
    private SharedPreferences prefs;
    private TinyDB tinyDB;
    private AdsManager adsManager;
    private AdConfig adConfig;
    private AudienceNetwork audienceNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        tinyDB = new TinyDB(this);
        Toolbar toolbar = findViewById(R.id.details_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The title and url are kept in fields because the share action reads them later.
        postTitle = getIntent().getStringExtra("post_title");
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(postTitle);
        postUrl = getIntent().getStringExtra("url");
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Registered before the WebView is loaded. The ad answer arrives asynchronously and only
        // touches the ad container and the ad helper fields.
        getAdsFromServer();

        webView = findViewById(R.id.webview);

        Intent nextScreen = getIntent();
        nextScreen.getStringExtra("url");
        String imgurl = nextScreen.getStringExtra("post_image");
        int contentIndex = nextScreen.getIntExtra("content_index", 0);
        String postData = nextScreen.getStringExtra("post_data");
        Log.d("html",postData);
        String html = "";

        // The image block is added only when MainActivity.featuringImages holds a non-empty entry
        // at content_index, which defaults to 0. The image source is the post_image extra,
        // HTML-escaped so a quote in the URL is escaped rather than closing the src attribute; a
        // null extra becomes the text "null" through String.valueOf.
        if (!MainActivity.featuringImages.get(contentIndex).equals("")) {
            html = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" +
                    "<meta name=\"viewport\" content=\"initial-scale=1.0\">" +
                    "<link href=\"https://fonts.googleapis.com/css?family=Cairo|Tajawal\" rel=\"stylesheet\">\n" +
                    "<div class=\"container\">" +
                    "<img src=\"" + TextUtils.htmlEncode(String.valueOf(imgurl)) + "\" class=\"featuring_img\">" +
                    postData + "</div>";
        } else {
            html =
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" +
                            "<meta name=\"viewport\" content=\"initial-scale=1.0\">" +
                            "<link href=\"https://fonts.googleapis.com/css?family=Cairo|Tajawal\" rel=\"stylesheet\">\n" +
                            "<div class=\"container\">" + postData + "</div>";
        }

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setScrollContainer(false);

        // With the asset folder as base URL, the relative style.css link resolves to the
        // stylesheet bundled with the app.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private void getAdsFromServer() {
        adConfig = AdConfig.getInstance();
        adConfig.setOnAdRetrievedListener(new OnAdRetrievedListener() {
            @Override
            public void onSuccess(Ad ad) {
                // The Ad is stored under the key ads before any check. AdConfig's own path calls
                // onSuccess only with a non-null ad, so the null test passes there. A service name
                // other than admob or fan stores the config but shows no banner.
                tinyDB.putObject("ads",ad);
                if (ad != null){
                    if (ad.getServiceName().equals("admob")) {
                        setupAdmobAds(ad);
                    }
                    if (ad.getServiceName().equals("fan")){
                        setupFanAds(ad);
                    }
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
        adConfig.getAd(DetailActivity.this);
    }

    /**
     * Both setup methods assign the helper field that onBackPressed checks. Until the ad answer
     * arrives, both fields are null and back navigates without an interstitial.
     */
    private void setupAdmobAds(Ad ad) {
        adsManager = new AdsManager(this);
        RelativeLayout adContainer = findViewById(R.id.detailAdContainer);
        adsManager.initAds(ad.getBannerAd(),ad.getInterstitialAd());
        adsManager.showSmartBannerAd(adContainer);
    }

    private void setupFanAds(Ad ad) {
        audienceNetwork = new AudienceNetwork(this);
        RelativeLayout adContainer = findViewById(R.id.detailAdContainer);
        audienceNetwork.initAds(ad.getBannerAd(),ad.getInterstitialAd());
        audienceNetwork.showBanner(adContainer);
    }

    @Override
    public void onBackPressed() {
        // At most one helper is set, since the service name cannot equal both admob and fan, so
        // the else branch only matters when the AudienceNetwork path ran. The interstitial is
        // requested before super finishes the screen.
        if (adsManager != null) {
            adsManager.showInterstitial();
        } else if (audienceNetwork != null) {
            audienceNetwork.showInterstitialAd();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the default handling. The share text is title,
        // space-colon-space, link; for example title "Tea" and url "u" give "Tea : u".
        if (item.getItemId() == R.id.share_post) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share post :");
            shareIntent.putExtra(Intent.EXTRA_TEXT, postTitle + " : " + postUrl);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
            Log.d("TAG", postTitle + " : " + postUrl);
        }
        return super.onOptionsItemSelected(item);
    }

    // Create extras bundle with the "npa" parameter

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
