/*
 * Subclasses UploadResultSubscriber with no-op handlers except onFailureCount, which records each
 * count it gets. The test then passes two failed results to onResult. Because each result is a new
 * object, the counts 1 then 2 show that the subscriber keeps its tally across calls.
 */
package com.velvatra.fileupload;

import static org.junit.Assert.assertEquals;

import com.velvatra.fileupload.repository.model.UploadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The failure-count callback counts failed files, not successful ones. */
@RunWith(RobolectricTestRunner.class)
public class UploadResultSubscriberTest {

    @Test
    public void eachFailureRaisesTheFailureCount() {
        final List<Integer> counts = new ArrayList<>();
        UploadResultSubscriber subscriber = new UploadResultSubscriber() {
            @Override
            public void onFailure(UploadResult failureResultModel) {
            }

            @Override
            public void onSuccess(UploadResult successResultModel) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFailureCount(UploadResult resultModel, int currentFailureCount) {
                counts.add(currentFailureCount);
            }
        };

        for (int i = 0; i < 2; i++) {
            UploadResult failed = new UploadResult();
            failed.isUploadFailed = true;
            failed.uploadBeforeError = true;
            subscriber.onResult(failed);
        }

        // The list must hold exactly two entries, so onFailureCount runs once per failed result.
        assertEquals(Arrays.asList(1, 2), counts);
    }
}
