/*
 * Checks ForumActivity, the web page that Xinyd's forum call opens, for several game ids. A bare
 * activity stands in for the host and Xinyd is initialised for one game. openMafiaForumActivity
 * only starts an Intent, and the page is built from that captured Intent. The tests then check the
 * loaded URL, the back and forward art as the WebView history changes, the bar's goBack, goForward
 * and reload calls, a single onClosed when the page finishes, and the bar's place for a game with
 * no bar layout.
 */
package com.bravalio.platform.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bravalio.platform.android.R;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

    /**
     * Identifies a button's art by the drawable resource id that Robolectric recorded when the
     * background was created.
     */
    private static int artOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Opens the page as a form link does, for one game. */
    private ActivityController<ForumActivity> open(int gameID, XinydInterface.onCloseMafiaForumActivityListener listener) {
        // Xinyd must be initialised with the game id before the forum call; the art checked later
        // differs by game id (93 and 141).
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Xinyd.init(game, gameID, "en_EN", "http://127.0.0.1:9/", "u1");
        Xinyd.openMafiaForumActivity("", "https://forum.example/a", listener);
        // The forum call just starts an Intent on the host activity; the page is built from that
        // Intent so it sees the URL and extras the call set.
        return Robolectric.buildActivity(ForumActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Opens the page, drives it with the bar and closes it, for one game's art. */
    private void browse(int gameID, int prevEnabled, int prevDisabled, int nextEnabled, int nextDisabled) {
        final int[] closed = {0};
        // The closed counter is a one-element array so that the anonymous listener can change it.
        ActivityController<ForumActivity> controller = open(gameID, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                closed[0]++;
            }

            @Override
            public void onJumpTo(String data) {
            }
        });
        ForumActivity page = controller.get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://forum.example/a", web.getLastLoadedUrl());
        // A fresh page has no history, so both buttons start with their disabled art.
        assertEquals(prevDisabled, artOf(page.prevLayout));
        assertEquals(nextDisabled, artOf(page.nextLayout));

        // the user follows a link on the page
        web.pushEntryToHistory("https://forum.example/a");
        web.pushEntryToHistory("https://forum.example/b");
        // The shadow's history is filled by hand and then the client's history callback runs, as a
        // real navigation would; only after that does back show enabled.
        web.getWebViewClient().doUpdateVisitedHistory(page.webView, "https://forum.example/b", false);
        assertEquals(prevEnabled, artOf(page.prevLayout));

        // Back moves to the first entry, so back becomes disabled and forward enabled; the forward
        // click below swaps them again.
        page.prevLayout.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(prevDisabled, artOf(page.prevLayout));
        assertEquals(nextEnabled, artOf(page.nextLayout));

        page.nextLayout.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(prevEnabled, artOf(page.prevLayout));
        assertEquals(nextDisabled, artOf(page.nextLayout));

        ((android.view.ViewGroup) page.prevLayout.getParent()).getChildAt(1).performClick();
        assertEquals(1, web.getReloadInvocations());

        // finish and then the lifecycle down to destroy is what makes the listener report
        // onClosed, exactly once.
        page.finish();
        controller.pause().stop().destroy();
        assertEquals(1, closed[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void barDrivesThePageAndClosingCallsBack() {
        browse(93, R.drawable.mafia_forum_previous_background_enable, R.drawable.mafia_forum_previous_background_disable,
                R.drawable.mafia_forum_next_background_enable, R.drawable.mafia_forum_next_background_disable);
        // Game 141 uses one enabled and disabled pair for both directions.
        browse(141, R.drawable.ss_forum_bg_enable, R.drawable.ss_forum_bg_disable,
                R.drawable.ss_forum_bg_enable, R.drawable.ss_forum_bg_disable);
    }

    @Test
    public void barStaysBelowThePageForGamesWithoutABarLayout() {
        // Game 138, with a null listener: the bar's bottom is its parent's bottom and the WebView
        // ends where the bar begins.
        ForumActivity page = open(138, null).get();
        View bar = (View) page.prevLayout.getParent();
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertEquals(bar.getTop(), page.webView.getMeasuredHeight());
    }
}
