/*
 * Inflates the passenger waiting-confirmation layout and does nothing else: it sets up no
 * listeners, loads no data and stores no fields.
 */
package com.quanobex.collect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanobex.collect.BaseFragment;
import com.quanobex.collect.R;

public class WaitDriverConfirmFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.layout_passenger_waiting_confirmation, container, false);
    }
}
