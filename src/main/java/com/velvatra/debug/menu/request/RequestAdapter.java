/*
 * Shows the recorded requests as rows of path, result code and delay, and opens the viewer screen
 * for a tapped row. The adapter works on its own copy of the list and registers itself as the
 * listener of the RequestDataHelper singleton. When the helper reports a change, the list the
 * adapter was built from is copied again and the whole list is redrawn.
 */
package com.velvatra.debug.menu.request;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvatra.debug.R;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.VH> {

    private List<RequestItem> items;
    private Activity activity;

    public RequestAdapter(Activity activity, List<RequestItem> items) {
        this.activity = activity;
        // The list is copied, so later changes to the caller's list are seen only when setItems
        // runs.
        this.items = new ArrayList<>(items);
        RequestDataHelper.getInstance().setListener(new RequestListener() {
            @Override
            public void notifyDataChange(List<RequestItem> requestItems) {
                // Inside this anonymous class, items is the constructor parameter, not the field.
                // For RequestListActivity that is the helper's own list, so the fresh copy holds
                // the latest data.
                onDataChanged(items, requestItems);
            }
        });
    }

    private void onDataChanged(List<RequestItem> oldItems, List<RequestItem> newItems) {
        setItems(new ArrayList<>(oldItems));
    }

    public void setItems(List<RequestItem> items) {
        this.items = items;
        // The whole list is redrawn, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.debug_request_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        holder.urlText.setText(extractPath(items.get(position).url));
        int code = items.get(position).code;
        holder.codeText.setText(code + "");
        setCodeColor(code, holder.codeText);
        holder.delayText.setText(items.get(position).delay + "");
        // Each bind makes a new listener that holds the item at this position at bind time.
        holder.itemView.setOnClickListener(new ItemClickListener(position));
    }

    // 8000 is shown in green, every other code in red
    private void setCodeColor(int code, TextView textView) {
        if (code != 8000) {
            textView.setTextColor(activity.getResources().getColor(R.color.ff0000));
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.ff22f033));
        }
    }

    private String extractPath(String url) {
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) return url;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return url;
        return path;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    class ItemClickListener implements View.OnClickListener {

        RequestItem item;

        public ItemClickListener(int position) {
            this.item = items.get(position);
        }

        @Override
        public void onClick(View v) {
            // The key "requestData" matches the @Autowired name in RequestViewerActivity, which
            // reads the item back as a Serializable extra.
            ARouter.getInstance().build("/debug/request/viewer")
                    .withSerializable("requestData", item).navigation();
            AutoTrackerHelper.trackViewSelected(v);
        }
    }


    public static class VH extends RecyclerView.ViewHolder {

        public final TextView urlText;
        public final TextView codeText;
        public final TextView delayText;

        public VH(View itemView) {
            super(itemView);
            urlText = (TextView) itemView.findViewById(R.id.item_text_url);
            codeText = (TextView) itemView.findViewById(R.id.item_text_code);
            delayText = (TextView) itemView.findViewById(R.id.item_text_delay);
        }
    }
}
