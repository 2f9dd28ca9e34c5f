/*
 * Shows a web page whose title and address come from the "title" and "url" extras of the launching
 * intent. The back area finishes the screen. The fields are public, and tests read the title text
 * and the WebView directly.
 */
package id.dana.xiatp.mudah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.id.dana.mudah.tp.R;

import app.core.base.util.BackClickListener;

/**
 * Web page screen: the "title" extra in the title bar and the "url" extra in the WebView.
 */
public class WebViewActivity extends Activity {

    public LinearLayout backButton;
    public TextView details_title;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // BackClickListener holds this activity and finishes it on click.
        backButton = findViewById(R.id.details_back);
        backButton.setOnClickListener(new BackClickListener(this));
        Intent intent = getIntent();
        details_title = findViewById(R.id.details_title);
        details_title.setText(intent.getStringExtra("title"));
        webView = findViewById(R.id.webview);
        // The page loads once in onCreate.
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
