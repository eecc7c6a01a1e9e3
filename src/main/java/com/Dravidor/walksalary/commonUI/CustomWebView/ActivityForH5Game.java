/*
 * Hosts an H5 game page: it inflates its layout, takes the title and URL from the launching
 * Intent, exposes a JsCallAndroid bridge to page scripts as zxObj, and then loads the URL.
 */
package com.Dravidor.walksalary.commonUI.CustomWebView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.R;

//H5 小游戏
public class ActivityForH5Game extends CustomBaseActivity
{
    public myWebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentview = this.getLayoutInflater().inflate(R.layout.activity_h5_view, null, false);
        LinearLayoutAddContentView(contentview);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTopTitle(title);

        initWebView();
    }
    public final void initWebView()
    {
        webView = (myWebView)findViewById(R.id.webview);
        // The bridge is registered before loadUrl so that scripts on the first page can already
        // reach zxObj.
        webView.addJavascriptInterface(new JsCallAndroid(webView,this),"zxObj");
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }
}
