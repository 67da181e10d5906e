package com.quanobex.collect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.quanobex.collect.activities.MainActivity;
import com.quanobex.collect.modelmanager.ModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app (see the README), prints its first screen and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
