/*
 * Shows one fixed web page inside a WebView with JavaScript turned on and sets the tasks header
 * title. initControl must find the WebView before initData configures it and starts loading.
 */
package com.quanobex.collect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanobex.collect.BaseFragment;
import com.quanobex.collect.R;
import com.quanobex.collect.widget.TextViewRaleway;

public class TasksFragment extends BaseFragment {

    TextViewRaleway lblTitle;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_tasks layout supplies the WebView and the title view.
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        initControl(view);
        initUI(view);
        initMenuButton(view);
        initData();
        setHeaderTitle(R.string.lbl_tasks);
        return view;

    }

    private void initControl(View view) {
        lblTitle = view.findViewById(R.id.lblTitle);
        webView = view.findViewById(R.id.webView);
    }

    public void initData() {
        // JavaScript is switched on so the page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("https://jobs.example/");

    }

    public void changeLanguage() {
        lblTitle.setText(R.string.lbl_tasks);
    }

    /**
     * Returning false keeps link navigation inside this WebView rather than sending it to an
     * external browser.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
