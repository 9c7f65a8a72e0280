/*
 * Lists the user's favorite posts. It downloads up to 100 posts of one WordPress category through
 * the REST API with Volley, keeps only those whose ids are in the favorites integer list stored
 * through TinyDB, and shows them in a RecyclerView. A progress dialog covers the request and is
 * dismissed on both success and error; an error shows an alert instead of a list. In parallel it
 * asks the shared AdConfig for the ad setup and builds a banner and interstitial helper the same
 * way the detail screen does.
 */
package com.norvino.asli;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.norvino.asli.utils.AdsManager;
import com.norvino.asli.utils.AudienceNetwork;
import com.norvino.asli.utils.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends AppCompatActivity {

    private ProgressDialog dialog;
    private String apiUrl;
    private SharedPreferences prefs;
    private RequestQueue requestQueue;
    /**
     * Static, and only appended to here. parseJSON adds one entry per fetched post, favorite or
     * not, holding the image URL or an empty string when there is none.
     */
    static ArrayList<String> featuringImages = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdConfig adConfig;
    private AdsManager adsManager;
    private AudienceNetwork audienceNetwork;
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // Forces a right-to-left layout for this screen regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        tinyDB = new TinyDB(this);

        // toolbar fancy stuff
        Toolbar toolbar = findViewById(R.id.details_toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.favorite_list));

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        getAdsFromServer();

        // Setup the list holding the favorite posts
        recyclerView = findViewById(R.id.favorites_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Showing progress dialog before making http request
        apiUrl = getString(R.string.wordpress_domaine_name)
                + "/index.php?rest_route=/wp/v2/posts&per_page=100&_embed=true&categories=" + getString(R.string.category_id);
        // Indeterminate, and shown before the request is queued, so it stays visible until one of
        // the two Volley callbacks dismisses it.
        dialog = ProgressDialog.show(FavoritesActivity.this, "", getString(R.string.loading_message), true);

        StringRequest stringRequest = new StringRequest(apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Ret:", response);
                // Volley delivers this callback on the main thread, so parseJSON can set the
                // adapter directly.
                parseJSON(response);

                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or HTTP error no list is shown, and the alert's OK button only
                // closes the alert.
                dialog.dismiss();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(FavoritesActivity.this);
                alertDialog.setTitle(R.string.connexion_error);
                alertDialog.setMessage(R.string.connexion_error_message);
                alertDialog.setPositiveButton(R.string.ok, null);
                alertDialog.show();
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        // Adding request to request queue
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // The queue is this screen's own, so its worker threads stop with it.
        requestQueue.stop();
        super.onDestroy();
    }

    private void getAdsFromServer() {
        adConfig = AdConfig.getInstance();
        adConfig.setOnAdRetrievedListener(new OnAdRetrievedListener() {
            @Override
            public void onSuccess(Ad ad) {
                // Same handling as the detail screen: the Ad is stored under ads, then admob or
                // fan picks the helper, and any other service name shows nothing.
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
        adConfig.getAd(FavoritesActivity.this);
    }

    private void setupAdmobAds(Ad ad) {
        adsManager = new AdsManager(this);
        RelativeLayout adContainer = findViewById(R.id.favAdContainer);
        adsManager.initAds(ad.getBannerAd(),ad.getInterstitialAd());
        adsManager.showSmartBannerAd(adContainer);
    }

    private void setupFanAds(Ad ad) {
        audienceNetwork = new AudienceNetwork(this);
        RelativeLayout adContainer = findViewById(R.id.favAdContainer);
        audienceNetwork.initAds(ad.getBannerAd(),ad.getInterstitialAd());
        audienceNetwork.showBanner(adContainer);
    }

    /**
     * Parses the WordPress posts array into DataMembers, reading title.rendered, id,
     * content.rendered and link. A missing field or wrong type throws and is caught at the end,
     * which leaves the adapter unset so the list stays empty.
     */
    private void parseJSON(String json) {

        // Creating a list of objects DataMembers, which represents our php posts entries
        List<Object> favoritePosts = new ArrayList<>();
        DataMembers dm;
        // The favorites list is read again on every parse, so ids added on another screen appear
        // the next time this screen loads.
        TinyDB tinydb = new TinyDB(getBaseContext());
        // Recover list from SharedPreferences
        ArrayList<Integer> favoriteList = tinydb.getListInt("favorites");
        try {
            // Transform the JSON to JSONArray
            JSONArray postArray = new JSONArray(json);
            for (int i = 0; i < postArray.length(); i++) {
                dm = new DataMembers();

                JSONObject post = (JSONObject) postArray.get(i);

                Log.i("Imported: ", Integer.toString(post.getInt("id")));

                JSONObject title = (JSONObject) post.get("title");
                Log.i("Imported: ", title.getString("rendered"));

                JSONObject content = (JSONObject) post.get("content");
                dm.postTitle = title.getString("rendered");
                dm.postId = post.getInt("id");
                // A fixed trailing phrase followed by an ellipsis entity is cut from the body text
                // before it is stored.
                dm.postCode = content.getString("rendered").replace("اضغط على الزر التالي لاكمال القراءة &#8230;","");
                Log.i("Rednnn",dm.postCode);
                Log.i("Imported: ", post.getString("link"));

                dm.posturl = post.getString("link");

                // Creates a string containing image url
                String image = "http://localsplashcdn.wpengine.netdna-cdn.com/wp-content/uploads/2013/04/The-page-wont-load.png";
                // Checks if post contains an featuring image
                try {
                    // The featured image is read from _embedded, then wp:featuredmedia, then its
                    // first element's source_url. A missing key or an empty array throws
                    // JSONException, which leaves the placeholder in imgurl but records an empty
                    // string in featuringImages.
                    JSONObject imgobj = (JSONObject) post.get("_embedded");
                    JSONArray imgjr = (JSONArray) imgobj.get("wp:featuredmedia");
                    JSONObject imgJson = (JSONObject) imgjr.get(0);
                    image = imgJson.getString("source_url");
                    featuringImages.add(image);
                    Log.d("image_url", image);
                } catch (JSONException e) {
                    featuringImages.add("");
                    Log.d("image_url", "No featuring image.");
                }

                dm.imgurl = image;
                // Autoboxing lets contains compare ids by value. With favorites [12, 40] and posts
                // 40, 7, 12 in API order, the list holds posts 40 and 12 in that order. Favorites
                // outside the first 100 posts of the category never appear.
                if (favoriteList.contains(dm.postId)) {
                    favoritePosts.add(dm);
                }
            }

            recyclerView.setAdapter(new RecyclerAdapter(FavoritesActivity.this, favoritePosts));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Create extras bundle with the "npa" parameter
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
