/*
 * Shows one gold reward item, inflated from a layout, at one of six preset slots in a
 * RelativeLayout, where it bobs up and down and may show a countdown. Two java.util.Timer
 * instances run off the UI thread and only post message codes to myHandler, which does every view
 * update on the handler's thread. showInView attaches the view and starts both timers;
 * changeViewPosition and changeViewY assume it has already run, and dismiss cancels both timers
 * and detaches the view. Clicks reach the callback only while mData.currentTime is zero.
 */
package com.Dravidor.walksalary.jiankang;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.R;

import java.util.Timer;
import java.util.TimerTask;

public class GoldView {
	private Activity mActivity;
	private View view;
	
	private TextView goldText, missionText, timeText;
	private RelativeLayout timeLayout;
	private jiankangData mData;
	/**
	 * Slot identifier passed back unchanged to both callbacks.
	 */
	private int position;
	/**
	 * Index into goldViewPoint, goldViewSpeed and goldViewDelay, so it must stay within 0..5.
	 */
	private int pointIndex;
	/**
	 * Bob direction: true makes topMargin grow, false makes it shrink.
	 */
	private boolean isDowning;
	//显示默认的点位，原生点位，不包含屏幕设配偏移
	private Point[] goldViewPoint = new Point[] {new Point(30, 57), new Point(-60, 57), new Point(45, 130), new Point(-75, 130), new Point(30, 204), new Point(-60, 204)};
	//上下跌宕的速度
	private int[] goldViewSpeed = new int[] {1,1,1,1,1,1};
	//上下跌宕的延时
	private int[] goldViewDelay = new int[] {20,500,1000,500,1000,800};
	//上下跌宕的跌宕范围
	private static int pointY = 60;

	/**
	 * onClickGoldView receives the owner's position and the current slot index; timerOver fires
	 * once a countdown has run out.
	 */
	public interface goldViewInterface {
		 public void onClickGoldView(int position, int index);
		 public void timerOver(int pos);
	}
	/**
	 * May be null; every call through it is guarded.
	 */
	public goldViewInterface handler = null;
	 
	//添加定时器
	private Timer startTimer;
	private TimerTask startTask;
	/**
	 * Seconds left; written on the timer thread and read when myHandler handles a message.
	 */
	private int timeCount;
	
	
	//添加上下移动动画的timer
	private Timer startAnimationTimer;
	private TimerTask startAnimationTask;
	
	private final int timerStarting = 1;
	private final int timerStop = 2;
	private final int animationStarting = 3;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs GoldView, so
	 * construction must happen on the UI thread.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case timerStarting : {
                	// Mirrors the count into the shared data, so a later showInView or a new
                	// GoldView built from the same data resumes from this value.
                	mData.currentTime = timeCount;
                	timeText.setText(Util.getSecondHH_mm_ss(timeCount));
                }break;
                case timerStop : {
                	// Resetting to zero re-enables clicks on this view.
                	mData.currentTime = 0;
                	timeLayout.setVisibility(View.GONE);
                	if (handler != null) {
						handler.timerOver(position);
					}
                }break;
                case animationStarting : {
                	changeViewY();
                }break;
            }
        }
	};
	
	public int getPosition(){
		return position;
	}
	
	public  GoldView(Activity activity, jiankangData Data, int pos, goldViewInterface hand){
		mActivity = activity;
		mData = Data;
		handler = hand;
		position = pos;
		// Starting true makes the first animation ticks move the view downward.
		isDowning = true;
		
		init();
	}
	
	private void init(){
		// Inflated without a parent; layout params are supplied later by showInView.
		view = mActivity.getLayoutInflater().inflate(R.layout.jiankang_goldview, null, false);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored while a countdown is still running.
				if (mData.currentTime > 0) {
					return;
				}
				
				if (handler != null) {
					handler.onClickGoldView(position, pointIndex);
				}
			}
		});
		
		goldText = view.findViewById(R.id.jiankangview_goldText);
		missionText = view.findViewById(R.id.jiankangview_missionTitle);
		timeText = view.findViewById(R.id.jiankangview_timeText);
		timeLayout = view.findViewById(R.id.jiankangview_timeLayout);
		
		timeLayout.setVisibility(View.GONE);
		
		goldText.setText(String.valueOf(mData.gold));
		missionText.setText(mData.title);
		
		if (mData.currentTime > 0) {
			timeLayout.setVisibility(View.VISIBLE);
			timeText.setText(Util.getSecondHH_mm_ss(mData.currentTime));
		}		
	}

	
	public void showInView(RelativeLayout layout, int pointIdx){
		// Indices of 6 and above would run past the six-entry arrays.
		if (pointIdx >= 6) {
			//位置大于等于6的position将过滤
			return;
		}
		
		pointIndex = pointIdx;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);

		Point point = goldViewPoint[pointIdx];
	
		int offsetX = Util.dp2px(point.x, mActivity);
		int offsetY = Util.dp2px(point.y, mActivity);
		
		// A negative x means an offset from the right edge: (-60, 57) aligns right with
		// rightMargin of dp2px(60), while (30, 57) aligns left with leftMargin of dp2px(30).
		if (point.x < 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = -offsetX;
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = offsetX;
		}
		
		lp.topMargin = offsetY;
		
		// Detaches the view from any earlier parent, since addView would throw if it still had
		// one, and cancels old timers so they are not doubled.
		dismiss();		
		layout.addView(view, lp);
		
		startTimer(mData.currentTime);
		startAnimationTimer();
	}
	
	public void dismiss(){
		stopTimer();
		stopAnimationTimer();
		
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}
	
	private void startTimer(int time) {
		// Zero remaining time means no countdown and no timer.
		if (time == 0) {
			return;
		}
		
		timeCount = time;
    	
        // stopTimer nulls both fields, so a cancelled Timer is never reused.
        if (null == startTimer) {
        	startTimer = new Timer();
        }
        
        if (startTask == null) {
        	startTask = new TimerTask() {
                @Override
                public void run() {
                    // With time 3, ticks at 1, 2 and 3 s post 2, 1 and 0; the tick at 4 s sees 0,
                    // stops and posts timerStop.
                    if(timeCount == 0){
                    	stopTimer();
                    	myHandler.sendEmptyMessage(timerStop);
                    } else{
                    	timeCount--;
                    	myHandler.sendEmptyMessage(timerStarting);
                    }
                }
            };
        }
        
        if(startTask != null && startTimer != null){        	
            // First run after one second, then once per second.
            startTimer.schedule(startTask,1000,1000);
        }
    }
	
	 private void stopTimer(){
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        if (startTask != null) {
        	startTask.cancel();
        	startTask = null;
        }       
    }
	
	
	//修改位置
	public void changeViewPosition(int pointIdx){
		// No range check here, unlike showInView; the view must already be attached so its params
		// are RelativeLayout params.
		pointIndex = pointIdx;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		
		Point point = goldViewPoint[pointIdx];		
		int offsetX = Util.dp2px(point.x, mActivity);
		int offsetY = Util.dp2px(point.y, mActivity);
				
		if (point.x < 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = -offsetX;
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = offsetX;
		}
		
		lp.topMargin = offsetY;
		
		view.setLayoutParams(lp);
		
	}
	
	/**
	 * Moves topMargin by one speed step per tick between the slot's base offset and base plus
	 * pointY pixels; from a base of 114 px it climbs to 174 and back, 60 ticks of 20 ms each way.
	 */
	public void changeViewY(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		
		Point point = goldViewPoint[pointIndex]; 
		int offsetY = Util.dp2px(point.y, mActivity);
		int speed = goldViewSpeed[pointIndex];
		
		if (isDowning) {
			lp.topMargin += speed;
			if (lp.topMargin >= offsetY + pointY) {
				isDowning = false;
			}
		} else {
			lp.topMargin -= speed;
			if (lp.topMargin <= offsetY) {
				isDowning = true;
			}
		}
		
		view.setLayoutParams(lp);

	}
	
	private void startAnimationTimer() {		
        if (null == startAnimationTimer) {
        	startAnimationTimer = new Timer();
        }
        
        if (startAnimationTask == null) {
        	startAnimationTask = new TimerTask() {
                @Override
                public void run() {
                	// Only posts a message, because the layout change must happen on the handler's
                	// thread.
                	myHandler.sendEmptyMessage(animationStarting);
                }
            };
        }
        
        if (startAnimationTask != null && startAnimationTimer != null) {        	
        	// Each slot starts after its own delay, so views at different slots bob out of phase;
        	// ticks then come every 20 ms.
        	startAnimationTimer.schedule(startAnimationTask, goldViewDelay[pointIndex], 20);
        }
    }
	
	 private void stopAnimationTimer(){
        if (startAnimationTimer != null) {
        	startAnimationTimer.cancel();
        	startAnimationTimer = null;
        }
        if (startAnimationTask != null) {
        	startAnimationTask.cancel();
        	startAnimationTask = null;
        }       
    }

}
