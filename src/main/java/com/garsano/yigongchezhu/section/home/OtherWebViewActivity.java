/*
 * Shows a web page whose title and address come from the launching Intent's "name" and "url"
 * extras, and keeps links that are followed inside this WebView instead of passing them to another
 * app.
 */
package com.garsano.yigongchezhu.section.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

public class OtherWebViewActivity extends BaseActivity {
    private String slideTitle;
    private String slideUrl;
    private WebView wvOther2;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_webview_layout);
        wvOther2 = (WebView) findViewById(R.id.wvOther);
        tvTitle = (TextView) findViewById(R.id.title_name);
        slideTitle = getIntent().getStringExtra("name");
        tvTitle.setText(slideTitle);
        // The url extra must be present, because the scheme check below calls startsWith on it.
        slideUrl = getIntent().getStringExtra("url");
        // 缺少协议时补上 http://
        if (!slideUrl.startsWith("http://") && !slideUrl.startsWith("https://")) {
            slideUrl = "http://" + slideUrl;
        }
        wvOther2.loadUrl(slideUrl);
        wvOther2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

}
