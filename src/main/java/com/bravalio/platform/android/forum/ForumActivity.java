/*
 * Shows a URL in a WebView above a bottom bar with previous, refresh and next buttons, all built
 * in code. The title and URL come from the starting intent's extras. Page history changes and back
 * or forward clicks call updateButtons, which sets the previous and next looks from canGoBack and
 * canGoForward. closeListener is a static slot that onDestroy clears and then calls.
 */
package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.forum.widget.GameForumBottomLayout;
import com.bravalio.platform.android.forum.widget.GameForumNextButton;
import com.bravalio.platform.android.forum.widget.GameForumNextButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumPrevButton;
import com.bravalio.platform.android.forum.widget.GameForumPrevButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButton;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButtonBgLayout;

/**
 * The forum page that Xinyd.openMafiaForumActivity opens: the web page above the game's bottom
 * bar of previous, refresh and next. Closing it tells the opener.
 */
public class ForumActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    /**
     * Static, so it outlives any one activity instance; read and cleared in onDestroy, so each
     * assigned listener runs at most once.
     */
    public static XinydInterface.onCloseMafiaForumActivityListener closeListener;

    WebView webView;
    GameForumPrevButtonBgLayout prevLayout;
    GameForumNextButtonBgLayout nextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        RelativeLayout root = new RelativeLayout(this);

        GameForumBottomLayout bottomLayout = new GameForumBottomLayout(this);
        // A generated id lets the web view's ABOVE rule refer to the bar.
        bottomLayout.setId(View.generateViewId());
        // Buttons go into the bottom layout's inner linearLayout when it has one, otherwise into
        // the bottom layout itself.
        LinearLayout bar = bottomLayout.linearLayout != null ? bottomLayout.linearLayout : bottomLayout;
        prevLayout = new GameForumPrevButtonBgLayout(this);
        prevLayout.addView(new GameForumPrevButton(this));
        GameForumRefreshButtonBgLayout refreshLayout = new GameForumRefreshButtonBgLayout(this);
        refreshLayout.addView(new GameForumRefreshButton(this));
        nextLayout = new GameForumNextButtonBgLayout(this);
        nextLayout.addView(new GameForumNextButton(this));
        bar.addView(prevLayout);
        bar.addView(refreshLayout);
        bar.addView(nextLayout);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                updateButtons();
            }
        });
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the page from extending under the bottom bar.
        webParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        root.addView(webView, webParams);
        // After this addView the bar holds RelativeLayout params, which the next statement casts
        // to pin the bar to the parent's bottom.
        root.addView(bottomLayout);
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setContentView(root);

        prevLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                // Runs even when there was no page to go back to, so the look is refreshed either
                // way.
                updateButtons();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                updateButtons();
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading leaves history unchanged, so the buttons are not updated here.
                webView.reload();
            }
        });
        // Loads only after the client is set, so the first history change reaches updateButtons;
        // the direct call below sets the starting look before any page has loaded.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        updateButtons();
    }

    /** The previous and next looks follow whether the page can go back or forward. */
    void updateButtons() {
        prevLayout.setIsEnable(webView.canGoBack());
        nextLayout.setIsEnable(webView.canGoForward());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources now that the activity is gone.
        webView.destroy();
        // Copying and clearing the static field before the call means a listener that reopens the
        // forum can install a new listener without it being wiped.
        XinydInterface.onCloseMafiaForumActivityListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onClosed();
        }
    }
}
