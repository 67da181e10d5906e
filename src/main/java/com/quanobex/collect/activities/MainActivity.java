/*
 * Holds the five screens in one container and switches between them from the side menu. onCreate
 * adds each fragment under its index as the tag. After a recreation it instead adopts the instance
 * that the fragment manager restored under that tag, so the array and the manager never hold two
 * copies. showFragment shows the picked fragment, hides the rest and closes the drawer, and the
 * screens' header button calls openMenu.
 */
package com.quanobex.collect.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanobex.collect.R;
import com.quanobex.collect.fragment.AddPostRouteFragment;
import com.quanobex.collect.fragment.AuctionFragment;
import com.quanobex.collect.fragment.PostRouteFragment;
import com.quanobex.collect.fragment.TasksFragment;
import com.quanobex.collect.fragment.WaitDriverConfirmFragment;

/**
 * Holds the five screens; the side menu (entries in the order of {@code fragments}) shows one and
 * hides the others.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    /**
     * Index i doubles as the fragment tag String.valueOf(i), which is how onCreate and the tests
     * find a screen.
     */
    private final Fragment[] fragments = {new PostRouteFragment(), new AddPostRouteFragment(),
            new TasksFragment(), new AuctionFragment(), new WaitDriverConfirmFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragments[i] = restored;
            } else {
                transaction.add(R.id.container, fragments[i], String.valueOf(i));
            }
        }
        // commitNow adds the fragments synchronously, so showFragment's transaction can already
        // show or hide them.
        transaction.commitNow();
        // After a recreation, the restored state already records which fragments were hidden, so
        // the first screen is shown only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(0);
        }

        ListView lvMenu = findViewById(R.id.lvMenu);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the fragment index, e.g. the entry at
                // position 2 shows fragments[2].
                showFragment(position);
            }
        });
    }

    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START, false);
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }
}
