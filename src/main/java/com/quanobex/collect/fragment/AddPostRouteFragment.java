/*
 * Shows a list of post routes in a RecyclerView and keeps it current by reloading through
 * ModelManager on resume and whenever the fragment is shown again. A search box narrows the list,
 * either 500 ms after typing stops or at once from the keyboard's search key or the clear icon.
 * Drivers see an add button and query with their own user ID, while other users query with an
 * empty ID. Each successful load or search refills the shared listPostRoute and builds a new
 * PostRouteAdapter around it. The adapter's callbacks open the edit screen, a delete confirmation
 * or the phone dialer, and a confirmed delete reloads everything.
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

public class AddPostRouteFragment extends BaseFragment {
    private RecyclerView postRouteRecyclerView;
    /**
     * The single list instance behind every adapter built in initUIInThis; loads and searches
     * change it in place rather than replacing it.
     */
    private ArrayList<PostRouteObj> listPostRoute;
    private EditText etSearchToolbar;
    private ImageView ivClearSearchText;
    /**
     * Replaced on every call to initUIInThis. onCreateView sets it before returning, which
     * onResume and onHiddenChanged rely on when they call notifyDataSetChanged.
     */
    private PostRouteAdapter postRouteAdapter;
    private AppCompatButton btnAddBackLoadingRoute;
    /**
     * Used only to debounce searches from the text box, so wiping all of its pending work on each
     * text change touches nothing else.
     */
    private Handler textSearchHandler = new Handler();

    TextViewRaleway txtTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_post_route, container, false);

        // Views are looked up first because initControl attaches listeners to them, and the list
        // is created before initUIInThis wraps it in an adapter.
        postRouteRecyclerView = view.findViewById(R.id.postRouteRecyclerView);
        etSearchToolbar = view.findViewById(R.id.etSearchToolbar);
        ivClearSearchText = view.findViewById(R.id.ivClearSearchText);
        btnAddBackLoadingRoute = view.findViewById(R.id.btnAddBackLoadingRoute);
        listPostRoute = new ArrayList<>();

        initControl(view);
        initUI(view);
        // Builds an adapter over the still empty list so postRouteAdapter exists before onResume
        // calls refreshData.
        initUIInThis();
        initMenuButton(view);
        setHeaderTitle(R.string.lbl_backloading_route);

        // Only drivers get the button that opens the add-route screen.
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
            // Reloads whenever the fragment is shown again after being hidden.
            listPostRoute.clear();
            // Unlike refreshData, this keeps whatever is in the search box, but getData still
            // fetches the unfiltered list.
            postRouteAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from AddUpdatePostRouteActivity, so added or
        // edited routes show up without a manual refresh.
        refreshData();
    }

    public void refreshData() {
        listPostRoute.clear();
        postRouteAdapter.notifyDataSetChanged();
        // Setting the text also fires the TextWatcher, so an empty-keyword search is scheduled
        // about 500 ms after this full reload starts.
        etSearchToolbar.setText("");
        getData();
    }

    public void changeLanguage() {
        // txtTitle is assigned only in initControl, so this needs onCreateView to have run first.
        txtTitle.setText(R.string.lbl_backloading_route);
    }

    private void initControl(View view) {
        txtTitle = view.findViewById(R.id.lblTitle);

        btnAddBackLoadingRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, AddUpdatePostRouteActivity.class);
                // With isUpdate false the activity opens for a new route, and no data extra is
                // sent.
                intent.putExtra("isUpdate", false);
                startActivity(intent);
            }
        });

        etSearchToolbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action. Returning false for any other action
                // leaves it to the default handling.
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
                // The search runs at once with an empty keyword, and the setText above also
                // schedules the debounced search.
                performSearch();
            }
        });

        etSearchToolbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any search still waiting. If "abc" is typed quickly, the searches for
                // "a" and "ab" are dropped before they run.
                textSearchHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is read when the runnable fires, not when it is posted, so it is the
                // text as it stands 500 ms after the last change.
                textSearchHandler.postDelayed(new Runnable() {
                    public void run() {
                        searchPostRoute(etSearchToolbar.getText().toString().trim());
                    }
                }, 500);
            }
        });
    }

    private void performSearch() {
        // Clearing focus and hiding the soft keyboard first leaves the refreshed list in view.
        etSearchToolbar.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchToolbar.getWindowToken(), 0);

        searchPostRoute(etSearchToolbar.getText().toString().trim());
    }

    private void searchPostRoute(String keyword) {
        // Drivers search with their own user ID and everyone else with an empty ID, which is the
        // same rule getData uses.
        ModelManager.searchPostRouteHistory(self,
                PreferencesManager.getInstance(self).isDriver() ? PreferencesManager.getInstance(self).getUserID() : "", keyword, false, new ModelManagerListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (ParseJsonUtil.isSuccess(response)) {
                            // The response is parsed twice, once for the emptiness check and again
                            // for the copy into the list.
                            if (!ParseJsonUtil.parsePostRouteHistory(response).isEmpty()) {
                                listPostRoute.clear();
                                listPostRoute.addAll(ParseJsonUtil.parsePostRouteHistory(response));
                                initUIInThis();
                            } else {
                                // A successful but empty search clears the list so no matches are
                                // shown. A failed one only shows a toast and keeps the previous
                                // list.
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
        // The adapter gets mode 0 for drivers and 1 for everyone else. A new adapter is built on
        // each call rather than notifying the old one, and every one wraps the same listPostRoute.
        postRouteAdapter = new PostRouteAdapter(mainActivity, listPostRoute, PreferencesManager.getInstance(self).isDriver() ? 0 : 1, new GenericEventListenersTwoCallBack() {
            @Override
            public void callBackEdit(Object obj) {
                PostRouteObj singleObj = (PostRouteObj) obj;
                Intent intent = new Intent(self, AddUpdatePostRouteActivity.class);
                // PostRouteObj is passed as an extra, so it has to be Serializable or Parcelable
                // for putExtra to accept it.
                intent.putExtra("isUpdate", true);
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
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. If starting it throws, the stack trace is printed and the tap has no
                    // effect.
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
        // The dialog is not cancelable, so the back key and taps outside leave it open. Only Yes
        // leads to a delete.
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
        // Reached only after the user confirms with Yes in showDeleteDialog.
        ModelManager.deletePostRoute(getContext(), singleObj.getId(), true, new ModelManagerListener() {
            @Override
            public void onSuccess(String response) {
                if (ParseJsonUtil.isSuccess(response)) {
                    // On success the search text and list are reset and the whole list is
                    // reloaded, rather than just the deleted row being removed.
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
        // Same user ID rule as searchPostRoute.
        ModelManager.showPostRouteHistory(self,
                PreferencesManager.getInstance(self).isDriver() ? PreferencesManager.getInstance(self).getUserID() : "", true, new ModelManagerListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (ParseJsonUtil.isSuccess(response)) {
                            // An empty result changes nothing here. Both callers clear the list
                            // first, so in that case the screen stays empty.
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
