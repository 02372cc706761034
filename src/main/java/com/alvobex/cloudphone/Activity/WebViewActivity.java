/*
 * Shows a web page in a WebView, with the title and address taken from the launching Intent's
 * "title" and "url" extras. A loading dialog opens before the load and is hidden in
 * onPageFinished, which also runs script that passes the page's HTML to the local_obj JavaScript
 * bridge. Links using http or https stay inside the view, and other schemes are handed to the
 * system as ACTION_VIEW intents.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.alvobex.cloudphone.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class WebViewActivity extends BaseActivity {

    private String mUrl;
    private WebSettings mSettings;

    LmiotTitleBar mIdTitleBar;

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        mIdTitleBar = (LmiotTitleBar) findViewById(R.id.id_yideng168_title_bar);
        mWebView = (WebView) findViewById(R.id.webView);
        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mIdTitleBar.setTitle(title);
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        //启用对话框
        LmiotDialog.show(this);
        //添加源码获取对象
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // JavaScript must be on for the injected page script and the local_obj bridge to run.
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves the WebView to handle the load itself.
                if (null == url) return false;
                if (url.startsWith("http://") || url.startsWith("https://")) {//处理http和https开头的url
                    view.loadUrl(url);
                    return true;
                }
                // Other schemes, for example tel: or mailto:, go to whichever app handles them; if
                // none does, startActivity throws and returning false lets the WebView try the URL
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后执行JavaScript代码并关闭对话框
                super.onPageFinished(view, url);
                //获取页面源码
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // onPageFinished runs for each page that finishes, so pages reached through links
                // inside the view also pass through here.
                LmiotDialog.hidden();
            }
        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * 电脑模式
     */
    private void performPC() {
        // Switches to desktop-style rendering: no cache, a desktop Safari user-agent string, a
        // wide viewport zoomed out to fit the screen, and pinch zoom.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setUserAgentString(
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) " +
                        "AppleWebKit/605.1.15 (KHTML, like Gecko) " +
                        "Version/12.1.2 Safari/605.1.15");

        //设置自适应屏幕
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportZoom(true);

        mWebView.requestFocusFromTouch();
    }

    /**
     * 源码内部类
     */
    final class InJavaScriptLocalObj {
        /**
         * Called by the script sent in onPageFinished with the page HTML wrapped in head tags;
         * methods exposed this way run on a WebView thread, not the UI thread.
         */
        @JavascriptInterface
        public void showSource(String html) {
        }
    }

}
