/*
 * Base for the screens that MainActivity hosts. onAttach keeps the context and the activity,
 * initUI finds the header title so that setHeaderTitle can fill it, and initMenuButton wires the
 * header button to open the side menu. A subclass must call initUI with its inflated view before
 * it calls setHeaderTitle.
 */
package com.quanobex.collect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quanobex.collect.activities.MainActivity;

/**
 * Common base of the screens: keeps the hosting activity and handles the shared header.
 */
public class BaseFragment extends Fragment {
    protected Context self;
    protected MainActivity mainActivity;
    private TextView lblHeaderTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        self = context;
        // The cast means that any host other than MainActivity fails here with a
        // ClassCastException.
        mainActivity = (MainActivity) context;
    }

    protected void initUI(View view) {
        lblHeaderTitle = view.findViewById(R.id.lblTitle);
    }

    protected void setHeaderTitle(int titleId) {
        lblHeaderTitle.setText(titleId);
    }

    protected void initMenuButton(View view) {
        view.findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openMenu();
            }
        });
    }

    protected void showToast(String message) {
        Toast.makeText(self, message, Toast.LENGTH_SHORT).show();
    }
}
