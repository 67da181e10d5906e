/*
 * Robolectric tests of the route lists on the first two screens against the seeded server. They
 * cover which routes each screen lists, and which row buttons appear for a visitor or a driver.
 * They also cover search by typing, by the search action and by clearing, delete after a
 * confirmation, and lists emptied by a failed reload. The last two check dialing a route's phone
 * and the two kinds of error toast.
 */
package com.quanobex.collect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quanobex.collect.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class PostRouteListTest extends AppTestSupport {


    @Test
    public void allPostRoutesShowWithCallButtons() throws Exception {
        addRoute("7", "Leeds", "York");
        addRoute("8", "Hull", "Bath");
        View screen = screen(startMain(), 0);
        // Screen 0 is shown on start, so it is read without picking it in the menu, and it lists
        // every user's routes, each with a call button.
        waitFor(() -> rows(screen).size() == 2);
        assertEquals(List.of("Leeds - York\n2026-12-20  5557", "Hull - Bath\n2026-12-20  5558"), rows(screen));
        assertEquals(View.VISIBLE, rowButton(screen, 1, R.id.btnCall).getVisibility());
        assertEquals(View.GONE, rowButton(screen, 1, R.id.btnEdit).getVisibility());
    }

    @Test
    public void backloadingListShowsADriverOnlyItsOwnRoutesToEdit() throws Exception {
        addRoute("7", "Leeds", "York");
        addRoute("8", "Hull", "Bath");
        // Without a stored sign-in, the second screen lists all routes with call buttons and no
        // add button; once driver 7 is signed in, a new main activity lists only that user's
        // route, with edit.
        View screen = showScreen(startMain(), 1);
        waitFor(() -> rows(screen).size() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddBackLoadingRoute).getVisibility());
        assertEquals(View.VISIBLE, rowButton(screen, 0, R.id.btnCall).getVisibility());

        signInAsDriver("7");
        View driverScreen = showScreen(startMain(), 1);
        waitFor(() -> rows(driverScreen).equals(List.of("Leeds - York\n2026-12-20  5557")));
        assertEquals(View.VISIBLE, driverScreen.findViewById(R.id.btnAddBackLoadingRoute).getVisibility());
        assertEquals(View.VISIBLE, rowButton(driverScreen, 0, R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, rowButton(driverScreen, 0, R.id.btnCall).getVisibility());
    }

    @Test
    public void searchByTypingSearchActionAndClearOnBothLists() throws Exception {
        addRoute("7", "Leeds", "York");
        addRoute("8", "Hull", "Bath");
        addRoute("7", "Bath", "Leeds");
        signInAsDriver("7");
        MainActivity activity = startMain();
        for (int index = 0; index < 2; index++) {
            View screen = showScreen(activity, index);
            // With the three seeds, " bath " (padded and in lower case) leaves Hull - Bath and
            // Bath - Leeds of three on the first screen, and Bath - Leeds of user 7's two on the
            // second, which is all - 1 in both cases.
            int all = index == 0 ? 3 : 2;
            waitFor(() -> rows(screen).size() == all);
            EditText search = screen.findViewById(R.id.etSearchToolbar);
            search.setText(" bath ");
            long typed = SystemClock.uptimeMillis();
            waitFor(() -> rows(screen).size() == all - 1);
            // Typing alone searches only after a pause of at least 500 ms of main-looper time
            // after the text changed.
            assertTrue(SystemClock.uptimeMillis() - typed >= 500);
            search.setText("york");
            typed = SystemClock.uptimeMillis();
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> rows(screen).size() == 1 && rows(screen).get(0).startsWith("Leeds - York"));
            // The search action searches at once, within that delay.
            assertTrue(SystemClock.uptimeMillis() - typed < 500);
            // Clearing the text brings back the full list; a keyword that matches nothing then
            // empties it.
            screen.findViewById(R.id.ivClearSearchText).performClick();
            waitFor(() -> rows(screen).size() == all);
            search.setText("nowhere");
            waitFor(() -> rows(screen).isEmpty());
        }
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheRoute() throws Exception {
        addRoute("7", "Leeds", "York");
        signInAsDriver("7");
        View screen = showScreen(startMain(), 1);
        waitFor(() -> rows(screen).size() == 1);
        rowButton(screen, 0, R.id.btnDelete).performClick();
        // The negative button cancels, so the list read straight from the server still holds the
        // route.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(server.reply("list", Map.of()).contains("Leeds"));

        rowButton(screen, 0, R.id.btnDelete).performClick();
        // The positive button confirms, after which the success toast shows and the row leaves the
        // list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(screen.getContext().getString(R.string.lbl_success));
        assertFalse(server.reply("list", Map.of()).contains("Leeds"));
        waitFor(() -> rows(screen).isEmpty());
    }

    @Test
    public void aListShownAgainDropsTheRowsThatItsFailedReloadCleared() throws Exception {
        addRoute("7", "Leeds", "York");
        MainActivity activity = startMain();
        for (int index = 1; index >= 0; index--) {
            View screen = showScreen(activity, index);
            long shown = SystemClock.uptimeMillis();
            // Each list must have shown its row for over a second, so both first loads are over
            // before the server stops.
            waitFor(() -> rows(screen).size() == 1 && SystemClock.uptimeMillis() - shown > 1000);
        }
        server.stop();
        for (int index = 0; index < 2; index++) {
            // Showing another screen first makes picking the list a new show, which reloads it;
            // with no server the reload fails and the list ends up empty rather than keeping the
            // old row.
            showScreen(activity, 2);
            View screen = showScreen(activity, index);
            waitFor(() -> rows(screen).isEmpty());
        }
    }

    @Test
    public void callDialsTheRoutesPhone() throws Exception {
        addRoute("7", "Leeds", "York");
        MainActivity activity = startMain();
        View screen = screen(activity, 0);
        waitFor(() -> rows(screen).size() == 1);
        rowButton(screen, 0, R.id.btnCall).performClick();
        // The call button starts a dial intent, not a call, with the route's phone as a tel: URI.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5557", dial.getDataString());
    }

    @Test
    public void errorsShowTheServersMessageOrTheGenericOne() throws Exception {
        addRoute("7", "Leeds", "York");
        signInAsDriver("7");
        View screen = showScreen(startMain(), 1);
        waitFor(() -> rows(screen).size() == 1);
        // The route is removed on the server directly, so the screen's own delete then gets a
        // refusal, and the toast shows the refusal's message.
        server.reply("delete", Map.of("id", "1"));
        rowButton(screen, 0, R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Route not found");

        server.stop();
        // Clearing the search reloads the list; with the server stopped this fails and shows the
        // generic error.
        screen.findViewById(R.id.ivClearSearchText).performClick();
        waitForToast(screen.getContext().getString(R.string.message_have_some_error));
    }
}
