/*
 * Records feedback events locally. It builds a FeedbackRequest with the runtime app id and ext,
 * logs its JSON, and saves that JSON in the ConfigManager store under the request's millisecond
 * timestamp.
 */
package com.g.bratanix.runtime;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.bratanix.feedback.FeedbackRequest;
import com.g.bratanix.storage.ConfigManager;
import com.g.bratanix.util.Logger2;

public class Feedback {

    public static void submitFeedback(String actionId) {
        AppMethodBeat.i(25495);
        submitFeedbackWithExt(actionId, null);
        AppMethodBeat.o(25495);
    }

    public static void submitFeedbackWithExt(String actionId, String ext) {
        AppMethodBeat.i(25496);
        FeedbackRequest feedbackRequest = FeedbackRequest.createFeedback(actionId, GYRuntimeInfo.getAppId(), ext);
        Logger2.debug("GYFeedback","feedback:" + feedbackRequest.toJson().toString());
        // Two requests made in the same millisecond share a store key.
        ConfigManager.getInstance().getStore().save(feedbackRequest.getTimestamp(), feedbackRequest.toJson().toString());
        AppMethodBeat.o(25496);

    }

}
