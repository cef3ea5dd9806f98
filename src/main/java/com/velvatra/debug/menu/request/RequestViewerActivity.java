/*
 * Shows one recorded request in detail: URL, header, request body and response body, with the
 * bodies shown as JSON trees. The item arrives through ARouter injection from the "requestData"
 * extra set by RequestAdapter.
 */
package com.velvatra.debug.menu.request;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velvatra.debug.R;
import com.velvatra.debug.jsonviewer.JsonRecyclerView;

@Route(path = "/debug/request/viewer")
public class RequestViewerActivity extends AppCompatActivity {

    private TextView urlView;
    private TextView headerView;
    private JsonRecyclerView requestView;
    private JsonRecyclerView responseView;

    @Autowired(name = "requestData")
    RequestItem requestItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before showRequest, which reads requestItem.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.debug_request_viewer_activity);
        // The views are looked up before showRequest binds data to them.
        initViews();
        showRequest();
    }

    private void showRequest() {
        // Without an item the screen stays empty.
        if (requestItem == null) return;
        final String request = requestItem.request;
        final String response = requestItem.response;

        urlView.setText(requestItem.url);
        headerView.setText(requestItem.header);

        // The request body is bound only when present; the response is bound whether or not it is
        // null.
        if (request != null) {
            requestView.bindJson(request);
        }
        // the response is bound after a short delay
        responseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                responseView.bindJson(response);
            }
        }, 50);
    }

    private void initViews() {
        urlView = (TextView) findViewById(R.id.debug_request_view_url);
        headerView = (TextView) findViewById(R.id.debug_request_view_header);
        requestView = (JsonRecyclerView) findViewById(R.id.debug_request_view_request);
        responseView = (JsonRecyclerView) findViewById(R.id.debug_request_view_response);
    }
}
