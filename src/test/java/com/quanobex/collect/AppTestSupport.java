/*
 * Shared base of the app's Robolectric tests. Each test gets a new server and points ModelManager
 * at it. Helpers seed routes, store a driver sign-in, start the main activity and pick screens
 * through the real side menu. Others read a screen's list rows and buttons, and poll for a
 * condition while letting the main looper run.
 */
package com.quanobex.collect;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.collect.activities.MainActivity;
import com.quanobex.collect.config.PreferencesManager;
import com.quanobex.collect.modelmanager.ModelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.RouteServer;

/** Starts the route server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected RouteServer server;

    @Before
    public void startServer() throws IOException {
        // The server is created with port 0 and then asked for its port, which becomes the URL
        // that ModelManager uses.
        server = new RouteServer(0);
        ModelManager.serverUrl = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void addRoute(String userId, String start, String end) {
        // Each seeded route gets date 2026-12-20 and phone "555" plus the user id, e.g. user 7
        // gets 5557, which is the text the tests expect in rows.
        server.reply("add", Map.of("userId", userId, "startLocation", start, "endLocation", end,
                "startDate", "2026-12-20", "phone", "555" + userId));
    }

    protected static void signInAsDriver(String userId) {
        PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.setDriver(true);
        preferences.setUserID(userId);
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a screen in the side menu, as the user does, and returns its view. */
    protected static View showScreen(MainActivity activity, int index) {
        ListView menu = activity.findViewById(R.id.lvMenu);
        // performItemClick reaches the same listener that a tap does, and idle runs the queued
        // show/hide transaction before the view is looked up.
        menu.performItemClick(null, index, index);
        shadowOf(getMainLooper()).idle();
        return screen(activity, index);
    }

    protected static View screen(MainActivity activity, int index) {
        // The fragment is found by its index tag, the same tag that MainActivity gives it.
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)).getView();
    }

    /** The texts of the rows that the list of a screen shows. */
    protected static List<String> rows(View screen) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the row views laid out, so the result reflects what is on
        // screen, not the adapter's whole list.
        for (int i = 0; i < ((RecyclerView) screen.findViewById(R.id.postRouteRecyclerView)).getChildCount(); i++) {
            texts.add(((TextView) rowButton(screen, i, R.id.tvRoute)).getText().toString());
        }
        return texts;
    }

    protected static View rowButton(View screen, int row, int id) {
        return ((RecyclerView) screen.findViewById(R.id.postRouteRecyclerView)).getChildAt(row).findViewById(id);
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds of wall time; each round advances the main looper by 16 ms
        // so that posted replies and delayed work run, then sleeps so that request threads can
        // progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }
}
