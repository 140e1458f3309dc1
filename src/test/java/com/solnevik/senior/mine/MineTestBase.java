package com.solnevik.senior.mine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.utils.UserSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Area D tests: the backend stand-in on a free port, the app pointed at it, nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class MineTestBase extends StandInServerTest {

    @Before
    public void signOut() {
        UserSession.getInstance().logout();
    }

    /** Runs the main looper (its clock too, for animations) until [done] holds; network calls run on IO threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
