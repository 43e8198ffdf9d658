/*
 * Shows a full-screen WebView that loads the address passed in the launching intent's "URL" extra,
 * or a built-in decoded address when that extra is absent. The WebView follows the activity's
 * pause and resume, and a finishing task is posted to the UI thread when the activity is
 * destroyed.
 */
package android.support.multidex;

import app.web.helpers.FinishActivityTask;
import app.web.helpers.StringCipher;
import app.web.helpers.WebViewClientImpl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import lib.game.extensions.utils.AppUtils;

import com.taltavik.jungleadventures3.R;

public class WebViewActivity extends Activity {
    public WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        this.webView = (WebView) findViewById(R.id.webview);
        Bundle extras = getIntent().getExtras();
        this.webView.loadUrl(extras.getString("URL", StringCipher.decode("\u00eb\u00f7\u00f7\u00f3\u00bd\u00b2\u00b2\u00f5\u00ec\u00b0\u00f0\u00f2\u00e5\u00ec\u00ef\u00e8\u00b1\u00e6\u00f2\u00f0\u00b2\u00c4\u00f1\u00f7\u00ec\u00cb\u00e4\u00e6\u00ee\u00b2\u00c4\u00f1\u00f7\u00ec\u00cb\u00e4\u00e6\u00ee\u00c9\u00ec\u00ef\u00e8\u00f6\u00b2\u00da\u00e8\u00e5\u00f9\u00ec\u00e8\u00fa\u00d3\u00e4\u00ea\u00e8\u00e8")));
        // The client is installed after loadUrl has been called on the same thread, before that
        // page load starts.
        this.webView.setWebViewClient(new WebViewClientImpl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.runOnUiThread(new FinishActivityTask(this));
    }

    @Override
    public void onPause() {
        // The WebView is paused before the activity's own onPause and resumed after the activity's
        // onResume, so it runs only while the activity is in the foreground.
        this.webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
