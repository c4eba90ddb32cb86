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
    private static final String PAGE = "file:///android_asset/index.html";
    private ActivityController<Main> controller;
    private Main main;
    private WebView webView;
    private LinearLayout mainLayout;
    private Main.AndroidJavaScriptInterface android;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        webView = main.findViewById(R.id.webview);
        mainLayout = main.findViewById(R.id.mainLayout);
        android = (Main.AndroidJavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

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
}
