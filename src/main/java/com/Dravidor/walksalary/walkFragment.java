/*
 * Shows today's step count from the hardware step counter as a goal pie chart, a seven-day bar
 * chart and distance, walking-time and calorie text. Today's steps are always since_boot plus
 * todayOffset, floored at zero. todayOffset is the negated counter value at the start of the day.
 * Two one-second timers, started in onCreate and cancelled only in onDestroy, share flags with the
 * sensor callback to measure walking seconds. They also save the day's totals to the database,
 * roll over to a new day at midnight and throttle uploads to the server. onResume reloads the
 * baseline and registers the sensor, and onPause unregisters it.
 */
package com.Dravidor.walksalary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dravidor.walksalary.AboutUs.aboutUsFragment;
import com.Dravidor.walksalary.CommonUtil.MessageDialogManager;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.Login.LoginPageFragment;
import com.Dravidor.walksalary.httpRequest.httpRequestManager;
import com.Dravidor.walksalary.user.userInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.BarModel;
import org.eazegraph.lib.models.PieModel;

public class walkFragment extends Fragment implements SensorEventListener {

	/**
	 * Formats step counts with the device locale's digit grouping, so 12345 may show as 12,345.
	 */
	public static final NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
	private TextView stepView, stepTime, stepDistance,stepCal,hotTakeMoneyText,aboutUS;
	private Button takeGoldBtn;

	/**
	 * goal comes from the user's target or a stored preference in onResume; total_start and
	 * total_days are declared only.
	 */
	private int goal, total_start, total_days;
	private int msteps;
	private static final double STRIDE = 0.00075; // ~75cm = 0.00075km
	private static final float CALORIEPER = 0.04f; // calories per step
	private PieChart pg; // the piegraph
	private BarChart bg; // the barchart
	private PieModel sliceCurrent, sliceGoal; // slices for the piegraph
												// (today-steps and
												// goal-steps)
	private MainActivity mActivity;

	private int stopTime = 0;
	private long walkTime = 0;
	/**
	 * since_boot is the last raw step-counter reading. With todayOffset = -12000 and since_boot =
	 * 15000, today's steps are 3000.
	 */
	private int todayOffset, since_boot;
	private long todayMillis;
	private boolean beginTimer = false;
	private boolean canUpdateWalkInfo = false;
	private long userid = 0;
	/**
	 * Both "before" times start at 0, so the first step upload and the first online upload each go
	 * out on their first call.
	 */
	private long uploadStepInfoBeforeTime=0;
	private final long uploadStepInfoInterval=2*60*60*1000;
	private final long uploadOnlineInterval=10*60*1000;
	private long uploadOnlineBeforeTime=0;
	private Handler timerHandler;
	private Timer stopTimer=null,walkTimer=null;
	
	/**
	 * Loads today's stored walking seconds before the timers start, so walkTime resumes counting
	 * from the saved total.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		todayMillis = System.currentTimeMillis();
		userInfoModel user=userInfoModel.getInstance(getContext());
		userid = user.getUserID();
		
		Database db = Database.getInstance(getActivity()); // database_helper_class
		walkTime = db.steps_getWalkTime(userid,  Util.getFormatToday());
		StartTimer();
		

	}
	private void StartTimer(){
		
		// Idle detector: stopTime counts seconds since the last sensor event, and onSensorChanged
		// resets it to 0. After 60 quiet seconds, beginTimer drops to false and walking time stops
		// growing.
		stopTimer = new Timer();
		TimerTask stopTask = new TimerTask() {
			@Override
			public void run() {
				stopTime++;
				if(stopTime>=60)
					beginTimer=false;
				
				// Called every second, but uploadOnlineTime sends at most once per ten-minute
				// interval.
				uploadOnlineTime();
			}
		};
		stopTimer.schedule(stopTask, 1000,1000);
	
		walkTimer = new Timer();
		TimerTask walkTask = new TimerTask() {
			@Override
			public void run() {
				// On a date change, yesterday is saved with the old offset first. Only then does
				// the baseline move to the current since_boot, so today starts from zero. The chart
				// is a view, so it is rebuilt on the main thread.
				if(Util.getDateYMD(System.currentTimeMillis())>Util.getDateYMD(todayMillis))
				{
					updateWalkInfoWithDate(Util.getDateYMD(Util.getYesterday()));
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAllBgView();
						}
					});
					todayMillis=System.currentTimeMillis();
					todayOffset = -since_boot;
					Database db=Database.getInstance(getActivity());
					db.steps_insertNewDay(userid,  Util.getFormatToday(), since_boot);
					db.close();
					walkTime=0;
				}
				
				// walkTime counts whole seconds spent walking. Leaving the walking state triggers
				// one save of today's totals through canUpdateWalkInfo, not a save every second.
				if(beginTimer)
				{
					walkTime++;
					canUpdateWalkInfo=true;
				}
				else
				{
					if(canUpdateWalkInfo)
					{
						canUpdateWalkInfo=false;
						updateWalkInfoWithDate(Util.getFormatToday());
					}
					
				}
				
			}
		};
		walkTimer.schedule(walkTask, 1000,1000);
	}
	/**
	 * The fragment keeps this activity for dialogs, intents, UI-thread posts and request-manager
	 * lookups.
	 */
	public  walkFragment(MainActivity activity)
	{
	   mActivity=activity;		
	}
	private void uploadOnlineTime()
	{
		long nowtime=System.currentTimeMillis();
		if(nowtime-uploadOnlineBeforeTime>=uploadOnlineInterval)
		{
			uploadOnlineBeforeTime=nowtime;
			httpRequestManager.getInstance(mActivity).uploadOnlineTime(null);
		}
	}
	
	/**
	 * Writes the step count, distance (steps × 0.00075 km), walk seconds and calories (steps ×
	 * 0.04) for the given date. It posts the same figures to the server at most once every two
	 * hours. For example, 3000 steps gives 2.25 km and 120 calories.
	 */
	private void updateWalkInfoWithDate(long date)
	{
		Database db = Database.getInstance(getActivity());
		int stepCount=Math.max(since_boot + todayOffset, 0);

		db.steps_insertDayFromBackup(userid,date ,stepCount, (float)(STRIDE*stepCount) , walkTime, CALORIEPER * stepCount,System.currentTimeMillis());
		db.close();
		long nowTime=System.currentTimeMillis();
		if(nowTime-uploadStepInfoBeforeTime>=uploadStepInfoInterval)
		{
			uploadStepInfoBeforeTime=nowTime;
			httpRequestManager.getInstance(mActivity).uploadStepInfo(stepCount, (float)(STRIDE*stepCount), CALORIEPER * stepCount);
		}
		
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		
		// Stops sensor callbacks while the fragment is hidden. The raw counter is then saved so
		// onResume can restore since_boot.
		try {
			SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Database db = Database.getInstance(getActivity());
		db.steps_saveCurrentSteps(userid, since_boot);
		db.close();
	}

	public void onDestroy()
	{
		super.onDestroy();
		// The timers run on their own threads, so they must be cancelled here or they would keep
		// writing to the database after the fragment is gone.
		stopTimer.cancel();
		walkTimer.cancel();
		Database db = Database.getInstance(getActivity());
		db.steps_saveCurrentSteps(userid, since_boot);
		// add steps to today
		int stepCount=Math.max(since_boot + todayOffset, 0);
		db.steps_insertDayFromBackup(userid, Util.getFormatToday(),stepCount, (float)(STRIDE*stepCount ) , walkTime, CALORIEPER * stepCount,System.currentTimeMillis());
		db.close();
	}   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_walk, container, false);

		stepView = (TextView) rootview.findViewById(R.id.steps);
		stepDistance = (TextView) rootview.findViewById(R.id.stepdistance);
		stepTime = (TextView) rootview.findViewById(R.id.steptime);
		stepCal=(TextView) rootview.findViewById(R.id.Calorie);
		
		aboutUS = (TextView) rootview.findViewById(R.id.walk_aboutus);
		aboutUS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, aboutUsFragment.class);
                mActivity.startActivity(intent);
			}
		});
		
		initPGView(rootview);
		initBGView(rootview);


		return rootview;
	}

	/**
	 * Returns early for logged-out users. The dialog appears only when the activity-day count is
	 * at least 3, today's pop-up key is still 0 and the user's one-time sign mission is not
	 * checked.
	 */
	private void checkSignNotify(){

		userInfoModel userinfo=userInfoModel.getInstance(mActivity);
		if(!userinfo.loginstate)
			return;

		String countKey="EveyDayActivity";
		SharedPreferences shared_EachDay=mActivity.getSharedPreferences(countKey, Context.MODE_PRIVATE);
		int activityDay=shared_EachDay.getInt("activityday", 0);

		int isPopSignWindow =shared_EachDay.getInt(String.format("popSignWindow_%d",Util.getFormatToday()),0);
		if(activityDay>=3&&isPopSignWindow==0)
		{

			String oneTimeMissionKey=String.format("OneTimeMission_%d",userinfo.uuid);
			int sign=mActivity.getSharedPreferences(oneTimeMissionKey, Context.MODE_PRIVATE).getInt("signChecked",0);
			if(sign==1)
				return;
			shared_EachDay.edit().putInt(String.format("popSignWindow_%d",Util.getFormatToday()),1);
			MessageDialogManager.showMessageForOpenSignNotify(mActivity);
		}
	}

	/**
	 * Increments activityday only when the stored actionday is earlier than today, so repeated
	 * calls on one day count once.
	 */
	private void SetDaysAction(){
		String countKey="EveyDayActivity";
		SharedPreferences shared_EachDay=mActivity.getSharedPreferences(countKey, Context.MODE_PRIVATE);
		int activityDay=shared_EachDay.getInt("activityday", 0);
		int days =shared_EachDay.getInt("actionday", 0);
		int today =(int)Util.getFormatToday();
		if(days<today)
		{
			activityDay++;
			SharedPreferences.Editor editor =shared_EachDay.edit();
			editor.putInt("activityday", activityDay);
			editor.putInt("actionday", today);
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();

		MobclickAgent.onPageStart(this.getClass().toString());
		mActivity.setBottomBarVisible(View.VISIBLE);
		Database db = Database.getInstance(getActivity());

		userInfoModel userinfo=userInfoModel.getInstance(getContext());

		// On an account switch, the old user's totals are saved under the old userid before userid
		// changes. Only then is the new user's walking time loaded.
		if(userid != userinfo.getUserID())
		{
			updateWalkInfoWithDate(Util.getFormatToday());
			userid=userinfo.getUserID();
			walkTime = db.steps_getWalkTime(userid,  Util.getFormatToday());
		}

		todayOffset = db.steps_getTodayOffset(userid, Util.getFormatToday());
		SharedPreferences prefs =
				getActivity().getSharedPreferences("walkSarlary", Context.MODE_PRIVATE);


		since_boot = db.steps_getCurrentSteps(userid);

		SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// Devices without a step-counter sensor get no callbacks, so the views show only the
		// values restored from the database.
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor != null) {

			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI,0);
		} 

		// A positive target on the user profile wins. Otherwise the stored preference is used,
		// defaulting to 10000.
		goal=userinfo.targetsteps > 0 ? userinfo.targetsteps : prefs.getInt("targetgoal", 10000);
		stepsDistanceChanged();


	}

	private void stepsDistanceChanged() {

		updatePie();
		updateTodayBgView();

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading of 0 is ignored, as are values too large for an int, since since_boot and
		// todayOffset are ints.
		if (event.values[0] > Integer.MAX_VALUE || event.values[0] == 0)
			return;

		// Any step event marks the user as walking and restarts the 60-second idle countdown.
		beginTimer=true;
		stopTime = 0;


		// Integer.MIN_VALUE means today has no baseline yet. The first reading becomes the
		// baseline, so today starts at zero, and a new day row is stored with it.
		if (todayOffset ==Integer.MIN_VALUE) {

			todayOffset =-(int)event.values[0];

			Database db=Database.getInstance(getActivity());
			db.steps_insertNewDay(userid, Util.getFormatToday(), (int) event.values[0]);
			db.close();
		}
		since_boot = (int) event.values[0];

		updatePie();
		updateTodayBgView();
			Log.v("sensor",String.valueOf(since_boot));
	}

	private void updatePie() {
		if (pg == null)
			return; 

		int pgSteps = Math.max(todayOffset + since_boot, 0);
		sliceCurrent.setValue(pgSteps);

		// Below the goal, the pie shows done and remaining slices, and the goal slice is re-added
		// if an earlier goal-reached state removed it. At or above the goal, only the current
		// slice remains.
		if (goal - pgSteps > 0) {
			// goal not reached yet
			if (pg.getData().size() == 1) // only the current steps
				pg.addPieSlice(sliceGoal);
			sliceGoal.setValue(goal - pgSteps);
		} else {
			// goal reached
			pg.clearChart();
			pg.addPieSlice(sliceCurrent);
		}
		pg.update();
		stepView.setText(formatter.format(pgSteps));

		float distance = (float)(STRIDE * pgSteps);

		// Distances under 0.1 km display as zero. For example, 100 steps is 0.075 km.
		if(distance<0.1f)
		{
			stepDistance.setText("0公里");
		}
		else
		{
			stepDistance.setText(String.format("%.1f公里", distance));
		}


		// Time text changes only after a full minute of walking. For example, 3725 seconds gives 1
		// hour and 2 minutes, shown as 01时02分.
		if(walkTime>=60)
		{

			long hours=walkTime/3600;
			long minutes=walkTime%3600/60;
			String walktime=String.format("%02d时%02d分",hours,minutes);
			stepTime.setText(walktime);

		}

		float calories=CALORIEPER*pgSteps;
		// Calories switch to kilocalories at 1000. For example, 3000 steps gives 120 calories,
		// shown as 120.0卡, while 30000 steps gives 1.2千卡.
		if(calories>=0.1f)
		{
			float kilocalories=calories/1000;
			if(kilocalories>=1.0f){
				stepCal.setText(String.format("%.1f千卡",kilocalories));
			}
			else{
				stepCal.setText(String.format("%.1f卡",calories));
			}
		}

	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void initBGView(View v)
	{
		bg = (BarChart) v.findViewById(R.id.bargraph);
		updateAllBgView();
	}

	private void updateTodayBgView() {
		if (bg == null)
			return;
		// The last bar is always today, as built by updateAllBgView, so only its value is
		// refreshed live.
		bg.getData().get(bg.getData().size() - 1).setValue(Math.max(since_boot + todayOffset, 0));
		bg.update();
	}
	private void updateAllBgView() {

		if (bg == null)
			return;

		if (bg.getData().size() > 0) 
			bg.clearChart();
		
		Database db = Database.getInstance(getActivity());

		LinkedHashMap<String, String> last7Entries = db.steps_getMapOfLastEntries(userid,7); // get last seven entries

		db.close();

		// The date moves back seven days, and each loop step adds one day, so the bars run from
		// six days ago through today.
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, -7);

		for (int i = 0; i < 7; i++) {
			today.add(Calendar.DAY_OF_MONTH, +1); // starting six days ago

			int month = today.get(Calendar.MONTH) + 1;
			int day = today.get(Calendar.DAY_OF_MONTH);

			String label = String.format("%d/%d", month, day);

			int steps;
			
			String key = String.valueOf(Util.getDateYMD(today.getTimeInMillis()));
			String entry = last7Entries.get(key);
			// Stored entries win. Today falls back to the live count when it has no row yet, and
			// other missing days show 0.
			if (entry != null) 
				steps = Integer.parseInt(entry);
			
			else if (i == 6) // today
				
				steps = Math.max(since_boot + todayOffset, 0);
			
			else
				steps = 0;


			BarModel br = new BarModel(label, steps, Color.parseColor("#1477f8"));

			bg.addBar(br);
		}
		bg.startAnimation();
	}
	private void initPGView(View v) 
	{
		pg = (PieChart) v.findViewById(R.id.graph);

		sliceCurrent = new PieModel("", 0, Color.parseColor("#99cc00"));
		pg.addPieSlice(sliceCurrent);

		// Starts at 10000 only as a placeholder. updatePie sets the real remainder once goal and
		// steps are known.
		sliceGoal = new PieModel("", 10000, Color.parseColor("#1477f8"));
		pg.addPieSlice(sliceGoal);

		pg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
			}
		});


		pg.setDrawValueInPie(false);
		pg.setUsePieRotation(true);
		pg.startAnimation();
	}
	private void takeGold() {
		userInfoModel user = userInfoModel.getInstance(getContext());
		// 检测登录
		if (LoginPageFragment.loginIfNeed(mActivity,0))
			return;

		takeGoldBtn.setEnabled(false);
		int count = getTodayTakeMoneyCount();
		if (count <= 0)
			return;

		user.gold += count;
		user.saveUserInfoToDB();

		// Claims are counted per user and per date, so the count resets with the date.
		String key = String.format("%d-%d", user.uuid, Util.getDateYMD(System.currentTimeMillis()));
		SharedPreferences pre = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
		int getCount = pre.getInt("getCount", 0);
		getCount++;
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt("getCount", getCount);
		editor.commit();

		MessageDialogManager.showMessageForTakeGold(mActivity, count,null);

	}
	private int takeTimeGold=0;
	/**
	 * Step bands of 1500 give levels 1 to 5, with 6000 or more steps as level 5. count is the
	 * number of levels not yet claimed today. The first claim pays 10 for level 1 plus 80 for each
	 * further level. Later claims pay 80 per level. Example: 1000 steps with no claims gives 10.
	 * After one claim, 2000 steps gives level 2 minus 1 claim, which is 80.
	 */
	private int getTodayTakeMoneyCount() {
		userInfoModel user = userInfoModel.getInstance(getContext());
		if (!user.loginstate)
			return 0;
		int stepCount = Math.max(since_boot + todayOffset, 0);
		if (stepCount <= 0)
			return 0;
		String key = String.format("%d-%d", user.uuid, Util.getDateYMD(System.currentTimeMillis()));
		SharedPreferences pre = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
		int getCount = pre.getInt("getCount", 0);
		int level = 0;
		if (stepCount >= 1 && stepCount < 1500)
			level = 1;
		else if (stepCount >= 1500 && stepCount < 3000)
			level = 2;
		else if (stepCount >= 3000 && stepCount < 4500)
			level = 3;
		else if (stepCount >= 4500 && stepCount < 6000)
			level = 4;
		else if (stepCount >= 6000)
			level = 5;

		int count = level - getCount;

		if (getCount > 0)
			return 80 * count;
		else
			return 10 + 80 * (count - 1);

	}

}
