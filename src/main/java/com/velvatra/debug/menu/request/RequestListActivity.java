/*
 * Screen that lists the recorded requests. It builds a RequestAdapter over the helper's list,
 * which makes the adapter the helper's listener. The clear button empties the helper, and the
 * listener then refreshes the list.
 */
package com.velvatra.debug.menu.request;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.debug.R;

@Route(path = "/debug/request/list")
public class RequestListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RequestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_request_list_activity);
        initRecyclerView();
        // Clearing goes through the helper rather than the adapter, so the emptied list reaches
        // the screen through the listener.
        findViewById(R.id.debug_request_btn).setOnClickListener(RequestListActivity::clearRequests);
    }

    private static void clearRequests(View v) {
        RequestDataHelper.getInstance().clear();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.debug_request_recyclerView);
        // The helper's live list is passed in; the adapter copies it again whenever the helper
        // reports a change.
        adapter = new RequestAdapter(this, RequestDataHelper.getInstance().getItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton outlives this screen, so its listener is cleared to stop change events
        // from reaching this adapter after the screen is destroyed.
        RequestDataHelper.getInstance().setListener(null);
    }
}
