/*
 * Shows a web page in a custom WebView inside the base activity's layout and gives its scripts a
 * JsCallAndroid bridge named zxObj.
 */
package com.Dravidor.walksalary;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.Dravidor.walksalary.BaseCustomActivity.CustomBaseActivity;
import com.Dravidor.walksalary.commonUI.CustomWebView.JsCallAndroid;
import com.Dravidor.walksalary.commonUI.CustomWebView.myWebView;

public class GetUdiActivity extends CustomBaseActivity {
    public myWebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.activity_getudi , null, false);
        // The content is added through the base class, and only after this call can initWebView
        // find getUdi_WebView.
        LinearLayoutAddContentView(v);

        this.initWebView();
    }

    /**
     * 初始化webView
     */
    public final void initWebView() {
        this.webView = findViewById(R.id.getUdi_WebView);
        // This setting applies to every WebView in the process, not only this one; only a
        // debuggable build turns it on.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge is added before loadUrl so the page's scripts can reach zxObj from the start.
        this.webView.addJavascriptInterface(new JsCallAndroid(webView,this), "zxObj");
        webView.loadUrl("https://cdn.app-host.example/zx/html/index.html");
    }
}
