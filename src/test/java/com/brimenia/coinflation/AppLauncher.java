/*
 * Drives the whole home screen under Robolectric's native graphics in a fixed 400 by 800 dp
 * window. It polls the main looper while the background tasks run, then writes the visible prices,
 * the update line and the ad cards to standard output. Last, it renders the decor view to a PNG.
 */
package com.brimenia.coinflation;

import static com.brimenia.coinflation.MainActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host here, Robolectric, does: MainActivity from the manifest, then waits
 * for the price sync and the ads, prints what the home screen shows and saves target/home.png.
 * Not a test: the README's start command runs it (with the stub server running).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView carousel = activity.findViewById(R.id.adsCarousel);
        try {
            // A timeout is caught rather than failing the run, so the printout and screenshot
            // still happen with whatever the screen shows.
            TestSupport.waitFor(() -> TestSupport.app().getMetalPriceDetail() != null
                    && carousel.getAdapter() != null && carousel.getAdapter().getItemCount() > 0);
        } catch (AssertionError timedOut) {
            System.out.println("No prices or ads arrived: is the stub server running?");
        }
        // Two more seconds of sleeping and idling give worker threads time to post pictures and
        // layout passes, since idle alone runs only what is already queued.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }

        System.out.println("== " + activity.getTitle());
        System.out.println("Silver " + text(activity, R.id.SilverPrice) + " " + text(activity, R.id.SilverPriceChange));
        System.out.println("Gold   " + text(activity, R.id.GoldPrice) + " " + text(activity, R.id.GoldPriceChange));
        System.out.println(text(activity, R.id.UpdatedDate));
        // Only the cards the RecyclerView has laid out as children are printed, which may be fewer
        // than the adapter's items.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View card = carousel.getChildAt(i);
            System.out.println("Ad: " + ((TextView) card.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) card.findViewById(R.id.price)).getText());
        }

        // The decor view covers the action bar as well as the content, so the PNG shows the full
        // window; FileOutputStream throws if the target directory does not exist.
        View decor = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
