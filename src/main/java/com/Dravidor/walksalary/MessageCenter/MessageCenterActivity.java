/*
 * Message list with pull-down refresh and pull-up load-more over PtrFrameLayout. It starts with
 * one locally built entry, keeps the list hidden until a server page returns items, triggers an
 * automatic refresh and shows a progress dialog half a second later. Each pull waits 1.5 s and
 * calls updateData, which asks httpRequestManager for up to limit messages starting at 0 for a
 * refresh or at offset for a load-more. The reply either replaces the list or appends to it, and
 * every reply, success or failure, dismisses the progress dialog.
 */
package com.Dravidor.walksalary.MessageCenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.commonUI.ProgressDialogUtil;
import com.Dravidor.walksalary.httpRequest.httpNormalHandler;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class MessageCenterActivity extends Activity implements View.OnClickListener {

    private TextView backText;
    private TextView nothingText;
    private ListView listView;

    private LinkedList<MessageCenterData> mdata;
    private MessageCenterAdapter adapter;

    private PtrFrameLayout mPtrFrame;

    /**
     * offset counts the messages already loaded. It changes only when a page returns items: a
     * refresh sets it to that page's size and a load-more adds to it.
     */
    private int limit = 10;
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        bindViews();
        initData();
    }

    private void initData(){
        mdata = new LinkedList<MessageCenterData>();


        // The entry is built on the device with the current time in milliseconds as a string, the
        // form MessageCenterData.getTime parses; it lasts only until a refresh returns items, as
        // it is not in the replacing list.
        MessageCenterData md = new MessageCenterData();
        md.description = "亲爱的用户，感谢您使用走薪，希望我们能为您带来健康的同事，也带来更多的惊喜！";
        md.title = "温馨小提示";
        md.time = String.valueOf(System.currentTimeMillis());
        md.who = "走薪运营团队";
        mdata.add(md);

        adapter = new MessageCenterAdapter(mdata,getLayoutInflater());
        listView.setAdapter(adapter);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(this);
        mPtrFrame.setFooterView(footer);
        mPtrFrame.addPtrUIHandler(footer);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // PtrDefaultHandler2 adds the load-more callback to the pull-down one; checkCanDoRefresh
        // lets a pull start only when the content is scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateData(false);
                        // refreshComplete runs right after the request is sent, not when it
                        // returns, so the pull indicator closes while the page may still be
                        // loading.
                        mPtrFrame.refreshComplete();

                    }
                }, 1500);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mPtrFrame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateData(true);
                        mPtrFrame.refreshComplete();
                    }
                }, 1500);
            }
        });
        // BOTH enables pull-down and pull-up; autoRefresh then starts the first refresh, which
        // runs updateData(false) after the 1.5 s delay.
        mPtrFrame.setMode(PtrFrameLayout.Mode.BOTH);
        mPtrFrame.autoRefresh(true);
        Handler handler = new Handler();
        // The dialog appears at 0.5 s, before the first request goes out at 1.5 s, so the reply to
        // that request is what dismisses it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.showProgressDialog(MessageCenterActivity.this);
            }
        },500);

    }

    /**
     * A refresh always requests from 0 and resets limit to 10; a load-more requests from the
     * current offset. from is captured now so the reply can be compared with offset when it
     * arrives.
     */
    private void updateData(final boolean isLoadMore){
        if(!isLoadMore)
        {
            limit = 10;
        }
        final int from = isLoadMore ? offset : 0;

        httpRequestManager.getInstance(this).getMessageList(limit, from, new httpNormalHandler() {
            @Override
            public void onSuccess(Object result) {
                ProgressDialogUtil.dismiss();
                Response<Map> ResponseBodyResponse = (Response<Map>)result;
                JSONObject js = new JSONObject(ResponseBodyResponse.body());
                int status = js.optInt("status");

                if(status == 1){
                    JSONObject data = js.optJSONObject("data");
                    JSONArray messages = data.optJSONArray("messages");
                    // An empty page only shows a toast; offset, the list and its visibility stay
                    // as they were.
                    if(messages == null || messages.length()<=0){
                        if(isLoadMore){
                            Util.popToast("没有更多的消息",MessageCenterActivity.this);
                        }else{
                            Util.popToast("没有消息",MessageCenterActivity.this);
                        }
                    } else {
                        LinkedList<MessageCenterData> midatas = new LinkedList<MessageCenterData>();
                        for(int i = 0;i<messages.length();i++){
                            MessageCenterData midata = new MessageCenterData();
                            JSONObject message = messages.optJSONObject(i);
                            midata.time = message.optString("updated_at");
                            midata.title = message.optString("title");
                            midata.description = message.optString("content");
                            midata.url = message.optString("url");
                            midata.id = message.optString("id");
                            midatas.add(midata);
                        }
                        // A second load-more sent before the first reply asked for the same page.
                        if(isLoadMore && from != offset){
                            return;
                        }
                        // Example: a refresh returning 10 sets offset to 10; a load-more from 10
                        // returning 4 sets it to 14, and a second load-more that also started from
                        // 10 is then dropped because 10 differs from 14.
                        offset = from + midatas.size();

                        // the adapter shares mdata, so addDatas also appends to it
                        if(isLoadMore){
                            adapter.addDatas(midatas);
                        } else {
                            // The new list replaces the shared one; adapter.updateData then clears
                            // the list it held before and switches to this one, so both refer to
                            // the same object again.
                            mdata = midatas;
                            adapter.updateData(mdata);
                        }
                        // Items are on screen now, so the list is shown and the empty-state text
                        // hidden; nothing in this class hides the list again afterwards.
                        listView.setVisibility(View.VISIBLE);
                        nothingText.setVisibility(View.GONE);
                    }

                } else {
                    Util.popToast("获取消息失败！",MessageCenterActivity.this);
                }

            }

            @Override
            public void onFailed(Object error) {
                ProgressDialogUtil.dismiss();
                Util.popToast("获取消息失败！",MessageCenterActivity.this);
            }
        });
    }

    private void bindViews(){
        backText = (TextView) findViewById(R.id.message_back);
        backText.setOnClickListener(this);
        nothingText = (TextView)findViewById(R.id.message_nothing);
        listView = (ListView) findViewById(R.id.message_ListView);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_back:{
                finish();
                break;
            }
            default:
                break;
        }

    }
}
