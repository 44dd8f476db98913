/*
 * Starts MainActivity under Robolectric against a local StoreStub and waits until the first load
 * and the logo have arrived. It then prints the store name and the name and category of every
 * loaded app. StoreClientTest reuses host, waitFor and text.
 */
package com.lornerex.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.StoreStub;

// Runs MainActivity on the stub store, with Robolectric as the host, and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    static StoreStub host() throws Exception {
        StoreStub s = new StoreStub();
        // ApiClient.BASE is static, so it must point at the stub's port before the activity sends
        // its first request.
        ApiClient.BASE = s.base + "api/";
        // Registers Picasso's provider so that Picasso.get() has a context when the adapter and
        // the logo load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return s;
    }

    // Runs the main looper, its clock moving, until the condition holds (10 s at most).
    static void waitFor(BooleanSupplier c) throws Exception {
        // Polls at most 100 rounds. The 20 ms sleep gives ApiClient's thread real time, and
        // idleFor runs the posted callbacks while advancing the paused looper's clock.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A condition still false after the last round fails the test here instead of letting it
        // go on.
        assertTrue(c.getAsBoolean());
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    @Test public void run() throws Exception {
        StoreStub store = host();
        View v = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // Waits for both the hidden progress bar and the logo drawable, since either could be done
        // before the other reply arrives.
        waitFor(() -> v.findViewById(R.id.progressBar).getVisibility() == View.GONE && ((ImageView) v.findViewById(R.id.ivLogo)).getDrawable() != null);
        System.out.println(text(v, R.id.tvStoreName) + " (logo shown)");
        RecyclerView rv = v.findViewById(R.id.recyclerView);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Binds each index into a fresh holder instead of reading the RecyclerView's children,
            // so rows outside the visible area are printed too.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            System.out.println("  " + text(h.itemView, R.id.tvName) + " | " + text(h.itemView, R.id.tvCategory));
        }
        store.stop();
    }
}
