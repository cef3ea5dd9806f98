/*
 * Binds debug menu entries to rows that show a title and a status, and turns a row tap into an
 * action chosen by the entry's route and request code. Code 0 toggles the floating window, and 4
 * toggles the image monitor and rebinds the list. Code 2 enables WebView debugging before routing.
 * Any other code routes through ARouter, for a result when the code is 1000 or more. Every tap,
 * whatever its branch, is reported to the auto tracker.
 */
package com.velvatra.debug.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvatra.debug.R;
import com.velvatra.debug.bean.DebugItem;
import com.velvatra.debug.config.MockStatus;
import com.velvatra.debug.debug.DebugSP;
import com.velvatra.debug.online.menu.floatwindow.floatingview.FloatingView;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.VH> {

    public static final String monitorRegisterClass = "com.app.imagemonitor.MonitorRegister";

    private List<DebugItem> items;
    private Activity activity;

    public MenuAdapter(Activity activity, List<DebugItem> items) {
        this.activity = activity;
        // May be null; getItemCount treats null as an empty list.
        this.items = items;
    }

    public void setItems(List<DebugItem> items) {
        this.items = items;
        // Rebinds all rows; there is no diffing, so a whole-list refresh is the only update path.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_main_item_layout, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.titleText.setText(items.get(position).title);
        holder.statusText.setText(items.get(position).status);
        // A new listener is made on each bind and captures the entry at this position.
        holder.itemView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class VH extends RecyclerView.ViewHolder{
        public final TextView titleText;
        public final TextView statusText;
        public VH(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_text);
            statusText = itemView.findViewById(R.id.item_text_status);
        }
    }

    class ItemClickListener implements View.OnClickListener {

        DebugItem item;

        public ItemClickListener(int position) {
            // The entry is read once here, so a tap acts on the item that was bound, not on
            // whatever sits at that position later.
            item = items.get(position);
        }

        @Override
        public void onClick(View v) {
            String route = item.route;
            int requestCode = item.requestCode;
            // With an empty route no action runs and only the tap is tracked.
            if (!TextUtils.isEmpty(route)) {
                if (requestCode == 0) {
                    handleRoute(route);
                    AutoTrackerHelper.trackViewSelected(v);
                    return;
                }

                if (requestCode == 4) {
                    toggleImageMonitor(v, item, route);
                    AutoTrackerHelper.trackViewSelected(v);
                    return;
                }
                // Does not return: after enabling debugging it falls through to plain navigation,
                // since 2 is below 1000.
                if (requestCode == 2) {
                    WebView.setWebContentsDebuggingEnabled(true);
                    Toast.makeText(activity, "WebView Debug已打开", Toast.LENGTH_SHORT).show();
                }
                // Codes of 1000 or more start the route for a result, which comes back to the
                // hosting activity's onActivityResult; lower codes navigate without one.
                if (requestCode >= 1000) {
                    ARouter.getInstance().build(route).navigation(activity, item.requestCode);
                } else {
                    ARouter.getInstance().build(route).navigation();
                }
            }
            AutoTrackerHelper.trackViewSelected(v);
        }

        private void handleRoute(String route) {
            // Only the "floatwindow" route acts under code 0; any other route with code 0 does
            // nothing beyond tracking.
            if (TextUtils.equals("floatwindow", route)) {
                // The stored switch is written before the view is added or removed, so it always
                // matches the new state.
                if (FloatingView.getInstance().isFloatWindowEnabled()) {
                    DebugSP.putBoolean("float_window_switch", false);
                    FloatingView.getInstance().removeFloatingView();
                } else {
                    DebugSP.putBoolean("float_window_switch", true);
                    FloatingView.getInstance().initOnActivity(activity).attachToActivity(activity);
                }
            }
        }
    }

    private void toggleImageMonitor(View v, DebugItem item, String route) {
        Context context = v.getContext();
        if (null == context) return;

        // A status other than the OPEN value counts as off, so this tap turns the monitor on; for
        // example a CLOSE status gives isRegister true and the status becomes OPEN.
        boolean isRegister = !MockStatus.OPEN.getValue().equals(item.status);
        DebugSP.put("key_image_monitor", isRegister);

        item.status = isRegister ? MockStatus.OPEN.getValue() : MockStatus.CLOSE.getValue();
        // A full rebind makes the row show the new status text at once.
        notifyDataSetChanged();

        // The target route receives the new state as the isRegister extra.
        ARouter.getInstance().build(route).withBoolean("isRegister", isRegister).navigation();
        Toast.makeText(activity, (isRegister ? "图片监控已打开" : "图片监控已关闭"), Toast.LENGTH_SHORT).show();
    }

}
