/*
 * Shows a list of AppModel rows in a RecyclerView, each inflated from item_app with the name, the
 * category and an icon loaded by Picasso. setApps replaces the whole list and addApps appends a
 * page. Both copy the given elements into the adapter's own list before notifying the
 * RecyclerView.
 */
package com.lornerex.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;
    private final List<AppModel> apps = new ArrayList<>();

    public AppAdapter(Context ctx) { this.ctx = ctx; }

    public void setApps(List<AppModel> l) { apps.clear(); apps.addAll(l); notifyDataSetChanged(); }

    // Notifies only the inserted range, so an empty page does not lay the list out again.
    public void addApps(List<AppModel> l) { int s = apps.size(); apps.addAll(l); notifyItemRangeInserted(s, l.size()); }

    @Override public int getItemCount() { return apps.size(); }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
        // ViewHolder is abstract, hence the empty anonymous subclass. The view type t is ignored
        // because there is one layout, and false leaves attaching the row to the RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_app, p, false)) {};
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        AppModel a = apps.get(i);
        // The holder keeps no view references, so each bind looks the three views up again with
        // findViewById.
        View v = h.itemView;
        ((TextView) v.findViewById(R.id.tvName)).setText(a.name);
        ((TextView) v.findViewById(R.id.tvCategory)).setText(a.category);
        // Picasso refuses an empty path; a null one shows the placeholder alone.
        Picasso.get().load(a.iconUrl.isEmpty() ? null : a.iconUrl).placeholder(R.drawable.ic_app_default).into((ImageView) v.findViewById(R.id.ivIcon));
    }
}
