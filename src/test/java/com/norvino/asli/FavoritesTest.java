/*
 * Robolectric tests of favourites. One marks posts in the home list, then checks
 * FavoritesActivity's list, its right-to-left layout, its banner, and unmarking. The other stops
 * WordPress through the script and checks the connection error. Every test runs against a fresh
 * admob ad server that setUp starts and tearDown stops.
 */
package com.norvino.asli;

import static com.norvino.asli.AppTestSupport.dialogWithMessage;
import static com.norvino.asli.AppTestSupport.loadedList;
import static com.norvino.asli.AppTestSupport.row;
import static com.norvino.asli.AppTestSupport.texts;
import static com.norvino.asli.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import adconfigserver.AdConfigServer;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The favourite toggle, TinyDB's "favorites" list and FavoritesActivity. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private AdConfigServer adServer;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.consentGiven();
        // An admob config, so that the favourites screen gets a banner too.
        adServer = AppTestSupport.startAdServer(AppTestSupport.adConfig("admob", false));
    }

    @After
    public void tearDown() {
        adServer.stop();
    }

    private static CheckBox favorite(RecyclerView list, int position) {
        // Binds the row first so that its checkbox can be found.
        row(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favorite);
    }

    private static FavoritesActivity openFavorites(Intent intent) {
        return Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
    }

    @Test
    public void markedPostsAreListedInFavoritesUntilUnmarked() throws Exception {
        MainActivity home = AppTestSupport.startHome(null);
        // 5 native ads, then City lights, Mountain walk, Old harbour.
        RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 8);
        // Clicking toggles the checkbox, whose listener writes the post id into TinyDB's favorites
        // list.
        favorite(list, 5).performClick();
        favorite(list, 7).performClick();

        ((NavigationView) home.findViewById(R.id.navbar)).getMenu().performIdentifierAction(R.id.favorite, 0);
        // The drawer's Favorites item starts FavoritesActivity, and its intent is reused later to
        // open the screen again.
        Intent intent = shadowOf(home).getNextStartedActivity();
        FavoritesActivity favorites = openFavorites(intent);
        // Only the two marked posts are listed, with no ad rows.
        RecyclerView favoriteList = loadedList(favorites.findViewById(R.id.favorites_recycler), 2);
        assertEquals("City lights | Favorite", row(favoriteList, 0));
        assertEquals("Old harbour | Favorite", row(favoriteList, 1));
        assertTrue(favorite(favoriteList, 0).isChecked());
        // The favourites window is laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, favorites.getWindow().getDecorView().getLayoutDirection());
        RelativeLayout banner = favorites.findViewById(R.id.favAdContainer);
        waitUntil(() -> "Ad".equals(texts(banner)));

        // Unchecking here removes the id, so a newly opened FavoritesActivity must list only Old
        // harbour.
        favorite(favoriteList, 0).performClick();
        favoriteList = loadedList(openFavorites(intent).findViewById(R.id.favorites_recycler), 1);
        assertEquals("Old harbour | Favorite", row(favoriteList, 0));
    }

    @Test
    public void unreachableWordPressShowsTheConnectionError() throws Exception {
        // With WordPress down, the favourites screen's load must fail.
        AppTestSupport.wordpress("stop");
        try {
            FavoritesActivity favorites = openFavorites(null);
            dialogWithMessage(favorites.getString(R.string.connexion_error_message));
        } finally {
            // Restarted in finally so that later tests find WordPress running.
            AppTestSupport.wordpress("start");
        }
    }
}
