/*
 * Activity that loads the "url" extra into a WebView with JavaScript and DOM storage enabled. Link
 * loads go to UrlHandler first, and downloads are handed to another app through ACTION_VIEW. The
 * "closeMode" extra chooses a back button that walks page history or a close button that ends the
 * activity at once; every exit path clears the web-view-showing flag that WebviewLauncher sets.
 * hideActivity and showActivity make the window invisible and untouchable and then restore it.
 */
package com.nf.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.snake.io.slither.merge.fun.game.R;

import sdk.SdkManager;

public class WebviewActivity extends Activity {
    private Button closeViewButton;
    private Button backButton;
    private View closeView;
    private WebView webView;

    /**
     * Only the URL is used: it is opened in a new task by whichever app handles ACTION_VIEW for
     * it.
     */
    private void openUrl(String url, String userAgent, String contentDisposition,String mimetype, long contentLength){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Calls super directly, so the page history is skipped and the activity closes at once.
     */
    private void onCloseClick(View view){
        super.onBackPressed();
        SdkManager.getActivityService().setWebViewShowing(false);
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // 初始化WebView
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // When UrlHandler claims the URL, returning true stops the WebView from loading
                // it; a throw also returns true, so a failing URL is dropped rather than loaded.
                try {
                    if (UrlHandler.handleUrl(WebviewActivity.this, url)){
                        return true;
                    }
                }catch (Throwable throwable){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> openUrl(url,userAgent,contentDisposition,mimetype,contentLength));

        Intent intent = getIntent();
        WebCallBack webCallBack = null;
        // API 33 and later use the typed getSerializableExtra; older versions use the untyped
        // overload and cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            webCallBack = intent.getSerializableExtra("webCallBack", WebCallBack.class);
        } else {
            webCallBack = (WebCallBack) intent.getSerializableExtra("webCallBack");
        }

        closeView = findViewById(R.id.close_view);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.close_view_corner_radius));
        // Background is black with alpha 0x99 out of 0xFF, so the page stays partly visible behind
        // it.
        drawable.setColor(0x99000000);
        closeView.setBackground(drawable);
        closeViewButton = findViewById(R.id.close_view_btn);
        backButton = findViewById(R.id.back_btn);

        // Defaults to 0 when the extra is absent; only 1 shows the back button, and any other
        // value shows the close button.
        int closeMode = intent.getIntExtra("closeMode",0);
        if(closeMode == 1){
            backButton.setOnClickListener(this::onBackClick);
            backButton.setVisibility(View.VISIBLE);
            closeViewButton.setVisibility(View.GONE);
        }else{
            closeViewButton.setOnClickListener(this::onCloseClick);
            backButton.setVisibility(View.GONE);
            closeViewButton.setVisibility(View.VISIBLE);
        }
        // 设置WebView的设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 加载网页或网页地址
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    /**
     * With alpha 0 and FLAG_NOT_TOUCHABLE, the activity stays open but is invisible and lets
     * touches pass through to the window behind it.
     */
    public void hideActivity(){
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setAlpha(0.0f);
    }

    public void  showActivity(){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setAlpha(1.0f);
    }

    /**
     * Steps back through page history while there is any; only when none is left does it close the
     * activity and clear the showing flag.
     */
    @Override
    public void onBackPressed() {
        if(webView == null){
            super.onBackPressed();
            SdkManager.getActivityService().setWebViewShowing(false);
        }else{
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
                SdkManager.getActivityService().setWebViewShowing(false);
            }
        }
    }
}
