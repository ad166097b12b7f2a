package com.bridazo.test.commona;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabevik.max.core.ThrowableHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rule the main-looper guard (installed at start) goes by: which throwables it swallows.
 * The guard itself runs a nested main loop, which Robolectric's main thread cannot host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ThrowableHelperTest {

    @Test
    public void onlyKnownHarmlessThrowablesAreIgnored() {
        assertTrue(ThrowableHelper.isIgnorable(new IllegalStateException("can't deliver broadcast")));
        assertTrue(ThrowableHelper.isIgnorable(new java.util.concurrent.TimeoutException()));
        assertFalse(ThrowableHelper.isIgnorable(new IllegalStateException("boom")));
        assertFalse(ThrowableHelper.isIgnorable(new IllegalStateException()));
        assertFalse(ThrowableHelper.isIgnorable(null));
    }

    @Test
    public void trimRemovesOnlyTheFirstFrameOfTheGivenClass() {
        Throwable t = new RuntimeException();
        StackTraceElement mine = new StackTraceElement(getClass().getName(), "run", "F.java", 1);
        StackTraceElement other = new StackTraceElement("a.B", "run", "B.java", 2);
        t.setStackTrace(new StackTraceElement[] {other, mine, mine});
        ThrowableHelper.trimStackTrace(t, this);
        assertEquals(2, t.getStackTrace().length);
        assertEquals("a.B", t.getStackTrace()[0].getClassName());
    }
}
