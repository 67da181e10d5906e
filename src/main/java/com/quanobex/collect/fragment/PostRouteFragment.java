/*
 * Lists post routes in a RecyclerView and reloads them through ModelManager on resume and each
 * time the fragment is shown again. A search box filters the list after a 500 ms pause in typing,
 * or at once from the keyboard's search key or the clear icon. Unlike AddPostRouteFragment, every
 * request sends an empty user ID and the adapter always gets mode 1, so being a driver only
 * affects the visibility of the add button. Each successful fetch refills the shared listPostRoute
 * and builds a fresh adapter over it. The adapter's callbacks lead to editing, confirmed deletion
 * or dialing.
 */
package com.quanobex.collect.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.collect.BaseFragment;
import com.quanobex.collect.R;
import com.quanobex.collect.activities.AddUpdatePostRouteActivity;
import com.quanobex.collect.adapters.PostRouteAdapter;
import com.quanobex.collect.config.PreferencesManager;
import com.quanobex.collect.modelmanager.ModelManager;
import com.quanobex.collect.modelmanager.ModelManagerListener;
import com.quanobex.collect.modelmanager.ParseJsonUtil;
import com.quanobex.collect.object.PostRouteObj;
import com.quanobex.collect.utility.GenericEventListenersTwoCallBack;
import com.quanobex.collect.widget.TextViewRaleway;

import java.util.ArrayList;

public class PostRouteFragment extends BaseFragment {
    private RecyclerView postRouteRecyclerView;
    /**
     * One list instance shared by every adapter initUIInThis creates; fetches clear and refill it
     * in place.
     */
    private ArrayList<PostRouteObj> listPostRoute;
    private EditText etSearchToolbar;
    private ImageView ivClearSearchText;
    /**
     * Recreated by each initUIInThis call. It is set inside onCreateView, so onResume and
     * onHiddenChanged can call notifyDataSetChanged on it.
     */
    private PostRouteAdapter postRouteAdapter;
    private AppCompatButton btnAddBackLoadingRoute;
    /**
     * Only debounces search input, which is why clearing all of its callbacks on each keystroke is
     * harmless.
     */
    private Handler textSearchHandler = new Handler();

    TextViewRaleway txtTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_post_route, container, false);

        // The views must be found before initControl wires their listeners, and the list must
        // exist before initUIInThis hands it to an adapter.
        postRouteRecyclerView = view.findViewById(R.id.postRouteRecyclerView);
        etSearchToolbar = view.findViewById(R.id.etSearchToolbar);
        ivClearSearchText = view.findViewById(R.id.ivClearSearchText);
        btnAddBackLoadingRoute = view.findViewById(R.id.btnAddBackLoadingRoute);
        listPostRoute = new ArrayList<>();

        initControl(view);
        initUI(view);
        // Creates the adapter over the empty list so it is available when onResume calls
        // refreshData.
        initUIInThis();
        initMenuButton(view);
        setHeaderTitle(R.string.lbl_post_route);

        // Only drivers may add a route from this screen.
        if (PreferencesManager.getInstance(self).isDriver()) {
            btnAddBackLoadingRoute.setVisibility(View.VISIBLE);
        } else {
            btnAddBackLoadingRoute.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads whenever the fragment becomes visible again.
            listPostRoute.clear();
            // The search text is left as it is, yet getData reloads the full list regardless of
            // it.
            postRouteAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in AddUpdatePostRouteActivity show up when the
        // user returns.
        refreshData();
    }

    public void refreshData() {
        listPostRoute.clear();
        postRouteAdapter.notifyDataSetChanged();
        // Clearing the text triggers the TextWatcher as well, which queues an empty-keyword search
        // about 500 ms later.
        etSearchToolbar.setText("");
        getData();
    }

    public void changeLanguage() {
        // Depends on txtTitle, which initControl sets during onCreateView.
        txtTitle.setText(R.string.lbl_post_route);
    }

    private void initControl(View view) {
        txtTitle = view.findViewById(R.id.lblTitle);

        btnAddBackLoadingRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, AddUpdatePostRouteActivity.class);
                // With isUpdate false the activity creates a new route, and no data extra is
                // attached.
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });

        etSearchToolbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false and
                // keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        ivClearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchToolbar.setText("");
                // Searches right away with an empty keyword, while the setText above also queues
                // the delayed search.
                performSearch();
            }
        });

        etSearchToolbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops any search still pending. Typing "xyz" quickly therefore sends only the
                // final "xyz" search.
                textSearchHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read when the runnable executes, so it holds the box's contents 500
                // ms after the last edit.
                textSearchHandler.postDelayed(new Runnable() {
                    public void run() {
                        searchPostRoute(etSearchToolbar.getText().toString().trim());
                    }
                }, 500);
            }
        });
    }

    private void performSearch() {
        // Focus is cleared and the soft keyboard hidden so the results are not covered.
        etSearchToolbar.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchToolbar.getWindowToken(), 0);

        searchPostRoute(etSearchToolbar.getText().toString().trim());
    }

    private void searchPostRoute(String keyword) {
        // The user ID argument is always empty here, whether or not the user is a driver.
        ModelManager.searchPostRouteHistory(self, "", keyword, false, new ModelManagerListener() {
            @Override
            public void onSuccess(String response) {
                if (ParseJsonUtil.isSuccess(response)) {
                    // The parse is done twice, once to test for emptiness and again to fill the
                    // list.
                    if (!ParseJsonUtil.parsePostRouteHistory(response).isEmpty()) {
                        listPostRoute.clear();
                        listPostRoute.addAll(ParseJsonUtil.parsePostRouteHistory(response));
                        initUIInThis();
                    } else {
                        // An empty successful result clears the list so no rows show. A failed
                        // response shows only a toast and keeps the old rows.
                        listPostRoute.clear();
                        initUIInThis();
                    }
                } else {
                    showToast(ParseJsonUtil.getMessage(response));
                }
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.message_have_some_error));
            }
        });
    }

    public void initUIInThis() {
        // Mode 1 is passed for every user. A new adapter replaces the old one on each call, always
        // over the same listPostRoute.
        postRouteAdapter = new PostRouteAdapter(mainActivity, listPostRoute, 1, new GenericEventListenersTwoCallBack() {
            @Override
            public void callBackEdit(Object obj) {
                PostRouteObj singleObj = (PostRouteObj) obj;
                Intent intent = new Intent(self, AddUpdatePostRouteActivity.class);
                intent.putExtra("isUpdate", true);
                // putExtra needs PostRouteObj to be Serializable or Parcelable to carry it to the
                // edit screen.
                intent.putExtra("data", singleObj);
                startActivity(intent);
            }

            @Override
            public void callBackDelete(Object obj) {
                PostRouteObj singleObj = (PostRouteObj) obj;
                showDeleteDialog(singleObj);
            }

            @Override
            public void callBackPhone(Object obj) {
                PostRouteObj singleObj = (PostRouteObj) obj;
                try {
                    // ACTION_DIAL opens the dialer with the number prefilled and does not place
                    // the call. An exception while starting it is printed and otherwise ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + singleObj.getPhone()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        postRouteRecyclerView.setAdapter(postRouteAdapter);
    }

    private void showDeleteDialog(final PostRouteObj singleObj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so only the two buttons close it, and only Yes goes on to delete.
        builder.setMessage("Are you sure you want to delete route?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        deletePostRoute(singleObj);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    private void deletePostRoute(PostRouteObj singleObj) {
        // Called only from the confirmation dialog's Yes button.
        ModelManager.deletePostRoute(getContext(), singleObj.getId(), true, new ModelManagerListener() {
            @Override
            public void onSuccess(String response) {
                if (ParseJsonUtil.isSuccess(response)) {
                    // A successful delete resets the search box and reloads the whole list.
                    refreshData();
                    Toast.makeText(getContext(), getResources().getString(R.string.lbl_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), ParseJsonUtil.getMessage(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getContext(), getResources().getString(R.string.message_have_some_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getData() {
        // Passes an empty user ID, the same as searchPostRoute.
        ModelManager.showPostRouteHistory(self, "", true, new ModelManagerListener() {
            @Override
            public void onSuccess(String response) {
                if (ParseJsonUtil.isSuccess(response)) {
                    // An empty result leaves the list untouched, and since callers clear it first,
                    // the screen stays empty.
                    if (!ParseJsonUtil.parsePostRouteHistory(response).isEmpty()) {
                        listPostRoute.clear();
                        listPostRoute.addAll(ParseJsonUtil.parsePostRouteHistory(response));
                        initUIInThis();
                    }
                } else {
                    showToast(ParseJsonUtil.getMessage(response));
                }
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.message_have_some_error));
            }
        });
    }
}
