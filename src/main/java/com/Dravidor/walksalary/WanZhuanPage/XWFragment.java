/*
 * Hosts a WebView that shows the signed page from buildAdLink, with pull-to-refresh, a back
 * button, title tracking, file uploads and a coin reward dialog. onCreateView sets up the views
 * and a web client that hands non-web URLs to other apps. It also sets up a chrome client that
 * stops the spinner, sets titles and opens a file chooser, and then loads the signed link. The
 * chooser answer comes back in onActivityResult under request code 102. refreshIfDue, called on
 * resume, on unhide and on refresh, fetches messages at most once per 5 seconds and posts any coin
 * total to messageHandler, which shows the dialog. When the stored user ID changes, the page is
 * reloaded from a newly signed link.
 */
package com.Dravidor.walksalary.WanZhuanPage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Dravidor.walksalary.CommonUtil.AdConfig;
import com.Dravidor.walksalary.CommonUtil.AdConfig.AdSlot;
import com.Dravidor.walksalary.CommonUtil.AdConfig.LotteryTypes;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.CommonUtil.HashUtil;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.MainActivity;
import com.Dravidor.walksalary.MyApplication;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.WSRefreshLayout.WSSwipeRefreshLayout;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class XWFragment extends Fragment {

    public static String logTag = "XWFragment";
    public static String defaultTitle = "玩赚";
    public static String adBaseUrl = "https://h5.17xianwan.com/try/try_list_plus?";
    /**
     * Set in onAttach by casting the host context, so attaching to anything but a MainActivity
     * throws ClassCastException; buildAdLink, the user lookups and the coin dialog all depend on
     * it.
     */
    public MainActivity mainActivity;

    /**
     * The what value messageHandler acts on; fetchCoinMessages stamps its coin messages with it.
     */
    public static int messageWhat = 1;

    /**
     * User ID the loaded page was signed for; onResume and onHiddenChanged compare it with the
     * stored user and rebuild the link when they differ.
     */
    public long lastUserKey;

    public static int getMessageWhat() {
        return messageWhat;
    }

    /**
     * These static accessors are how the anonymous listeners below reach the fragment's fields;
     * they read the field at call time, so getWebView returns null once onDestroy has cleared
     * webView.
     */
    public static MainActivity getMainActivity(XWFragment fragment) {
        return fragment.mainActivity;
    }

    public static WS_XWWebview getWebView(XWFragment fragment) {
        return fragment.webView;
    }

    public static WSSwipeRefreshLayout getRefreshLayout(XWFragment fragment) {
        return fragment.refreshLayout;
    }

    public static String getDefaultTitle() {
        return defaultTitle;
    }

    public static TextView getTitleView(XWFragment fragment) {
        return fragment.titleView;
    }

    public static RelativeLayout getBackLayout(XWFragment fragment) {
        return fragment.backLayout;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Stores only the array-based callback and returns it unchanged; the single-Uri uploadCallback
     * is not touched here.
     */
    public static ValueCallback setUploadCallback(XWFragment fragment, ValueCallback uploadCallbackArray) {
        fragment.uploadCallbackArray = uploadCallbackArray;
        return uploadCallbackArray;
    }

    /**
     * Loaded by onPageFinished once the current page finishes, and then cleared so it loads only
     * once.
     */
    public String pendingUrl;
    public WS_XWWebview webView;
    public WSSwipeRefreshLayout refreshLayout;
    public LinearLayout reloadLayout;
    public RelativeLayout backLayout;
    public TextView titleView;
    /**
     * Time in ms of the last coin fetch; starting at 0 makes the first refreshIfDue call always
     * fetch.
     */
    public long lastRefreshTime = 0;
    public static int refreshIntervalMs = 5000;
    public XWWebViewClient webViewClient;
    public XWChromeClient webChromeClient;

    public JsInterface jsInterface;

    /**
     * Whichever upload callback is non-null when the chooser returns gets the result and is then
     * cleared, so each chooser request is answered once.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_xwpage, container, false);

        webView = view.findViewById(R.id.xwWebView);
        refreshLayout = view.findViewById(R.id.xwRefreshLayout);
        reloadLayout = view.findViewById(R.id.re_load_layout);
        backLayout = view.findViewById(R.id.xw_back_layout);
        titleView = view.findViewById(R.id.xw_title);

        refreshLayout.setOnRefreshListener(new WSSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current URL unless none is loaded or it ends with err, in which case
                // a newly signed link is built; the coin check is triggered as well.
                String url = getWebView(XWFragment.this).getUrl();
                if (url == null || url.length() == 0 || url.endsWith("err")) {
                    url = buildAdLink();
                }

                getWebView(XWFragment.this).loadUrl(url);

                refreshIfDue();

            }
        });
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner first; onProgressChanged at 100 or one of the error listeners
                // turns it off.
                getRefreshLayout(XWFragment.this).setRefreshing(true);
                getWebView(XWFragment.this).reload();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWebView(XWFragment.this) != null) {

                    // With no history left, back loads the newly signed start page instead of
                    // doing nothing.
                    if (getWebView(XWFragment.this).canGoBack()) {

                        getWebView(XWFragment.this).goBack();
                    } else {
                        getWebView(XWFragment.this).loadUrl(buildAdLink());
                    }
                }

            }
        });

        webView.setOnScrollListener(new WS_XWWebview.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Pull-to-refresh is enabled only when the page sits at the very top, so swipes
                // inside a scrolled page scroll the page instead.
                getRefreshLayout(XWFragment.this).setEnabled(0 == scrollY);

            }
        });


        (webViewClient = new XWWebViewClient() {


            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // Titles containing .com are skipped and the previous text stays; at the start of
                // history the fixed default title is shown instead of the page title.
                if (!TextUtils.isEmpty(webView.getTitle()) && !webView.getTitle().contains
                        (".com")) {
                    if (!getWebView(XWFragment.this).canGoBack()) {

                        getTitleView(XWFragment.this).setText(getDefaultTitle());
                    } else {
                        getTitleView(XWFragment.this).setText(webView.getTitle());
                    }

                }
                // pendingUrl is cleared right after it is loaded because that load ends in another
                // onPageFinished, which would otherwise load it again.
                if (null != pendingUrl && pendingUrl.length() > 0) {

                    getWebView(XWFragment.this).loadUrl(pendingUrl);
                    pendingUrl = null;
                }

                // The back button is shown only while the WebView has history to go back to.
                if (getWebView(XWFragment.this).canGoBack()) {
                    getBackLayout(XWFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getBackLayout(XWFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // non-web schemes are handed to a matching app if there is one
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    // If parsing or starting the activity throws, false lets the WebView try the
                    // URL itself; when no activity matches, control falls through to the version
                    // check below. The http prefix also covers https. Example: a mailto: link with
                    // a mail app installed starts that app and returns true.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        List<ResolveInfo> resolves = getMainActivity(XWFragment.this).getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolves.size() > 0) {
                            // NEW_TASK lets the external app start in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            XWFragment.this.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {

                        return false;
                    }
                }
                // Below Android O the WebView loads the URL itself and true is returned; from O
                // on, the base client decides.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    webView.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }).setOnErrorListener(new XWWebViewClient.ErrorListener() {
            @Override
            public void onError() {
                getLogTag();
                // Errors only stop the refresh spinner; the page that failed stays as it is.
                getRefreshLayout(XWFragment.this).setRefreshing(false);

            }
        });


        (webChromeClient = new XWChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String logLevel = "LOG level->%s  ";
                String logNumber = "lineNumber-> %s  ";
                String sourceID = "/n sourceID->%s ";
                String lineError = " message -> %s";

                String logInfo = logLevel + consoleMessage.messageLevel() + logNumber +
                        consoleMessage.lineNumber() + sourceID + consoleMessage.sourceId() + lineError + consoleMessage.message();
                getLogTag();

                return super.onConsoleMessage(consoleMessage);
            }


            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

                // The spinner stops once loading reaches 100 percent, whether the load came from a
                // pull, the reload row or navigation.
                if (getRefreshLayout(XWFragment.this) != null && newProgress >= 100) {
                    getRefreshLayout(XWFragment.this).setRefreshing(false);
                }

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);

                // A null title becomes empty, and at the start of history the default title
                // replaces it; titles containing .com are ignored, the same rule onPageFinished
                // applies.
                s = null == s ? "" : s;

                if (!getWebView(XWFragment.this).canGoBack()) {

                    s = getDefaultTitle();
                }

                if (!s.contains(".com")) {
                    getTitleView(XWFragment.this).setText(s);

                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps filePathCallback for onActivityResult; returning true means this fragment
                // takes over the request and must answer the callback itself, with request code
                // 102 matching the check in onActivityResult.
                setUploadCallback(XWFragment.this, filePathCallback);
                CommonUtils.openFileChooser(getMainActivity(XWFragment.this), 102);
                return true;
            }
        }).setOnErrorListener(new XWChromeClient.ErrorListener() {
            @Override
            public void onError() {
                getLogTag();
                getRefreshLayout(XWFragment.this).setRefreshing(false);
            }
        });



        // Settings are applied before the clients and the first load, and lastUserKey is recorded
        // before buildAdLink, so an onResume right after creation sees no user change.
        configureWebView();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        lastUserKey = userInfoModel.getInstance(mainActivity).getUserID();
        String currentAdLink = buildAdLink();

        webView.loadUrl(currentAdLink);

        // The bridge is exposed to page scripts under the name android and is removed again in
        // onDestroy.
        jsInterface = new JsInterface(webView,getContext());
        webView.addJavascriptInterface(jsInterface,"android");

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 102) {
            //异常情况，返回时，两个回调都没有被设置过，不需要处理
            if (uploadCallback == null && uploadCallbackArray == null) {

                return;
            }

            // The result is null when the picker was cancelled or returned no intent, and that
            // null is still delivered so the page is not left waiting.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (uploadCallbackArray != null) {
                //表示是5.0以上的高版本，需要回调h5页面调用@TargetApi(Build.VERSION_CODES.LOLLIPOP)
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                //表示需要回调低版本的实现
                uploadCallback.onReceiveValue(result);
                // Cleared so a later result cannot reach a stale callback.
                uploadCallback = null;
            }


        }
    }

    @Override
    public void onDestroy() {

        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }

        if (null != webView) {
            // The page and history are blanked before the view is detached; destroy is called only
            // after the WebView is removed from its parent, which WebView requires.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.removeJavascriptInterface("android");

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }

        if (null != jsInterface){
            jsInterface.onDestroy();
            jsInterface = null;
        }

        // Clearing webView makes later loadPage, onResume and onHiddenChanged loads do nothing.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Covers show and hide transactions inside MainActivity, which do not trigger onResume; it
        // repeats the same coin check and user-change reload.
        if (!hidden) {

            refreshIfDue();

            userInfoModel userInfo = userInfoModel.getInstance(mainActivity);
            // Example: the page was signed for user 0 and the user logs in as 42 while the tab is
            // hidden; on show, lastUserKey becomes 42 and a link signed for 42 is loaded.
            if (lastUserKey != userInfo.getUserID()) {
                lastUserKey = userInfo.getUserID();
                if (null != webView) {
                    String currentAdLink = buildAdLink();
                    webView.loadUrl(currentAdLink);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIfDue();

        // The user-change reload runs only while the view exists, but the coin check above runs
        // regardless.
        if (null != webView) {
            webView.onResume();

            userInfoModel userInfo = userInfoModel.getInstance(mainActivity);
            if (lastUserKey != userInfo.getUserID()) {
                lastUserKey = userInfo.getUserID();
                String currentAdLink = buildAdLink();
                webView.loadUrl(currentAdLink);
            }

        }
    }

    /**
     * 判断积分是否要刷新。目前设置为5秒刷新一次
     */
    public void refreshIfDue(){
        // Example: last fetch at 10,000 ms and a call at 14,000 gives 4,000, which is not over
        // 5000, so nothing happens; at 15,001 it fetches. The timestamp is updated before the
        // thread starts, so calls close together fetch only once.
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
            lastRefreshTime = System.currentTimeMillis();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchCoinMessages();
                }
            });
            thread.start();
        }
    }
    /**
     * 构建展示广告的URL
     *
     * @return url
     */
    public String buildAdLink() {

        int androidOsv = Build.VERSION.SDK_INT;

        String appID = AdConfig.xwAppId;
        String appSecret = AdConfig.xwAppSecret;
        String userKey = String.valueOf(userInfoModel.getInstance(mainActivity).getUserID());
        String msaoaid = MyApplication.getOaid(mainActivity);

        String log = "getADLink: appID->" + appID + "\nappSecret->" + appSecret + "\nappSign->" + userKey;

        String deviceId = CommonUtils.getDeviceId(mainActivity);

        // An empty device ID becomes 0 and an empty OAID becomes empty text, and these same values
        // go into both the signature and the query, so the two stay in step.
        if (null == deviceId || 0 == deviceId.length()) {
            deviceId = "0";
        }
        if (null == msaoaid || 0 == msaoaid.length()) {
            msaoaid = "";
        }
        // The signature input joins, with no separators, the app ID, device ID, OAID, SDK level,
        // the literal 2, the user ID and the secret, in that order. Example: app ID a, device 0,
        // no OAID, SDK 30, user 7, secret s gives a03027s. Changing any value or the order changes
        // the keycode.
        String key = appID + deviceId + msaoaid + androidOsv + "2" + userKey + appSecret;
        String appKeycode = HashUtil.hash(key);
        appKeycode = appKeycode.toLowerCase();

        // Query order is ptype, deviceid, appid, msaoaid, androidosv, appsign, keycode, xwversion;
        // appsign carries the user ID, and the secret itself is never appended.
        StringBuilder stringBuilder = new StringBuilder(adBaseUrl);
        stringBuilder.append("ptype=");
        stringBuilder.append(2);
        stringBuilder.append("&deviceid=");
        stringBuilder.append(deviceId);
        stringBuilder.append("&appid=");
        stringBuilder.append(appID);
        stringBuilder.append("&msaoaid=");
        stringBuilder.append(msaoaid);

        stringBuilder.append("&androidosv=");
        stringBuilder.append(androidOsv);

        stringBuilder.append("&appsign=");
        stringBuilder.append(userKey);

        stringBuilder.append("&keycode=");
        stringBuilder.append(appKeycode);

        stringBuilder.append("&xwversion=2");

        String link = "getADLink: key->" + key + " link ->" + stringBuilder.toString();

        return stringBuilder.toString();
    }

    public void fetchCoinMessages() {
        ApiClient.getInstance(mainActivity).getMessages(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Response response = (Response) o;
                // Expects a Retrofit Response whose body is a Map; only status 1 with a non-empty
                // data.messages array goes on to be summed.
                JSONObject jsonObject = new JSONObject((Map) response.body());
                int status = jsonObject.optInt("status");

                if (status == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (null != dataObject && dataObject.length() > 0) {
                        JSONArray messageArray = dataObject.optJSONArray("messages");
                        if (messageArray != null && messageArray.length() > 0) {
                            // Example: messages with extra.coin 5 and 3, plus one with no extra,
                            // give 8; a total of 0 sends no message.
                            int coinCount = 0;
                            for (int i = 0; i < messageArray.length(); i++) {
                                JSONObject messageObject = messageArray.optJSONObject(i);
                                JSONObject extraObject = messageObject.optJSONObject("extra");
                                if (extraObject != null) {
                                    coinCount += extraObject.optInt("coin");
                                }
                            }
                            if (coinCount > 0) {
                                // Handed to messageHandler so the dialog is shown on the handler's
                                // thread rather than on whatever thread delivers this callback.
                                Message message = new Message();
                                Bundle data = new Bundle();
                                data.putInt("coin", coinCount);
                                message.setData(data);

                                message.what = getMessageWhat();
                                messageHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }

            // Failures are ignored; lastRefreshTime was already moved forward, so the next attempt
            // waits out the interval.
            @Override
            public void onFailure(Object object) {

            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        WebSettings webSetting = webView.getSettings();

        String userAgent = webSetting.getUserAgentString();
        webSetting.setUserAgentString(userAgent);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // No cache is used, so every load and reload goes back to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);//打开图片资源的自动加载

        webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSetting.setDomStorageEnabled(true);//设置是否开启DOM存储API权限，默认false，未开启


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks plain-HTTP resources on HTTPS pages; the API check is needed because
            // setMixedContentMode first appeared in Lollipop.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    public void loadPage(String url) {
        // Does nothing before onCreateView or after onDestroy, while webView is null.
        if (null != webView)
            webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (requestCode == 102 && null != uploadCallbackArray) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    // When both ClipData and a data string are present, the single data string
                    // wins because it is assigned last. Example: picking 3 files with no data
                    // string gives an array of 3. A cancelled pick leaves results null, which
                    // still answers the callback.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) { //多选时
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null) //单选时
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadCallbackArray.onReceiveValue(results);
            uploadCallbackArray = null;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it acts only on messages
     * whose what equals messageWhat and whose coin count is positive, and passes that count to
     * showCoinDialog with the xwReward slot and lottery type.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == XWFragment.getMessageWhat()) {
                Bundle extraBundle = msg.getData();
                if (null == extraBundle) {
                    return;
                }
                int coin = extraBundle.getInt("coin");

                if (coin > 0) {
                    MessageDialogManager manager = new MessageDialogManager();
                    manager.showCoinDialog(getMainActivity(XWFragment.this),0,coin, AdSlot.xwReward, LotteryTypes.xwReward);

                }
            }
        }
    };
}
