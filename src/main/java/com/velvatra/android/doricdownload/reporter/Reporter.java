/*
 * Sends component status reports to the server. The two public methods fix a report type and hand
 * off to sendReport, which fills a ReportRequest and subscribes to DoricApi.reportStatus. The
 * outcome is only logged and nothing comes back to callers, so each report is fire-and-forget.
 */
package com.velvatra.android.doricdownload.reporter;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.doricdownload.repository.DoricApi;
import com.velvatra.android.doricdownload.repository.ReportRequest;
import com.velvatra.util.base.LogDevUtil;

import io.reactivex.subscribers.DisposableSubscriber;

public class Reporter {

    /**
     * Sends report type "2" with the caller's status string; the key and version pass through
     * unchanged.
     */
    public void reportStatus(String componentKey, String version, String status) {
        AppMethodBeat.i(32915);
        sendReport(componentKey, version, "2", status);
        AppMethodBeat.o(32915);
    }

    /**
     * Uses a fixed pair, report type "1" and status "1", so callers give no status here.
     */
    public void reportSuccessStatus(String componentKey, String version) {
        AppMethodBeat.i(32917);
        sendReport(componentKey, version, "1", "1");
        AppMethodBeat.o(32917);
    }

    private void sendReport(String componentKey, String version, String reportType, String status) {
        AppMethodBeat.i(32920);
        ReportRequest request = new ReportRequest();
        request.compentKey = componentKey;
        request.version = version;
        request.reportType = reportType;
        request.status = status;
        // The Disposable from subscribeWith is not kept, so the request can't be cancelled from
        // here. Success and error are each only logged at verbose level, and a failed report is
        // not retried.
        DoricApi.reportStatus(request)
                .subscribeWith(new DisposableSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        AppMethodBeat.i(32912);
                        onSuccess(aVoid);
                        AppMethodBeat.o(32912);
                    }

                    // onSuccess is not a Subscriber callback; only onNext above calls it.
                    public void onSuccess(Void aVoid) {
                        AppMethodBeat.i(32909);
                        LogDevUtil.verbose("DoricDownloader", "report success");
                        AppMethodBeat.o(32909);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppMethodBeat.i(32910);
                        LogDevUtil.verbose("DoricDownloader", "report error");
                        AppMethodBeat.o(32910);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        AppMethodBeat.o(32920);
    }
}
