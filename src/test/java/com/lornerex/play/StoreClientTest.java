/*
 * Drives MainActivity and SearchActivity under Robolectric against a fresh StoreStub for each
 * test. Visible state is checked through view visibility, adapter counts and the texts of laid-out
 * rows. Replies come from ApiClient's background thread through the main looper, so each check
 * polls with Launcher.waitFor. Tests that change ApiClient.BASE rely on setUp resetting it through
 * Launcher.host.
 */
package com.lornerex.play;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lornerex.play.Launcher.text;
import static com.lornerex.play.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.StoreStub;

// MainActivity and SearchActivity on the stub store: 24 apps, 4 of them Educación, none Deportes.
@RunWith(RobolectricTestRunner.class)
public class StoreClientTest {

    private StoreStub store;

    @Before public void setUp() throws Exception { store = Launcher.host(); }

    @After public void tearDown() { store.stop(); }

    private static MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    private static int count(Activity a) { return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); }

    private static int shown(Activity a, int id) { return a.findViewById(id).getVisibility(); }

    /**
     * Reads only the rows the RecyclerView has laid out as children, unlike count, which reports
     * every loaded item.
     */
    private static List<String> items(Activity a, int id) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(text(rv.getChildAt(i), id));
        return l;
    }

    @Test public void catalogue() throws Exception {
        MainActivity a = start();
        // 20 is the first page of the stub's 24 apps, and waiting for laid-out rows as well makes
        // the get(0) below safe.
        waitFor(() -> count(a) == 20 && !items(a, R.id.tvName).isEmpty());
        assertEquals(GONE, shown(a, R.id.progressBar));
        assertEquals("Ajedrez Pro", items(a, R.id.tvName).get(0));
    }

    @Test public void branding() throws Exception {
        ImageView logo = start().findViewById(R.id.ivLogo);
        waitFor(() -> logo.getDrawable() != null);
        assertEquals(VISIBLE, logo.getVisibility());
        assertEquals(StoreStub.NAME, text(logo.getRootView(), R.id.tvStoreName));
    }

    @Test public void categories() throws Exception {
        MainActivity a = start();
        ViewGroup cg = a.findViewById(R.id.chipCategories);
        Checkable todas = (Checkable) cg.getChildAt(0);
        // The test reaches categories by position. Index 0 starts checked, index 2 must yield
        // exactly four Educación rows, and index 13 must yield none.
        assertEquals(15, cg.getChildCount());
        assertTrue(todas.isChecked());
        waitFor(() -> count(a) == 20);
        cg.getChildAt(2).performClick();
        // Compares the whole laid-out category column, so it also fails if any row of the
        // unfiltered list is still shown.
        waitFor(() -> items(a, R.id.tvCategory).equals(Collections.nCopies(4, "Educación")));
        assertFalse(todas.isChecked());
        cg.getChildAt(13).performClick();
        waitFor(() -> shown(a, R.id.layoutEmpty) == VISIBLE);
        cg.getChildAt(0).performClick();
        waitFor(() -> count(a) == 20 && shown(a, R.id.layoutEmpty) == GONE);
    }

    @Test public void pagingAndRefresh() throws Exception {
        MainActivity a = start();
        waitFor(() -> count(a) == 20);
        ((RecyclerView) a.findViewById(R.id.recyclerView)).scrollToPosition(19);
        // Scrolling to row 19 is expected to fetch page 2, whose 4 apps bring the count from 20 to
        // 24.
        waitFor(() -> count(a) == 24);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
        // reflection and called directly, in place of a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipeRefresh))).onRefresh();
        // Back to 20 means the refresh replaced both pages with page 1 instead of appending to
        // them.
        waitFor(() -> count(a) == 20);
    }

    @Test public void errorsAndRetry() throws Exception {
        // Port 1 on localhost normally refuses connections, so the load fails before any HTTP
        // reply.
        ApiClient.BASE = "http://127.0.0.1:1/";
        MainActivity a = start();
        TextView err = a.findViewById(R.id.tvError);
        waitFor(() -> shown(a, R.id.layoutError) == VISIBLE);
        assertEquals("Sin conexión", err.getText().toString());
        // The '#' turns the path ApiClient appends into a URL fragment, which is not sent. For
        // example, "api/branding#apps?page=1..." still requests /api/branding.
        ApiClient.BASE = store.base + "api/branding#"; // JSON, but not the apps'
        a.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> err.getText().toString().equals("Error al procesar"));
        ApiClient.BASE = store.base + "api/";
        a.findViewById(R.id.btnRetry).performClick();
        // With BASE correct again, a retry must hide the error layout and show a full page.
        waitFor(() -> count(a) == 20 && shown(a, R.id.layoutError) == GONE);
        assertEquals(VISIBLE, shown(a, R.id.recyclerView));
    }

    @Test public void search() throws Exception {
        MainActivity m = start();
        m.findViewById(R.id.btnSearch).performClick();
        // Robolectric only records the intent from the click, so SearchActivity is built from that
        // intent.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        TextView et = s.findViewById(R.id.etSearch);
        et.setText(" ajedrez ");
        // The stub matches names by substring, so finding Ajedrez Pro needs the spaces around the
        // text gone before the query is sent.
        waitFor(() -> items(s, R.id.tvName).equals(List.of("Ajedrez Pro")));
        synchronized (this) { // holds ApiClient's thread: the reply to "ajedrez" comes after "a" cleared the list
            // The test thread holds this monitor, so this task blocks ApiClient's single thread,
            // and every request queued after it waits until the block ends.
            ApiClient.ex.execute(() -> { synchronized (this) {} });
            et.setText("ajedrez");
            // A visible progress bar shows that the "ajedrez" search has started while its request
            // is held.
            waitFor(() -> shown(s, R.id.progressBar) == VISIBLE);
            et.setText("a");
            // Typing "a" must empty the list without any reply arriving.
            waitFor(() -> count(s) == 0);
        }
        // Leaving the block frees the thread, and the held reply is then handled; the list must
        // stay empty, so the late "ajedrez" result is not shown.
        waitFor(() -> shown(s, R.id.progressBar) == GONE);
        assertEquals(0, count(s));
        et.setText("zzz");
        // No app name in the stub holds "zzz", so the empty layout is expected.
        waitFor(() -> shown(s, R.id.layoutEmpty) == VISIBLE);
        s.findViewById(R.id.btnBack).performClick();
        assertTrue(s.isFinishing());
    }
}
