/*
 * Shows a floating coin badge in one of several fixed slots of a RelativeLayout; tapping it
 * reports the slot and amount to a listener. The amount is random, but it is stored in
 * SharedPreferences under a key built from user uuid, today's date and slot, so it survives
 * restarts for the rest of the day. Timer threads only post messages, and the Handler does the
 * view work on its Looper. While visible, the badge bobs up and down every 20 ms. Callers must
 * call dismiss to cancel the timers and detach the view.
 */
package com.Dravidor.walksalary.commonUI;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.ConfigManager.ConfigManager;
import com.Dravidor.walksalary.R;
import com.Dravidor.walksalary.user.userInfoModel;

import java.util.Timer;
import java.util.TimerTask;

public class RandomGoldView {
	public interface goldViewInterface{
		void onClickGoldView(int position,int gold);
	}
	
	private View 					view;
	private int 					position;				//按npc从左到右分别为0，1，2，3
	private TextView 				goldText;				//金币文本
	private TextView 				timeText;				//文本
	private Activity 				mActivity;
	private int 					gold;					//0没有随即出
	
	
	/**
	 * Positions in dp, as pairs per slot index; a negative x means an offset from the parent's
	 * right edge, not the left.
	 */
	private Point[] goldViewPoint = {
			new Point(15,28),		//0
			new Point(-30,28),
			new Point(20,120),		//1
			new Point(-20,120),
			new Point(15,204),		//2
			new Point(-60,204),
	};
	
	
	private int[] goldViewSpeed = {
		1,
		1,
		1,
		1,
		1,
		1,
	};
	
	/**
	 * Milliseconds to wait, per slot index, before the first bobbing step, so badges do not move
	 * in lockstep.
	 */
	private int[] goldViewDelay = {
		20,
		500,
		1000,
		500,
		1000,
		800,
	};
	
	private boolean isDowning;	
	/**
	 * Height of the bob in pixels; it is added to the dp-converted start without conversion.
	 */
	private static int pointY = 60;
	private int timeCount;
	private Timer 				startTimer;    //倒计时
	private TimerTask 			startTask;
	private Timer 				startAnimationTimer;
	private TimerTask 			startAnimationTask;
	private final int 			timerStarting			=1;
	private final int  			timerStop				=2;
	private final int  			animationStarting		=3;
	public  int 				steps;
	public 	goldViewInterface 	handler = null;
	private int 				pointIndex;
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds this object;
	 * TimerTasks post here because views may only be touched on that thread.
	 */
	final Handler myHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case timerStarting:
					{
						timeText.setText(Util.getSecondHH_mm_ss(timeCount));
					}
					break;
				case timerStop:
				{
				}
				break;
				case animationStarting:
				{
					changeViewY();
				}
			}
		}
	};
	
	
	public RandomGoldView(Activity activity,int pointid,goldViewInterface listener){
		mActivity = activity;
		position = pointid;   
		isDowning = true;
		handler = listener;
		init();
	}
	
	public int	getGold(){
		return gold;
	}
	
	public void   setGold(int golds){
		gold = golds;
		// Slot 1 keeps its "?" label, so only the stored amount changes there.
		if(position != 1)
		{
			String currentValue = String.valueOf(golds);
			if (currentValue.length()>3) {
				goldText.setTextSize(15);
			}else{
				goldText.setTextSize(18);
			}
			goldText.setText(currentValue);
		}
	}
	
	
	public  int getPosition(){
		return position;
	}
	
	public int getViewVisible(){
		return view.getVisibility();
	}
	
	public void  replaceGold(int current){
		ConfigManager configManager = ConfigManager.getInstance(mActivity);
		// Caps the running total at configManager.RandomReward: at or over the cap the badge
		// hides, otherwise the new amount is cut to what is left, e.g. cap 100, current 95, roll
		// 12 gives 5.
		if (current >= configManager.RandomReward) {
			view.setVisibility(View.GONE);
			return;
		}
		gold = getRandGold();
		if((gold+current)>configManager.RandomReward){
			gold = configManager.RandomReward - current;
		}
		userInfoModel	mUserInfo = userInfoModel.getInstance(mActivity);
		SharedPreferences spf = mActivity.getSharedPreferences("zouzouluckGold",Context.MODE_PRIVATE);
		String		 viewGoldKey =   String.format("viewVisibleGold_%d_%d_%d",mUserInfo.uuid,Util.getFormatToday(),position);
		// Saved at once so that reopening the screen the same day shows the same amount rather
		// than a new roll.
		spf.edit().putInt(viewGoldKey, gold).commit();
		if (position != 1) {
			String currentValue = String.valueOf(gold);
			if (currentValue.length()>3) {
				goldText.setTextSize(15);
			}else{
				goldText.setTextSize(18);
			}
			goldText.setText(currentValue);
		}
		setVisible(View.VISIBLE);
	}
	
	public void	setVisible(int flag){
		// Repeating the current visibility does nothing, so the bob is not restarted mid-cycle.
		if (view.getVisibility() == flag) {
			return;
		}
		view.setVisibility(flag);
		if (flag == View.VISIBLE) {
			stopAnimationTimer();
			startAnimationTimer();
		}else {
			stopAnimationTimer();
		}
	}
	
	private void init(){
		view = mActivity.getLayoutInflater().inflate(R.layout.zouzou_goldview, null, false);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.onClickGoldView(position,gold);
				}
			}
		});
		goldText = (TextView) view.findViewById(R.id.zouzou_goldText);
		timeText = (TextView) view.findViewById(R.id.zouzou_Text);
		
		int	 rgold = getRandGold();
		
		//查看存储里面是否有值了没，有了的话，这次就用存储里面的值
		userInfoModel	mUserInfo = userInfoModel.getInstance(mActivity);
		SharedPreferences spf  = mActivity.getSharedPreferences("zouzouluckGold",Context.MODE_PRIVATE);
		String		 viewGoldKey =   String.format("viewVisibleGold_%d_%d_%d",mUserInfo.uuid,Util.getFormatToday(),position);
		// A stored value for today wins; the fresh roll is used only when none exists.
		this.gold = spf.getInt(viewGoldKey, rgold);
		
		goldText.setText(String.valueOf(gold));
		
		if (position == 3) {
			timeText.setVisibility(View.VISIBLE);
		}else {
			timeText.setVisibility(View.GONE);
			if (position == 1) {
				goldText.setText("?");  
			}
		}
	}
	
	
	private	int	 getRandGold(){
		// r is never negative, so num is 0..99 and picks a band. 0–5 gives 25–30, 6–15 gives
		// 20–25, 16–30 gives 15–20, 31–50 gives 10–15 and 51–70 gives 5–10. The rest give 1–5. For
		// example, r=1234 gives num 34 and r%6=4, so 14.
		int	r = (int)(Math.random()*Integer.MAX_VALUE);
		int num = r%100;
		int rngold = (r%5)+1;
		if (num <= 5) {
			rngold = (r%6)+25;
		}else if(num > 5 && num <=15){
			rngold = (r%6)+20;
		}else if(num > 15 && num <=30){
			rngold = (r%6)+15;
		}else if(num > 30 && num <=50 ){
			rngold = (r%6)+10;
		}else if(num > 50 && num <=70){
			rngold = (r%6)+5;
		}
		
		return  rngold;
	}
	
	public void showInView(RelativeLayout parentView,int index){
		// Only slot indexes 0–3 are placed; larger indexes leave the view unattached.
		if (index >= 4) {
			return;
		}
		//计算出对应的坐标
		pointIndex = index;
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		Point cpoint = goldViewPoint[index];
		int x = Util.dp2px(cpoint.x, mActivity);
		int y = Util.dp2px(cpoint.y, mActivity);
		if (cpoint.x<0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = -x;
		}else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = x;
		}
		params.topMargin = y;
		parentView.addView(view,params);
		// The view is still GONE from init at this point, so nothing is scheduled until
		// setVisible(VISIBLE) starts the animation.
		startAnimationTimer();
	}
	
	public void dismiss(){
		stopTimer();
		stopAnimationTimer();
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null)
		{
			parent.removeView(view);
		}
	}
	
	private void startTimer(int seconds){
		if (seconds == 0) {
			return;
		}
		timeCount = seconds;
		if (startTimer == null) {
			startTimer = new Timer(); 
		}
		
		if (startTask == null) {
			startTask = new TimerTask(){
				public void run() {
					// Counts timeCount down once a second after a one-second delay, posting a
					// redraw of timeText; at zero it cancels itself.
					if (timeCount == 0) {
						stopTimer();
						myHandler.sendEmptyMessage(timerStop);
					}else {
						--timeCount;
						myHandler.sendEmptyMessage(timerStarting);
					}
				}
			};
		}
		
		if (startTask != null && startTimer!= null) {
			startTimer.schedule(startTask, 1000, 1000);
		}
	}
	
	private void stopTimer(){
		if (startTimer != null) {
			// Both objects are nulled because a cancelled Timer or TimerTask cannot be scheduled
			// again; the next start builds fresh ones.
			startTimer.cancel();
			startTimer = null;
		}
		if (startTask != null) {
			startTask.cancel();
			startTask =null;
		}
	}
	
	
	public void	changeViewPosition(int index){
		pointIndex = index;
		//计算出对应的坐标
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Moves an already attached view, so getLayoutParams must already be RelativeLayout params
		// from showInView.
		Point cpoint = goldViewPoint[index];
		int x = Util.dp2px(cpoint.x, mActivity);
		int y = Util.dp2px(cpoint.y, mActivity);
		if (cpoint.x<0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = -x;
		}else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = x;
		}
		params.topMargin = y;
		view.setLayoutParams(params);
	}
	
	/*
	 * 更改view的Y坐标
	 * 
	 *   */
	public void changeViewY(){
		// Steps the top margin by the slot's speed, turning at the bounds init_y and
		// init_y+pointY. At speed 1 and 20 ms per tick, each direction takes about 60 ticks, about
		// 1.2 s.
		RelativeLayout.LayoutParams	params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		Point cpoint = goldViewPoint[pointIndex];
		int init_y = Util.dp2px(cpoint.y, mActivity);
		int delta_y = goldViewSpeed[pointIndex];
		if(isDowning)
		{
			params.topMargin += delta_y;
			if (params.topMargin>= init_y+pointY) {
				isDowning = false;
			}
		}else{
			params.topMargin -= delta_y;
			if (params.topMargin<= init_y) {
				isDowning =true;
			}
		}
		view.setLayoutParams(params);
	}
	
	private void startAnimationTimer(){
		
		// A hidden badge does not animate; setVisible calls this again when it becomes visible.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		
		if (startAnimationTimer == null) {
			startAnimationTimer = new Timer(); 
		}
		
		if (startAnimationTask == null) {
			startAnimationTask = new TimerTask(){
				public void run() {
					myHandler.sendEmptyMessage(animationStarting);
				}
			};
		}
		
		if (startAnimationTask != null && startAnimationTimer!= null) {
			// Uses the delay of the slot last placed by showInView or changeViewPosition, then
			// ticks every 20 ms.
			startAnimationTimer.schedule(startAnimationTask,goldViewDelay[pointIndex],20);
		}
	}
	
	private void stopAnimationTimer(){
		if (startAnimationTimer != null) {
			startAnimationTimer.cancel();
			startAnimationTimer = null;
		}
		if (startAnimationTask != null) {
			startAnimationTask.cancel();
			startAnimationTask =null;
		}
	}
}
