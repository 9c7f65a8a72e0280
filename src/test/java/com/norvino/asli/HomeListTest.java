/*
 * Drives MainActivity and DetailActivity under Robolectric against the seeded WordPress, checking
 * what each screen shows and which intents it fires. Each test starts a home screen with
 * startHome, passing null for the plain list or an intent carrying "search_query". It then gets
 * the list from loadedList with the row count it expects and reads rows as text with row.
 * Robolectric only records the activities that the app starts, so a test takes the next started
 * intent from the shadow and builds the target activity from it itself. Native graphics mode lets
 * decoded images and a drawn drawer be checked pixel by pixel.
 */
package com.norvino.asli;

import static com.norvino.asli.AppTestSupport.dialogWithMessage;
import static com.norvino.asli.AppTestSupport.loadedList;
import static com.norvino.asli.AppTestSupport.row;
import static com.norvino.asli.AppTestSupport.startHome;
import static com.norvino.asli.AppTestSupport.waitUntil;
import static com.norvino.asli.AppTestSupport.wordpress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home list, search, posts, the drawer and back against the seeded WordPress, with no ad config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListTest {
    /**
     * Centre pixel of the first post's featured image in the form centerPixel returns: eight hex
     * digits, alpha first.
     */
    private static final String BLUE = "ff1565c0";

    @Before
    public void setUp() {
        AppTestSupport.consentGiven();
    }

    /**
     * Gives the middle pixel of the row's post image as ARGB hex. For example, an opaque pure
     * white pixel, 0xFFFFFFFF, gives "ffffffff". Callers can poll this while an image is still
     * loading and compare the result as text.
     */
    private static String centerPixel(RecyclerView list, int position) {
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.post_image);
        // An image with no bitmap behind it gives "" rather than throwing, so the waitUntil in the
        // first test keeps polling instead of failing.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return "";
        }
        android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // toHexString drops leading zeros, so a fully transparent pixel gives "0"; an opaque pixel
        // always gives eight digits.
        return Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void homeListShowsTheCategoryPostsNewestFirstWithTheirImages() throws Exception {
        MainActivity activity = startHome(null);
        RecyclerView list = loadedList(activity.findViewById(R.id.listofProgs), 3);
        // Some dialog has been shown by this point, and it must no longer be showing once the list
        // has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("City lights | Favorite", row(list, 0));
        assertEquals("Mountain walk | Favorite", row(list, 1));
        assertEquals("Old harbour | Favorite", row(list, 2));
        // Images load asynchronously, so this polls until the first row shows the expected centre
        // colour instead of asserting once.
        waitUntil(() -> BLUE.equals(centerPixel(list, 0)));
        // Mountain walk has no featured image: the placeholder URL can't load here, so the grey
        // placeholder stays.
        assertEquals("ff9e9e9e", centerPixel(list, 1));
    }

    @Test
    public void unreachableWordPressShowsTheConnectionError() throws Exception {
        // Takes the seeded server down for this test only. The finally block brings it back even
        // if an assertion fails, so later tests still find it.
        wordpress("stop");
        try {
            MainActivity activity = startHome(null);
            Dialog dialog = dialogWithMessage(activity.getString(R.string.connexion_error_message));
            assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
            assertEquals(activity.getString(R.string.ok), ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
            // After a failed load no adapter is ever set on the list.
            assertEquals(null, ((RecyclerView) activity.findViewById(R.id.listofProgs)).getAdapter());
        } finally {
            wordpress("start");
        }
    }

    @Test
    public void searchOpensAListOfTheMatchingPostsUnderTheQuery() throws Exception {
        MainActivity home = startHome(null);
        NavigationView drawerMenu = home.findViewById(R.id.navbar);
        // The search field is an action view in the drawer's menu, not in the toolbar.
        SearchView searchView = (SearchView) drawerMenu.getMenu().findItem(R.id.app_bar_search).getActionView();
        // Submitting the query, rather than only typing it, is what starts the search intent.
        searchView.setQuery("glacier", true);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals("glacier", search.getStringExtra("search_query"));

        // The recorded search intent is fed back into a new MainActivity, which becomes the
        // results screen.
        MainActivity results = startHome(search);
        RecyclerView list = loadedList(results.findViewById(R.id.listofProgs), 1);
        assertEquals("Search: glacier", ((TextView) results.findViewById(R.id.toolbar_text)).getText().toString());
        // Only "Mountain walk" matches, because its content contains "past a glacier", as the
        // detail test checks.
        assertEquals("Mountain walk | Favorite", row(list, 0));
    }

    @Test
    public void aTappedPostOpensWithItsContentAndShares() throws Exception {
        MainActivity home = startHome(null);
        RecyclerView list = loadedList(home.findViewById(R.id.listofProgs), 3);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records an intent, so the detail screen is built from it here.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("City lights", ((TextView) detail.findViewById(R.id.toolbar_text)).getText().toString());
        // The shadow keeps the HTML last passed to loadDataWithBaseURL, so the page can be checked
        // without rendering it.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message so that a mismatch shows the whole page. The
        // featured image must be inlined as an img tag with class featuring_img.
        assertTrue(html, html.contains("href=\"style.css\"") && html.contains("The city lights up")
                && html.contains("<img src=\"http://127.0.0.1:8089/wp-content/uploads/blue.png\" class=\"featuring_img\">"));

        // Calls the menu handler directly with a fake item, with no real options menu involved.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_post));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, " : ", and then the post's link.
        assertEquals("City lights : http://127.0.0.1:8089/?p=7", share.getStringExtra(Intent.EXTRA_TEXT));

        // The same home list is reused; the second row is the post with no featured image.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // A post without a featured image gets no featuring_img tag at all.
        assertTrue(html, html.contains("past a glacier") && !html.contains("featuring_img"));
    }

    @Test
    public void drawerEntriesAreInTheMenuFontAndDoTheirJobs() throws Exception {
        MainActivity activity = startHome(null);
        Menu menu = ((NavigationView) activity.findViewById(R.id.navbar)).getMenu();
        // Every drawer title must carry exactly one CustomTypefaceSpan. Zero spans would mean the
        // title lacks the menu font, and two would mean the font was applied twice.
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        }
        // Runs the item as a tap would.
        menu.performIdentifierAction(R.id.about, 0);
        assertEquals("About Us", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.help, 0);
        assertEquals("Help", ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(R.id.home, 0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly, so home opens as a new task that replaces the old one and
        // has no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        menu.performIdentifierAction(R.id.share_app, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is fixed: it must finish with the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.norvino.asli"));
    }

    @Test
    public void backClosesTheDrawerAsksBeforeQuittingAndLeavesASearch() throws Exception {
        MainActivity activity = startHome(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Opens the drawer without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must close it instead of asking to quit.
        activity.onBackPressed();
        // The drawer slides shut as it is drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                drawer.getWidth(), drawer.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Each poll draws the window once more, which moves the closing drawer along until it is
        // shut.
        waitUntil(() -> {
            activity.getWindow().getDecorView().draw(canvas);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog quit = (AlertDialog) dialogWithMessage(activity.getString(R.string.quit_confirmation_message));
        // Cancelling the quit prompt must leave the activity running. The dismissal is awaited
        // because it may not be immediate.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !quit.isShowing());
        assertFalse(activity.isFinishing());
        // Back asks again, and this time the positive button confirms.
        activity.onBackPressed();
        ((AlertDialog) dialogWithMessage(activity.getString(R.string.quit_confirmation_message)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);

        // A search screen is left at once on back, with no quit prompt, unlike the home list.
        MainActivity search = startHome(new Intent().putExtra("search_query", "glacier"));
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
