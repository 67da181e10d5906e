/*
 * Robolectric tests of the route form, driven from the main activity's second screen while signed
 * in as a driver. Setup stores one route of another user and one of the driver, so the driver's
 * list starts with one row. openForm clicks a button and starts the form from the intent the main
 * activity launched. It then types the given values into the first fields in form order and
 * presses save.
 */
package com.quanobex.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanobex.collect.activities.AddUpdatePostRouteActivity;
import com.quanobex.collect.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class AddUpdatePostRouteActivityTest extends AppTestSupport {
    private ActivityController<MainActivity> main;
    private View screen;

    @Before
    public void openBackloadingListAsDriver() throws Exception {
        signInAsDriver("7");
        addRoute("8", "Hull", "Bath");
        addRoute("7", "Leeds", "York");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        screen = showScreen(main.get(), 1);
    }

    private AddUpdatePostRouteActivity openForm(View button, String... fields) {
        button.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        AddUpdatePostRouteActivity form = Robolectric.buildActivity(AddUpdatePostRouteActivity.class, intent).setup().get();
        // The field ids follow the order of the values; with fewer values, the rest keep their
        // content, e.g. the edit test changes only the two places and keeps the date and phone.
        int[] ids = {R.id.etStartLocation, R.id.etEndLocation, R.id.etStartDate, R.id.etPhone};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        form.findViewById(R.id.btnSave).performClick();
        return form;
    }

    @Test
    public void addSavesANewRouteOfTheDriverThatTheListShows() throws Exception {
        AddUpdatePostRouteActivity form = openForm(screen.findViewById(R.id.btnAddBackLoadingRoute), "Hull", "Bath", "2026-12-24", "5557");
        assertFalse(form.getIntent().getBooleanExtra("isUpdate", true));
        waitForToast(form.getString(R.string.lbl_success));
        assertTrue(form.isFinishing());
        // Pausing and resuming the main activity makes the list load again, and the new route then
        // shows after the driver's existing one.
        main.pause().resume();
        waitFor(() -> rows(screen).equals(List.of("Leeds - York\n2026-12-20  5557", "Hull - Bath\n2026-12-24  5557")));
    }

    @Test
    public void editFillsTheFormAndSavesTheChangeToTheSameRoute() throws Exception {
        waitFor(() -> rows(screen).size() == 1);
        AddUpdatePostRouteActivity form = openForm(rowButton(screen, 0, R.id.btnEdit), "Leeds", "Hull");
        assertTrue(form.getIntent().getBooleanExtra("isUpdate", false));
        // The phone field holds the edited route's phone, which shows that the row's route reached
        // the form.
        assertEquals("5557", ((EditText) form.findViewById(R.id.etPhone)).getText().toString());
        waitForToast(form.getString(R.string.lbl_success));
        assertTrue(form.isFinishing());
        main.pause().resume();
        waitFor(() -> rows(screen).equals(List.of("Leeds - Hull\n2026-12-20  5557")));
    }

    @Test
    public void emptyPlaceIsRefusedAndWithNoServerTheGenericErrorShows() throws Exception {
        AddUpdatePostRouteActivity form = openForm(screen.findViewById(R.id.btnAddBackLoadingRoute), "", "York");
        // The form itself checks nothing, so this text comes from the reply's message, and the
        // form stays open.
        waitForToast("Start and end place are required");
        assertFalse(form.isFinishing());

        // With the server stopped, the request fails outright, so the generic error string shows
        // instead.
        server.stop();
        form.findViewById(R.id.btnSave).performClick();
        waitForToast(form.getString(R.string.message_have_some_error));
        assertFalse(form.isFinishing());
    }
}
