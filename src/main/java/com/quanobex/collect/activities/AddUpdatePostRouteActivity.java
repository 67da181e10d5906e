/*
 * Edits one route through a four-field form and sends it to the server. onCreate picks the mode
 * from the intent: in update mode it fills the fields from the route passed in, otherwise it
 * starts an empty route owned by the signed-in user. save copies the trimmed field texts into that
 * same route object and calls the add or the update request. The reply's status decides whether
 * the form closes with a success toast or stays open and shows the server's message.
 */
package com.quanobex.collect.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanobex.collect.R;
import com.quanobex.collect.config.PreferencesManager;
import com.quanobex.collect.modelmanager.ModelManager;
import com.quanobex.collect.modelmanager.ModelManagerListener;
import com.quanobex.collect.modelmanager.ParseJsonUtil;
import com.quanobex.collect.object.PostRouteObj;

/**
 * Form that adds a route ("isUpdate" false) or edits the route given in "data".
 */
public class AddUpdatePostRouteActivity extends AppCompatActivity {
    private EditText etStartLocation;
    private EditText etEndLocation;
    private EditText etStartDate;
    private EditText etPhone;
    private boolean isUpdate;
    private PostRouteObj data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_post_route);
        etStartLocation = findViewById(R.id.etStartLocation);
        etEndLocation = findViewById(R.id.etEndLocation);
        etStartDate = findViewById(R.id.etStartDate);
        etPhone = findViewById(R.id.etPhone);

        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            // Update mode expects the "data" extra to hold a PostRouteObj, and its id is what
            // updatePostRoute later sends.
            data = (PostRouteObj) getIntent().getSerializableExtra("data");
            etStartLocation.setText(data.getStartLocation());
            etEndLocation.setText(data.getEndLocation());
            etStartDate.setText(data.getStartDate());
            etPhone.setText(data.getPhone());
        } else {
            data = new PostRouteObj();
            // A new route carries no id, because addPostRoute sends userId instead, while
            // updatePostRoute sends id.
            data.setUserId(PreferencesManager.getInstance(this).getUserID());
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The form is read only when saving, and the same object is reused across saves, so after
        // a refused save the user can edit and press again and the new values are sent.
        data.setStartLocation(etStartLocation.getText().toString().trim());
        data.setEndLocation(etEndLocation.getText().toString().trim());
        data.setStartDate(etStartDate.getText().toString().trim());
        data.setPhone(etPhone.getText().toString().trim());
        ModelManagerListener listener = new ModelManagerListener() {
            @Override
            public void onSuccess(String response) {
                if (ParseJsonUtil.isSuccess(response)) {
                    Toast.makeText(AddUpdatePostRouteActivity.this, R.string.lbl_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A 200 reply without a success status counts as a refusal, and its message
                    // field is shown, or the raw body if the body is not JSON.
                    Toast.makeText(AddUpdatePostRouteActivity.this, ParseJsonUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(AddUpdatePostRouteActivity.this, R.string.message_have_some_error, Toast.LENGTH_SHORT).show();
            }
        };
        if (isUpdate) {
            ModelManager.updatePostRoute(this, data, true, listener);
        } else {
            ModelManager.addPostRoute(this, data, true, listener);
        }
    }
}
