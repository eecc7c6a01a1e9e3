/*
 * Shows the user's cash-withdrawal records in a pull-to-refresh list, ten rows per request.
 * Pulling down restarts at offset 0 and replaces the list; pulling up asks for the rows after
 * offset and appends them. Both gestures wait 1500 ms, then call updateData, whose server reply is
 * parsed into TakeCashRecordData rows and passed to TakeCashRecordAdapter. After each replace the
 * adapter holds the same list object as mdata. offset is the only paging state, and only the
 * success callback writes it.
 */
package com.Dravidor.walksalary.takeMoney;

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

public class TakeCashRecordActivity extends Activity implements View.OnClickListener
{
    private TakeCashRecordAdapter adapter = null;
    private LinkedList<TakeCashRecordData> mdata = null;
    private TextView backText = null;   //返回键
    private ListView listView = null;
    private TextView noTextView = null;
    /**
     * Rows received since the last refresh that returned rows, sent as the paging offset. For
     * example, a refresh returning 10 rows then a load-more returning 4 leaves it at 14.
     */
    private int offset = 0;//记录当前接口返回数据条数

    private PtrFrameLayout mPtrFrame = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takecashrecord);
        bindViews();
    }

    private void bindViews()
    {
        backText = (TextView)findViewById(R.id.takecashrecordback);
        backText.setOnClickListener(this);

        noTextView = (TextView)findViewById(R.id.takecashrecord_no);

        // The list starts hidden with one seeded row. It becomes visible only after the server
        // returns at least one record, and the first records received replace the seeded row.
        mdata = new LinkedList<TakeCashRecordData>();
        TakeCashRecordData data = new TakeCashRecordData();
        data.update_time = String.valueOf(System.currentTimeMillis());
        data.status = "0";
        data.coin = "10000";
        mdata.add(data);
        listView = (ListView)findViewById(R.id.takecashRecord_ListView);
        listView.setVisibility(View.GONE);
        adapter = new TakeCashRecordAdapter(mdata,getLayoutInflater());
        listView.setAdapter(adapter);

        mPtrFrame = (PtrFrameLayout)findViewById(R.id.takecashRecord_PtrFrame);
        // header
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        // footer
        final PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(this);

        mPtrFrame.setFooterView(footer);
        mPtrFrame.addPtrUIHandler(footer);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        // Decides which gesture may start: pull-down only when the content can be pulled down
        // (list scrolled to its top), while load-more uses PtrDefaultHandler2's own check, which
        // is not overridden here.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Each gesture waits 1500 ms before requesting. refreshComplete runs right after
                // updateData returns, so the footer closes while the request is still outstanding,
                // not when the reply arrives.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateData(true);
                        mPtrFrame.refreshComplete();
                    }
                }, 1500);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateData(false);
                        mPtrFrame.refreshComplete();
                    }
                }, 1500);

            }
        });

        // BOTH enables pull-down refresh and pull-up load-more. autoRefresh then starts the first
        // pull-down, so the first request goes out about 1500 ms after setup with from = 0.
        mPtrFrame.setMode(PtrFrameLayout.Mode.BOTH);
        mPtrFrame.autoRefresh(true);

        // The progress dialog appears 500 ms after setup, and either callback of updateData
        // dismisses it.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.showProgressDialog(TakeCashRecordActivity.this);
            }
        }, 500);


    }


    /**
     * When isLoadMore is false, this restarts from offset 0 and replaces the list. When true, it
     * fetches the next page and appends it. offset changes only when rows arrive.
     */
    private void updateData(final boolean isLoadMore)
    {
        // from is captured when the request is sent, so the reply can be compared with offset as
        // it stands when the reply comes back.
        final int from = isLoadMore ? this.offset : 0;
        httpRequestManager.getInstance(this).getTakeCashRecord(10, from, new httpNormalHandler() {
            @Override
            public void onSuccess(Object res) {
                ProgressDialogUtil.dismiss();
                // The body is read as a Map of the parsed JSON and wrapped in a JSONObject so the
                // opt getters can be used.
                Response<Object> response = (Response<Object>)res;
                JSONObject jsonObject = new JSONObject((Map) response.body());
                // A missing status reads as 0. Like any value other than 1, it shows the failure
                // toast and leaves offset and the list unchanged.
                int status = jsonObject.optInt("status", 0);
                if(status == 1)
                {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray array = dataObject.optJSONArray("withdraw_cash_list");
                    if(array != null && array.length() > 0)
                    {
                        LinkedList<TakeCashRecordData> recordDataList = new LinkedList<TakeCashRecordData>();
                        for(int i=0; i<array.length(); i++)
                        {
                            JSONObject object = array.optJSONObject(i);
                            TakeCashRecordData data = new TakeCashRecordData();
                            data.coin = object.optString("coin");
                            data.id = object.optString("id");
                            data.user_id = object.optString("user_id");
                            data.status = object.optString("status");
                            data.create_time = object.optString("created_at");
                            data.update_time = object.optString("updated_at");
                            recordDataList.add(data);
                        }
                        // A second load-more sent before the first reply asked for the same page.
                        if(isLoadMore && from != offset)
                        {
                            return;
                        }
                        // Example: with offset 10, a load-more sends from = 10 and gets 4 rows, so
                        // offset becomes 14. A refresh always resets offset to the count of rows
                        // it returned.
                        offset = from + recordDataList.size();

                        // The branch follows from, not isLoadMore: a load-more sent while offset
                        // is still 0 replaces the list just as a refresh does.
                        if(from > 0)
                        {
                            // the adapter shares mdata, so addDatas appends to it
                            adapter.addDatas(recordDataList);
                        }
                        else
                        {
                            // Clearing the old list here, followed by the adapter's own
                            // clear-and-swap, leaves the activity and the adapter holding the same
                            // new list, and the seeded row is gone.
                            mdata.clear();
                            mdata = recordDataList;
                            adapter.updateData(mdata);
                        }
                        // Reached only when rows arrived, so an empty first reply leaves the list
                        // hidden with its seeded row.
                        noTextView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // No rows: offset and the list stay unchanged, and only a toast tells the
                        // user.
                        if(isLoadMore)
                        {
                            Util.popToast("没有更多的数据",TakeCashRecordActivity.this);
                        }
                        else
                        {
                            Util.popToast("没有数据",TakeCashRecordActivity.this);
                        }
                    }
                }
                else{
                    Util.popToast("获取数据失败",TakeCashRecordActivity.this);
                }
            }

            @Override
            public void onFailed(Object res) {
                // Failure also dismisses the progress dialog, so it does not stay open.
                ProgressDialogUtil.dismiss();
                Util.popToast("获取数据失败",TakeCashRecordActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // Tapping the back text view closes the screen.
            case R.id.takecashrecordback:
                this.finish();
                break;
        }
    }
}
