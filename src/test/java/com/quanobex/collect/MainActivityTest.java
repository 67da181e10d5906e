/*
 * Robolectric tests of the main screen's navigation and of what some of its screens show. They
 * open the side menu from a screen's header button and switch screens through the menu, checking
 * that only the picked screen is shown. They also check the pages that the two web screens load,
 * the waiting screen's text, and that each of the first four screens sets its title again in
 * changeLanguage.
 */
package com.quanobex.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quanobex.collect.activities.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void headerMenuButtonOpensSideMenuThatSwitchesScreens() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        for (int index = 0; index < 5; index++) {
            // The button pressed is on the screen shown at that moment: screen 0 in the first two
            // rounds, then the one picked in the round before.
            screen(activity, Math.max(index - 1, 0)).findViewById(R.id.btnMenu).performClick();
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            showScreen(activity, index);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            for (int other = 0; other < 5; other++) {
                assertEquals(other == index, screen(activity, other).isShown());
            }
        }
    }

    @Test
    public void tasksAndAuctionsLoadTheirPagesWithJavaScript() {
        MainActivity activity = startMain();
        String[] pages = {"https://jobs.example/", "https://listings.example/"};
        for (int i = 0; i < 2; i++) {
            WebView webView = showScreen(activity, 2 + i).findViewById(R.id.webView);
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void waitingScreenShowsItsText() {
        // The waiting screen's root view is itself the TextView.
        TextView text = (TextView) showScreen(startMain(), 4);
        assertEquals(text.getContext().getString(R.string.lbl_waiting_confirmation), text.getText().toString());
    }

    @Test
    public void changeLanguageSetsTheHeaderTitleAgain() throws Exception {
        MainActivity activity = startMain();
        int[] titles = {R.string.lbl_post_route, R.string.lbl_backloading_route, R.string.lbl_tasks, R.string.lbl_auctions};
        for (int i = 0; i < 4; i++) {
            TextView title = screen(activity, i).findViewById(R.id.lblTitle);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
            // Clearing the title first means the check after changeLanguage cannot pass on the old
            // text.
            title.setText("");
            Object fragment = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            // changeLanguage is called through reflection, so each of the first four screens must
            // have a public method with that name and no arguments.
            fragment.getClass().getMethod("changeLanguage").invoke(fragment);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
    }
}
