package com.meizu.compaign.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meizu.compaign.hybrid.app.WebSiteActivityForFlyme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * H1: a page in the hybrid web container, opened by a "website:" link as another app sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H1_WebSiteActivityTest {
    private static final String PAGE = "http://web.example/event/index.html";

    private Intent websiteIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("website://open?url=" + Uri.encode(PAGE)
                + "&setActionBar=true&title=Event"));
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebSiteActivity.class);
        return intent;
    }

    private WebSiteActivityForFlyme openContainer() {
        WebSiteActivity trampoline = Robolectric.buildActivity(WebSiteActivity.class, websiteIntent()).create().get();
        assertTrue(trampoline.isFinishing());
        Intent forwarded = shadowOf(trampoline).getNextStartedActivity();
        assertNotNull(forwarded);
        assertEquals(WebSiteActivityForFlyme.class.getName(), forwarded.getComponent().getClassName());
        return Robolectric.buildActivity(WebSiteActivityForFlyme.class, forwarded).setup().get();
    }

    @Test
    public void pageLoadsInContainerWithLoadingAndErrorOverlay() {
        WebSiteActivityForFlyme activity = openContainer();
        WebView webView = activity.findViewById(R.id.web_container);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        assertEquals(1, webView.getChildCount());
        TextView text = webView.findViewById(R.id.web_text);
        assertEquals(activity.getString(R.string.web_extra_loading), text.getText().toString());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", PAGE);
        client.onPageFinished(webView, PAGE);
        assertEquals(1, webView.getChildCount());
        assertEquals(View.VISIBLE, webView.findViewById(R.id.web_image).getVisibility());
        assertEquals(View.GONE, webView.findViewById(R.id.web_progress).getVisibility());

        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertEquals(0, webView.getChildCount());
    }

    @Test
    public void sslErrorAsksAndCancelsOnDecline() {
        WebSiteActivityForFlyme activity = openContainer();
        WebView webView = activity.findViewById(R.id.web_container);
        final boolean[] result = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                result[0] = true;
            }

            @Override
            public void cancel() {
                result[1] = true;
            }
        };
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result[0]);
        assertTrue(result[1]);
    }
}
