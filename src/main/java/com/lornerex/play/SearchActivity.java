/*
 * Searches apps by text: each edit to the search field restarts a 500 ms timer, and when it fires
 * the trimmed text is sent to ApiClient.getApps for page 1 with no category. The cur field holds
 * the latest query so that replies for earlier queries are discarded, and the pending runnable is
 * removed when the activity is destroyed.
 */
package com.lornerex.play;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private AppAdapter adapter;
    private ProgressBar pb;
    private LinearLayout le;
    /**
     * Created on the main thread in this field initializer, so the delayed search runs on the UI
     * thread and may touch views directly.
     */
    private Handler h = new Handler();
    /**
     * The pending debounced search, kept so the next edit or onDestroy can cancel it before it
     * runs.
     */
    private Runnable sr;
    private String cur;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_search);

        EditText et = findViewById(R.id.etSearch);
        RecyclerView rv = findViewById(R.id.recyclerView);
        le = findViewById(R.id.layoutEmpty);
        pb = findViewById(R.id.progressBar);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        adapter = new AppAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        // Debounce: search only after typing pauses for 500 ms
        et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c,int a,int b,int cc){}
            public void onTextChanged(CharSequence c,int a,int b,int cc){}
            public void afterTextChanged(Editable ed) {
                if (sr != null) h.removeCallbacks(sr);
                // The Editable is read when the runnable runs, so the query is the field's text at
                // that moment.
                sr = () -> search(ed.toString().trim());
                h.postDelayed(sr, 500);
            }
        });
        et.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        h.removeCallbacks(sr);
    }

    private void search(String q) {
        cur = q;
        // Queries under two characters, such as "a" or a blank field after trimming, clear the
        // results without a request; cur is already updated, so any reply still pending for an
        // older query is dropped.
        if (q.length() < 2) { adapter.setApps(new ArrayList<>()); le.setVisibility(View.GONE); return; }
        pb.setVisibility(View.VISIBLE);
        ApiClient.getApps(1, "", q, new ApiClient.Callback() {
            @Override public void onSuccess(String j) {
                // The spinner is hidden for any reply, including one for an outdated query.
                pb.setVisibility(View.GONE);
                // Only the reply to the latest query fills the list.
                if (!q.equals(cur)) return;
                try {
                    JSONObject o = new JSONObject(j);
                    JSONArray arr = o.getJSONArray("apps");
                    List<AppModel> list = new ArrayList<>();
                    for (int i=0; i<arr.length(); i++)
                        list.add(AppModel.fromJson(arr.getJSONObject(i)));
                    adapter.setApps(list);
                    le.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception ignored) {}
            }
            // On failure the previous results stay listed.
            @Override public void onError(String e) { pb.setVisibility(View.GONE); }
        });
    }
}
