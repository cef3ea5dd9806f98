/*
 * Debug menu screen reachable at the router path /debug/menu. It loads debug entries through
 * DebugDataHelper and shows them in a RecyclerView through MenuAdapter, which handles the taps.
 * Entries whose request code is 1000 or more are opened for a result. When code 1001 comes back,
 * the mock status of the loaded items is refreshed and the list is redrawn.
 */
package com.velvatra.debug.menu;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.velvatra.debug.R;
import com.velvatra.debug.bean.DebugDataHelper;
import com.velvatra.debug.bean.DebugItem;
import com.velvatra.debug.debug.DebugSP;
import com.velvatra.debug.menu.mock.MockApi;
import com.velvatra.debugservice.DebugService;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;
import java.util.List;

@Route(path = "/debug/menu")
public class DebugMenuActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    /**
     * Null until loadDebugItems runs; while it is null the adapter reports zero rows.
     */
    private List<DebugItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        ARouter.getInstance().inject(getApplicationContext());
        setContentView(R.layout.debug_menu_activity);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.main_recyclerView);
        // items is still null here; the real list is handed over by loadDebugItems right after the
        // adapter is attached.
        adapter = new MenuAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadDebugItems();
    }

    private void registerMock() {
        String mockRoot = DebugService.getInstance().getMockUrl();
        if (DebugService.getInstance().isMockEnabled() && !TextUtils.isEmpty(mockRoot)) {
            MockApi.register(mockRoot).subscribe(new DisposableSubscriber<Object>() {
                @Override
                public void onNext(Object s) {
                    Log.d("DebugMenu", "mockRegister onNext = " + s);
                    DebugSP.put("key_mock",true);
                }

                @Override
                public void onError(Throwable t) {
                    if (t instanceof IOException) {
                        DebugSP.put("key_mock", true);
                    }
                    Log.d("DebugMenu", "mockRegister onError = " + t);
                }

                @Override
                public void onComplete() {
                    Log.d("DebugMenu", "mockRegister onComplete ");
                }
            });
        }
    }

    private void loadDebugItems() {
        // The list is kept in this field as well, because onActivityResult updates these same
        // objects.
        items = DebugDataHelper.loadItems(this);
        adapter.setItems(items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request code 1001 is handled; MenuAdapter starts routes for a result
        // using the tapped item's own request code.
        if (requestCode == 1001) {
            // Updates the items in place, then hands them to the adapter again so every row
            // rebinds with its new status.
            DebugDataHelper.setMockStatus(items);
            adapter.setItems(items);
        }
    }
}
