package com.quanobex.collect;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.quanobex.collect.activities.MainActivity;
import com.quanobex.collect.modelmanager.ModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app (see the README) and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ModelManager.serverUrl = "http://localhost:8080/";
        MainActivity activity = AppTestSupport.startMain();
        long loaded = SystemClock.uptimeMillis() + 1000;
        AppTestSupport.waitFor(() -> SystemClock.uptimeMillis() > loaded);
        View screen = AppTestSupport.screen(activity, 0);
        System.out.println("Header: " + ((TextView) screen.findViewById(R.id.lblTitle)).getText());
        for (String row : AppTestSupport.rows(screen)) {
            System.out.println("Row: " + row.replace('\n', ' '));
        }
    }
}
