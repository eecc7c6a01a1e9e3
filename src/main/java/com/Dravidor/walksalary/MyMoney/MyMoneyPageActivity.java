/*
 * Shows the user's coin balance, today's coins and total coins, with a paged list of coin records
 * grouped under date rows. onResume and pull-down refresh set the page cursor to 0 and call
 * loadData, while pull-up calls it with the cursor from the last reply. loadData updates the
 * balance views and the cached user gold, then fills the shared records list that the adapter
 * draws. On resume, a guide overlay is shown when a preference flag is set, and buttons open the
 * withdrawal and withdrawal-record screens.
 */
package com.Dravidor.walksalary.MyMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.BaseCustomActivity.NormalActivity;
import com.Dravidor.walksalary.CommonUtil.CommonUtils;
import com.Dravidor.walksalary.CommonUtil.Constants.EventIds;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.Um.Analytics;
import com.Dravidor.walksalary.httpRequest.ApiClient;
import com.Dravidor.walksalary.httpRequest.ResponseCallback;
import com.Dravidor.walksalary.takeMoney.TakeCashRecordActivity;
import com.Dravidor.walksalary.takeMoney.takeCashActivity;
import com.Dravidor.walksalary.user.userInfoModel;
import com.sxu.shadowdrawable.ShadowDrawable;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class MyMoneyPageActivity extends NormalActivity implements View.OnClickListener {

    private View headerView;
    private TextView backButton;
    private RelativeLayout titleBar;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private MyMoneyPageAdapter adapter = null;
    /**
     * Paging cursor sent to loadCoinRecords. It starts at 0, is set back to 0 to reload, and is
     * replaced by the server's "next" value after each successful response.
     */
    private int page = 0;
    /**
     * Fixed number of records asked for per request.
     */
    private int pageSize = 10;



    private TextView balanceView;
    private TextView todayCoinView;
    private TextView historyCoinView;
    private Button takeCashButton;
    private TextView cashRecordButton;
    private RelativeLayout balanceCard;

    /**
     * Rows the adapter draws, in display order. The list is created as a LinkedList in
     * initRefreshLayout, which is why the casts to LinkedList elsewhere hold.
     */
    private List<MyMoneyPageData> records;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_record);
        // initViews must run first, because initRefreshLayout writes to balanceView and uses
        // listView and refreshLayout found there.
        this.initViews();
        this.initRefreshLayout();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        // Moves the title bar down by the status bar height so it sits below the status bar. The
        // cast holds only while the title bar's parent is a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        param.topMargin = CommonUtils.getStatusBarHeight(this);
        titleBar.setLayoutParams(param);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        cashRecordButton = findViewById(R.id.cash_record_button);
        cashRecordButton.setOnClickListener(this);


        // The balance card lives in a header view that is inflated without a parent and added to
        // the list, so it scrolls with the records.
        headerView = getLayoutInflater().inflate(R.layout.record_header, null, false);
        balanceCard = headerView.findViewById(R.id.balance_bg);
        // Gives the card a background made from two color resources plus a shadow, with each size
        // converted from dp to pixels for this screen.
        ShadowDrawable.setShadowDrawable(
                balanceCard,
                new int[]{
                        getResources().getColor(R.color.gradient_card_dark),
                        getResources().getColor(R.color.gradient_card_light)
                },
                CommonUtils.dpToPx(10, this),
                Color.parseColor("#801b7dd6"),
                CommonUtils.dpToPx(12, this), 0, CommonUtils.dpToPx(5, this));

        listView = findViewById(R.id.record_list);
        listView.addHeaderView(headerView);

        refreshLayout = findViewById(R.id.recordRefreshLayout);

        balanceView = findViewById(R.id.balance_view);
        todayCoinView = findViewById(R.id.today_coin_view);
        historyCoinView = findViewById(R.id.history_coin_view);

        takeCashButton = findViewById(R.id.take_cash_btn);
        takeCashButton.setOnClickListener(this);

        ConfigManager config = ConfigManager.getInstance(this);
        // For example, a MoneyScale of 10000 shows "10000金币=1元". %d needs an integer value, or
        // format throws.
        String coinRateText = String.format("%d金币=1元", config.MoneyScale);
        TextView coinRateView = findViewById(R.id.coin_rate_view);
        coinRateView.setText(coinRateText);
    }

    private void initRefreshLayout() {
        userInfoModel persistObj = userInfoModel.getInstance(this);
        // Shows the locally cached gold at once, and loadData replaces it when the server replies.
        balanceView.setText(CommonUtils.formatCoins(persistObj.gold));

        records = new LinkedList<>();
        // The adapter gets the same list object, so rows added to records appear after updateData
        // is called.
        adapter = new MyMoneyPageAdapter((LinkedList<MyMoneyPageData>) records, getLayoutInflater());
        listView.setAdapter(adapter);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);

        final PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(this);
        // The footer and header are each also registered as UI handlers, so they receive the pull
        // and refresh state changes they draw.
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more keeps the current cursor, so it asks for the page named by the last
                // reply's "next". After 1.5 s the request starts and refreshComplete runs right
                // away, so the indicator closes before the reply arrives.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the cursor to 0 makes loadData clear the list and start from the
                        // first page.
                        page = 0;
                        loadData();
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // BOTH turns on both pull-down refresh and pull-up load-more.
        refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);

    }

    private void showNewUserGuide()
    {
        // Full-screen overlay, placed over the activity content by addContentView at the end of
        // this method.
        final View guideView = getLayoutInflater().inflate(R.layout.guide_on_mymoney,null, false);
        // A listener that does nothing still makes its view clickable, so taps on the overlay and
        // its images are consumed instead of reaching the screen beneath.
        guideView.findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        guideView.findViewById(R.id.btn_well_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        guideView.findViewById(R.id.btn_take_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the overlay from the parent that addContentView gave it, stores
                // istakecash=1 with a synchronous commit, then opens the withdrawal screen.
                ViewGroup parent=(ViewGroup) guideView.getParent();
                parent.removeView(guideView);
                SharedPreferences sharedPreferences=getSharedPreferences("newUserYinDao", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("istakecash", 1);
                edit.commit();

                Intent intent=new Intent(MyMoneyPageActivity.this, takeCashActivity.class);
                startActivity(intent);
            }
        });

        guideView.findViewById(R.id.img_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        guideView.findViewById(R.id.img_guide_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        this.addContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the page at the current cursor. The first page (cursor 0) replaces the rows shown;
     * any other page is appended after them.
     */
    private void loadData() {
        ApiClient client = ApiClient.getInstance(this);
        // Keeps the cursor this request asked for, so the reply can tell whether page moved on in
        // the meantime.
        final int from = page;
        client.loadCoinRecords(page, pageSize, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Both casts expect a retrofit2 Response whose body() is a Map; any other type throws
                // ClassCastException.
                Response resp = (Response) response;
                JSONObject json = new JSONObject((Map<String, String>) resp.body());
                // Only status 1 with non-empty data changes anything. Any other reply leaves the
                // screen and the cursor as they were.
                if (json.optInt("status") == 1) {
                    JSONObject obj = json.optJSONObject("data");
                    if (obj != null && obj.length() > 0) {
                        int coin = obj.optInt("coin");
                        int todayCoin = obj.optInt("today_coin");
                        int historyCoin = obj.optInt("history_coin");
                        userInfoModel persistObj = userInfoModel.getInstance(MyMoneyPageActivity.this);
                        // The new balance is saved in the user model, so the cached value shown by
                        // initRefreshLayout is current next time.
                        persistObj.gold = coin;
                        persistObj.saveUserInfoToDB();
                        // The three totals are shown even for a reply that the cursor check below
                        // then drops.
                        balanceView.setText(CommonUtils.formatCoins(coin));
                        todayCoinView.setText(CommonUtils.formatCoins(todayCoin));
                        historyCoinView.setText(CommonUtils.formatCoins(historyCoin));
                        // A second load sent before the first reply asked for the same page.
                        if (from != page) {
                            return;
                        }
                        // The server's "next" becomes the cursor for the following load-more. A
                        // missing key gives 0, which makes the next load-more reload from the
                        // start.
                        page = obj.optInt("next");
                        if (from == 0) {
                            // Only the first page clears the old rows. Later pages append after
                            // them.
                            records.clear();
                            adapter.updateData((LinkedList<MyMoneyPageData>) records);
                        }
                        JSONArray list = obj.optJSONArray("list");
                        // For a first page, the old rows were already cleared above, so an empty
                        // list leaves only the toast.
                        if (list == null || list.length() <= 0) {
                            CommonUtils.showToast("仅显示最近3天的金币明细", MyMoneyPageActivity.this);
                        } else {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                if (item != null) {
                                    int itemCoin = item.optInt("coin");
                                    String title = item.optString("business_type_desc");
                                    int op = item.optInt("operate_type");
                                    String opDesc = item.optString("operate_type_desc");
                                    long ts = item.optLong("created_at");
                                    int measureDays = 0;
                                    // Each item is compared with the day of the last row in
                                    // records, so there is one header per day, also across
                                    // appended pages. For example, items on days 19000, 19000 and
                                    // 19001 added to an empty list give header, row, row, header,
                                    // row. With an empty list measureDays stays 0, so a header is
                                    // added unless the item falls on day 0.
                                    int currentDays = (int) CommonUtils.toDays(ts);
                                    if (records.size() > 0) {
                                        measureDays = (int) CommonUtils.toDays(records.get(records.size() - 1).date);
                                    }
                                    // a new day starts: insert a date header row (type 0) first
                                    if (measureDays != currentDays) {
                                        MyMoneyPageData dateRec = new MyMoneyPageData();
                                        dateRec.date = ts;
                                        dateRec.type = 0;
                                        records.add(dateRec);
                                    }

                                    // coin record row (type 1)
                                    MyMoneyPageData record = new MyMoneyPageData();
                                    record.date = ts;
                                    record.type = 1;
                                    record.title = title;
                                    record.gold = itemCoin;
                                    record.operate = op;
                                    records.add(record);
                                    // The adapter is refreshed after each added row, not once per
                                    // page.
                                    adapter.updateData((LinkedList<MyMoneyPageData>) records);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object response) {
                // A failed request leaves the cursor and the rows unchanged.
                CommonUtils.showToast("获取金币明细失败！", MyMoneyPageActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from
        // withdrawal reloads the balance and the first page.
        page = 0;
        loadData();

        SharedPreferences preferences = getSharedPreferences("newUserYinDao", MODE_PRIVATE);
        // The flag is set back to 0 before the guide is shown, so only the first resume that finds
        // the value 1 shows it.
        int isfirst=preferences.getInt("ismymoneypage", 0);
        if (isfirst == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ismymoneypage", 0);
            editor.commit();
            showNewUserGuide();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.back_btn: {
                // Closes this screen and returns to the previous one.
                finish();
                break;
            }
            case R.id.take_cash_btn:
            {
                // Each button logs its analytics event before it starts the target screen.
                Analytics.onEvent(this, EventIds.takeCashEvent);
                startActivity(new Intent(MyMoneyPageActivity.this, takeCashActivity.class));
                break;
            }
            case R.id.cash_record_button: {
                Analytics.onEvent(this, EventIds.takeCashRecordEvent);
                Intent intent1 = new Intent(this, TakeCashRecordActivity.class);
                startActivity(intent1);
                break;
            }
        }
    }

}
