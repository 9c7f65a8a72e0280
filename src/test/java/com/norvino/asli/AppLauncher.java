/*
 * Runs in NATIVE graphics mode, so drawing the decor view into a Bitmap produces real pixels. The
 * ad server is stopped in finally even when loading or drawing fails.
 */
package com.norvino.asli;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import adconfigserver.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (tools/start.sh; the default test run does not pick it up): serves the ad config of
 * stubs/data/adconfig.json, opens MainActivity under Robolectric, waits until the list has loaded,
 * prints the toolbar and each row, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Uses the same port as the tests. If readConfigs throws, no server has been started, so
        // there is nothing to stop.
        AdConfigServer adServer = new AdConfigServer(AppTestSupport.AD_SERVER_PORT,
                AdConfigServer.readConfigs(new File("stubs/data/adconfig.json")));
        try {
            MainActivity activity = AppTestSupport.startHome(null);
            RecyclerView list = activity.findViewById(R.id.listofProgs);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            System.out.println("Toolbar: " + toolbar.getTitle() + " " + ((TextView) activity.findViewById(R.id.toolbar_text)).getText());
            // Every adapter position is printed, ad rows included, and row scrolls to each one so
            // that its holder is bound.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                System.out.println("Row " + i + ": " + AppTestSupport.row(list, i));
            }
            list.scrollToPosition(0);
            // A condition that is already true only runs the final 100 ms idle, which lets the
            // scroll back to the top lay out before drawing.
            AppTestSupport.waitUntil(() -> true);
            View screen = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so the window must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: target/screen.png");
        } finally {
            adServer.stop();
        }
    }
}
