/*
 * Shows a daily quiz question with four ocean options in a list and marks the tapped option as
 * right or wrong. onCreate sets the layout and then calls initViews before initData, because
 * initData writes to the views initViews finds. Each GuessItem carries the same question and
 * answer index. A tap compares the item's index with that answer, sets its state and asks
 * GuessAdapter to redraw.
 */
package com.Dravidor.walksalary.LuckDraw;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.BaseCustomActivity.NormalActivity;
import com.Dravidor.walksalary.R;

import java.util.LinkedList;

public class EveryDayGuessOpenBox extends NormalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public RelativeLayout closeLayout;

    public TextView questionText;
    public ListView optionList;
    public GuessAdapter adapter = null;

    public LinkedList<GuessItem> items;
    public String[] oceanNames = {"太平洋", "印度洋", "大西洋", "北冰洋"};

    public final void initViews() {
        closeLayout = findViewById(R.id.every_day_guess_open_box_activity_close_layout);
        closeLayout.setOnClickListener(this);

        questionText = findViewById(R.id.every_day_guess_open_box_activity_question_text);
        optionList = findViewById(R.id.every_day_guess_open_box_activity_option_list);
    }

    /**
     * Builds one item per ocean name in array order, so an item's index equals its list position.
     * onItemClick relies on this to find items by position.
     */
    public final void initData(){
        items = new LinkedList<>();
        for (int i=0; i<oceanNames.length; i++){
            GuessItem item = new GuessItem();
            item.ocean = oceanNames[i];
            item.question = "西印度群岛位于哪个大洋的西岸？";
            item.state = 0;
            item.index = i;
            // The correct option is index 2, the third entry of oceanNames, and every item stores
            // that same value.
            item.answer = 2;
            items.add(item);
        }

        questionText.setText(items.get(0).question);
        adapter = new GuessAdapter(items, getApplicationContext());
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_day_guess_open_box);

        initViews();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.every_day_guess_open_box_activity_close_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position past the end of the list so items.get cannot throw.
        if (position >= items.size()){
            return;
        }
        GuessItem item = items.get(position);
        if (item == null){
            return;
        }

        // 1 = answered correctly, 2 = answered wrongly
        if (item.index == item.answer){
            item.state = 1;
        }
        else {
            item.state = 2;
        }
        adapter.notifyDataSetChanged();
    }
}
