package com.velravik.bigcat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseReset;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the real Application and activities under Robolectric, with the servers' replacement as the JVM's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static final StubServer server = StubServer.startAsProxy();

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<StubServer> ownServers = new ArrayList<>();

    // Sends the app's requests to a server on data of the test's own until the test ends
    protected void serve(String data) {
        ownServers.add(new StubServer(data).start(0).proxy());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, controller);
        return controller.get();
    }

    // Starts the activity that the given one asked for, as Android would
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected a start of " + type.getSimpleName() + ", got " + next);
        }
        return launch(type, next);
    }

    // Lets background work (job queues, tasks, image loads) reach the screen
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @After
    public void tearDownApp() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        Application.getInstance().getJobQueue().stop();
        Application.getInstance().getLargeJobQueue().stop();
        ImageLoader.getInstance().destroy();
        ParseReset.reset();
        // Robolectric empties the main looper between tests: a bus whose main-thread delivery was queued at the
        // end of a test would wait for that lost message for good, so each test gets a new default bus
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (!ownServers.isEmpty()) {
            for (StubServer own : ownServers) own.stop();
            server.proxy();
        }
    }
}
