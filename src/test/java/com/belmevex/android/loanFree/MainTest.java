/*
 * Drives the Main activity under Robolectric and checks its web page, the JavaScript bridge
 * registered as "android", the link handling, the alert handling and the ad banner. Each test gets
 * a fresh activity from start(), which also pulls out the WebView, the layout and the bridge
 * object. Results are read back through Robolectric shadows: the last URL the WebView loaded, the
 * next started intent, and ShadowLog messages by tag. Robolectric's main looper is paused, so work
 * posted to it runs only when a test idles it, which is why tests idle before they check.
 */
package com.belmevex.android.loanFree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Asset page the activity is expected to open first; tests also load it again to reset the
     * last loaded URL.
     */
    private static final String PAGE = "file:///android_asset/index.html";
    private ActivityController<Main> controller;
    private Main main;
    private WebView webView;
    private LinearLayout mainLayout;
    private Main.AndroidJavaScriptInterface android;

    @Before
    public void start() {
        // setup() runs create, start, postCreate, resume and visible, so the views and the bridge
        // exist before any test runs.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        webView = main.findViewById(R.id.webview);
        mainLayout = main.findViewById(R.id.mainLayout);
        // The shadow hands back the object registered under this name, so tests call bridge
        // methods directly, the way page script would.
        android = (Main.AndroidJavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /**
     * The shadow records every loadUrl string, "javascript:" URLs included, which is how the tests
     * see script sent to the page.
     */
    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Only the message texts for one tag, oldest first; the log keeps growing for the whole test.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startsOnThePageWithTheBridgeAndABannerBelow() {
        assertEquals(PAGE, lastUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(android);
        assertEquals(2, mainLayout.getChildCount());
        assertSame(webView, mainLayout.getChildAt(0));
        assertTrue(mainLayout.getChildAt(1) instanceof AdView);
    }

    @Test
    public void storeValueAndRemoveValueKeepThePreferences() {
        android.storeValue("rent", "500");
        // Mode 0 is MODE_PRIVATE, the activity's own preferences file.
        assertEquals("500", main.getPreferences(0).getString("rent", null));
        android.removeValue("rent");
        assertFalse(main.getPreferences(0).contains("rent"));
    }

    @Test
    public void loadAllReplaysEachPairEscapedThenCallsBackEmpty() {
        android.storeValue("a", "1");
        // The Java literal is the text it's \ ok, with one quote and one backslash to escape.
        android.storeValue("b", "it's \\ ok");
        android.loadAll("cb");
        shadowOf(getMainLooper()).idle();
        List<String> log = log("LoanFree");
        assertTrue(log.contains("javascript:cb('a','1')"));
        // Escaping is expected to turn ' into \' and \ into \\, so the page sees 'it\'s \\ ok'.
        assertTrue(log.contains("javascript:cb('b','it\\'s \\\\ ok')"));
        // Each pair shows up in the log, but the last URL loaded is the bare call, which marks the
        // end of the replay.
        assertEquals("javascript:cb()", lastUrl());
    }

    @Test
    public void backKeyGoesToThePageOnlyWhileCanceled() {
        android.cancelBackKey(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:onBackKey()", lastUrl());

        // Resets the last URL so the second half can prove that no onBackKey call is loaded.
        webView.loadUrl(PAGE);
        android.cancelBackKey(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(PAGE, lastUrl());
        assertFalse(main.isFinishing());
        // The event is built apart from the key-down, so FLAG_TRACKING is set by hand; Activity's
        // default onKeyUp calls onBackPressed only for a back event that is tracking and not
        // canceled.
        main.onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialShowsTheLoadedAdAndAsksForANewOne() {
        // Counts the loads already logged during setup, so the check below stays relative to that
        // number.
        long loads = log("LoanFree").stream().filter("onAdLoaded"::equals).count();
        android.interstitial();
        shadowOf(getMainLooper()).idle();
        // With the ad stub, show() reports the ad as shown and then as dismissed at once, so
        // exactly one new load follows.
        assertTrue(log("TAG").contains("The ad was shown."));
        assertEquals(loads + 1, log("LoanFree").stream().filter("onAdLoaded"::equals).count());
    }

    @Test
    public void getVersionTellsTheSdkLevel() {
        assertEquals(Build.VERSION.SDK_INT, android.getVersion());
    }

    @Test
    public void fileLinksLoadInPlaceAndOthersGoOut() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returns true but still loads the asset URL in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/other.html"));
        assertEquals("file:///android_asset/other.html", lastUrl());
        for (String url : new String[] {"https://example.com/", "mailto:someone@example.com"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
            // Going out must not change what the WebView shows.
            assertEquals("file:///android_asset/other.html", lastUrl());
        }
    }

    @Test
    public void alertIsLoggedAndConfirmedWithoutADialog() {
        boolean[] confirmed = {false};
        // The receiver gets the JsResult when it completes; getResult() is true after confirm()
        // and false after cancel().
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, PAGE, "Enter a name", result));
        assertTrue(confirmed[0]);
        assertTrue(log("LoanFree").contains("Enter a name"));
        // The alert is logged and confirmed with no dialog shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rotationReplacesTheBanner() {
        View banner = mainLayout.getChildAt(1);
        Configuration rotated = new Configuration(main.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The checks below read the mainLayout held from before, so they pass only if the activity
        // keeps its views through the change and puts a new AdView in place of the old one.
        controller.configurationChange(rotated);
        assertEquals(2, mainLayout.getChildCount());
        assertTrue(mainLayout.getChildAt(1) instanceof AdView);
        assertNotSame(banner, mainLayout.getChildAt(1));
    }
}
