/*
 * Shows a two-column grid of apps fetched page by page from ApiClient, filtered by a row of
 * category chips, with the store name and logo taken from a separate branding call. Every fetch
 * goes through load: a reset (first open, swipe refresh, retry, chip change) sets curPage to 1 and
 * replaces the list, while scrolling near the end bumps curPage and appends. The loading flag and
 * the req counter are shared by all callbacks, so only one page fetch counts as pending and
 * replies that arrive after a newer request are ignored. The search button opens SearchActivity.
 */
package com.lornerex.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private RecyclerView rv;
    private SwipeRefreshLayout sr;
    private LinearLayout lemp, lerr;
    private ProgressBar pb;
    private TextView tverr, tvName;
    private ImageView ivLogo;
    private ChipGroup cg;
    private AppAdapter adapter;
    /**
     * Category sent to getApps; the empty string stands for the "Todas" chip, meaning no category
     * filter.
     */
    private String curCat = "";
    /**
     * Page number passed to getApps, starting at 1; every reset path sets it back to 1 before
     * calling load.
     */
    private int curPage = 1;
    /**
     * Set by load and cleared only by a callback for the latest request, so the scroll listener
     * does not start another page while one is pending.
     */
    private boolean loading = false;
    /**
     * Counts the requests; a reply to any but the latest is dropped.
     */
    private int req = 0;

    /**
     * Chip labels in display order; "Todas" is matched literally in setupCats to mean all
     * categories.
     */
    private final String[] cats = {
        "Todas","Juegos","Educación","Herramientas",
        "Productividad","Entretenimiento","Social",
        "Comunicación","Fotografía","Música","Salud",
        "Finanzas","Noticias","Deportes","Otros"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rv = findViewById(R.id.recyclerView);
        sr = findViewById(R.id.swipeRefresh);
        lemp = findViewById(R.id.layoutEmpty);
        lerr = findViewById(R.id.layoutError);
        pb = findViewById(R.id.progressBar);
        tverr = findViewById(R.id.tvError);
        tvName = findViewById(R.id.tvStoreName);
        ivLogo = findViewById(R.id.ivLogo);
        cg = findViewById(R.id.chipCategories);

        findViewById(R.id.btnSearch).setOnClickListener(v ->
            startActivity(new Intent(this, SearchActivity.class)));

        adapter = new AppAdapter(this);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(adapter);

        sr.setColorSchemeColors(0xFF1A73E8);
        sr.setOnRefreshListener(() -> { curPage=1; load(true); });

        // Load the next page when the last visible item is near the end of the list
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView r, int dx, int dy) {
                GridLayoutManager lm = (GridLayoutManager) r.getLayoutManager();
                // For example, with 20 items the next page is requested once position 16 or later
                // is visible; the loading check keeps repeated scroll events from skipping pages.
                if (lm != null && !loading && lm.findLastVisibleItemPosition() >= lm.getItemCount()-4) {
                    curPage++;
                    load(false);
                }
            }
        });

        findViewById(R.id.btnRetry).setOnClickListener(v -> { curPage=1; load(true); });

        setupCats();
        loadBrand();
        load(true);
    }

    private void loadBrand() {
        // Branding failures are ignored, leaving the layout's default name and the logo view's
        // default visibility.
        ApiClient.getBranding(new ApiClient.Callback() {
            @Override public void onSuccess(String j) {
                try {
                    JSONObject o = new JSONObject(j);
                    String n = o.optString("store_name","");
                    String l = o.optString("logo_url", null);
                    if (!n.isEmpty()) tvName.setText(n);
                    // The logo is shown only for a non-empty URL other than the text "null";
                    // Picasso loads it into ivLogo asynchronously.
                    if (l != null && !l.isEmpty() && !l.equals("null")) {
                        ivLogo.setVisibility(View.VISIBLE);
                        Picasso.get().load(l).into(ivLogo);
                    }
                } catch (Exception ignored) {}
            }
            @Override public void onError(String e) {}
        });
    }

    private void setupCats() {
        for (String c : cats) {
            Chip chip = new Chip(this);
            // ChipGroup tracks the checked chip by id, and only gives ids to chips once added.
            chip.setId(View.generateViewId());
            chip.setText(c);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.chip_bg);
            chip.setTextColor(getResources().getColorStateList(R.color.chip_text));
            // Checked before the listener is attached, so this does not trigger a load; the first
            // page comes from onCreate's own load(true).
            if (c.equals("Todas")) chip.setChecked(true);
            chip.setOnCheckedChangeListener((b, chk) -> {
                // Only the newly checked chip acts; the chip being unchecked reports chk false and
                // is ignored.
                if (chk) { curCat = c.equals("Todas") ? "" : c; curPage=1; load(true); }
            });
            cg.addView(chip);
        }
    }

    private void load(boolean reset) {
        loading = true;
        // Captures this request's number so its callbacks can compare it with req and drop
        // themselves if a newer load has started.
        int r = ++req;
        // An appended page keeps the spinner hidden and the panels as they are; only a reset shows
        // the spinner and hides the empty and error panels.
        if (reset) {
            pb.setVisibility(View.VISIBLE);
            lemp.setVisibility(View.GONE);
            lerr.setVisibility(View.GONE);
        }
        ApiClient.getApps(curPage, curCat, null, new ApiClient.Callback() {
            @Override public void onSuccess(String j) {
                if (r != req) return;
                loading = false;
                sr.setRefreshing(false);
                pb.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(j);
                    JSONArray arr = obj.getJSONArray("apps");
                    List<AppModel> list = new ArrayList<>();
                    for (int i=0; i<arr.length(); i++)
                        list.add(AppModel.fromJson(arr.getJSONObject(i)));
                    if (reset) adapter.setApps(list);
                    else adapter.addApps(list);
                    // Empty panel and list visibility follow the adapter's total count after
                    // setting or appending, not the size of this page.
                    lemp.setVisibility(adapter.getItemCount()==0 ? View.VISIBLE : View.GONE);
                    rv.setVisibility(adapter.getItemCount()==0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) { showErr("Error al procesar"); }
            }
            @Override public void onError(String e) {
                if (r != req) return;
                loading = false; sr.setRefreshing(false); pb.setVisibility(View.GONE);
                // A failed append, or a failed refresh while items are still listed, leaves the
                // current list in place with no message.
                if (reset && adapter.getItemCount()==0) showErr("Sin conexión");
            }
        });
    }

    /**
     * Replaces the list with the error panel showing msg; btnRetry then restarts from page 1.
     */
    private void showErr(String msg) {
        tverr.setText(msg);
        lerr.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }
}
