/*
 * Opens WebActivity in Robolectric while a stub HTTP server runs. It checks that the WebView loads
 * the stub's web/index.html and that the progress bar is visible at 60 percent and gone at 100. It
 * also checks that an in-page link is not overridden, and that the back key steps back in the
 * WebView's history while the activity keeps running.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dranelio.launcher.free.utils.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsTheStubPageShowsProgressAndGoesBack() throws Exception {
        StubServer stub = StubSupport.startStub(RuntimeEnvironment.getApplication());
        try {
            // The activity is built after startStub, so the start address it loads is expected
            // under the stub's base URL.
            WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
            WebView web = (WebView) activity.findViewById(R.id.web_view);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(stub.getBaseUrl() + "web/index.html", shadow.getLastLoadedUrl());

            View bar = activity.findViewById(R.id.loading_progressbar);
            shadow.getWebChromeClient().onProgressChanged(web, 60);
            assertEquals(View.VISIBLE, bar.getVisibility());
            shadow.getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.GONE, bar.getVisibility());

            // A link followed inside the page stays in the WebView; back returns to the start.
            assertEquals(false, shadow.getWebViewClient().shouldOverrideUrlLoading(web, stub.getBaseUrl() + "web/tips.html"));
            // Two history entries give the shadow WebView a page to return to, so back is expected
            // to call goBack exactly once instead of finishing the activity.
            shadow.pushEntryToHistory(ApiUrls.getWebUrl());
            shadow.pushEntryToHistory(stub.getBaseUrl() + "web/tips.html");
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadow.getGoBackInvocations());
            assertEquals(false, activity.isFinishing());
        } finally {
            // Stopped in finally so a failed assertion still shuts the stub server down.
            stub.stop();
        }
    }
}
