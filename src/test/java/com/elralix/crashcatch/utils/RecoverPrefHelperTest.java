/*
 * With no crash recorded, and after a first crash, recovery is allowed. The same crash string
 * recorded again right away stops it, and a different crash string allows it again.
 */
package com.elralix.crashcatch.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A crash that repeats within ten seconds is not recovered from again. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPrefHelperTest {

    @Test
    public void theSameCrashRightAgainStopsRecoveryAndAnotherCrashAllowsIt() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(RecoverPrefHelper.shouldRecover(context));

        RecoverPrefHelper.recordCrash(context, "java.lang.IllegalStateException: a");
        assertTrue(RecoverPrefHelper.shouldRecover(context));
        // This repeat comes at once, well inside the window.
        RecoverPrefHelper.recordCrash(context, "java.lang.IllegalStateException: a");
        assertFalse(RecoverPrefHelper.shouldRecover(context));

        // A different crash string does not count as a repeat.
        RecoverPrefHelper.recordCrash(context, "java.lang.NullPointerException: b");
        assertTrue(RecoverPrefHelper.shouldRecover(context));
    }
}
