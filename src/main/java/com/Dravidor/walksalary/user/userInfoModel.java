/*
 * Keeps the user's profile, coin balances and login token in one shared instance, stored through
 * Database as a JSON string plus a token and a login flag. getInstance builds it once: init sets
 * defaults, then any stored JSON overrides them. parseInfoWithResponse fills the same fields from
 * a login response, writes each day's steps to the database, then calls saveUserInfoToDB.
 * getCopyModel and setDataWithModel move the editable body fields between this instance and a
 * scratch copy. clearModel resets to defaults and deletes the stored row.
 */
package com.Dravidor.walksalary.user;

import android.content.Context;

import com.Dravidor.walksalary.Database;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class userInfoModel {
	public int sex;   //0男, 1女
	public String weixin_id;
	public int age;
	public double bmi;  //(默认0)
	public int signstate;
	public int gold;
	public String lastupdatetime;
	public int height; //cm (默认170)
	public String userToken; //token
	public String inviteCode;  //邀请码
	public int lockgold;
	public int httpResponseStatus;

	public int weight; //kg (默认60)
	public String httpResponseMsg;
	public String headimageurl;

	public String phonenumber; //(默认"")

	public ArrayList<stepInfo> list_StepInfo;

	public String nickname;
	public boolean loginstate; //false = 未登录, true = 已登录
	public long uuid;
	public int targetsteps;// 目标步数
	public String lastlogintime;


	/**
	 * Shared by every caller of getInstance; only the context passed on the first call is kept.
	 */
	private static userInfoModel instance;
	private Context mContext;

	/**
	 * Synchronized so that concurrent first calls create a single instance; the context argument
	 * is ignored once the instance exists.
	 */
	static public synchronized userInfoModel getInstance(Context context){
		if(instance == null){
			instance = new userInfoModel(context);
		}
		return instance;
	}

	/**
	 * Returns 0 while logged out, even if uuid still holds an id loaded from storage.
	 */
	public long getUserID(){
		long result = 0;
		if(loginstate == true){
			result = uuid;
		}
		return result;
	}

	/**
	 * The copy is built with the no-arg constructor, so it has no context and no step list; only
	 * the eight copied fields hold values.
	 */
	public userInfoModel getCopyModel(){
		userInfoModel model = new userInfoModel();
		model.sex = this.sex;
		model.age = this.age;
		model.height = this.height;
		model.weight = this.weight;
		model.targetsteps = this.targetsteps;
		model.bmi = this.bmi;
		model.headimageurl = this.headimageurl;
		model.nickname = this.nickname;
		return model;
	}

	/**
	 * Writes back the same eight fields as getCopyModel but does not persist them;
	 * saveUserInfoToDB must be called for that.
	 */
	public void setDataWithModel(userInfoModel model){
		this.sex = model.sex;
		this.age = model.age;
		this.height = model.height;
		this.weight = model.weight;
		this.targetsteps = model.targetsteps;
		this.bmi = model.bmi;
		this.headimageurl = model.headimageurl;
		this.nickname = model.nickname;
	}

	/**
	 * Leaves mContext and list_StepInfo null and the fields at Java defaults, not the defaults set
	 * by init.
	 */
	public userInfoModel(){ }


	/**
	 * Empties the model and drops the stored row, so the next start is logged out with no data.
	 */
	public void clearModel(){
		init();
		Database db = Database.getInstance(mContext);
		db.user_deleteInfo();
		db.close();
	}

	/**
	 * Defaults are age 20, height 170 cm, weight 60 kg and a 10000-step target. list_StepInfo must
	 * already exist, which is why the context constructor creates it before calling init.
	 */
	private void init(){
		this.uuid = 0;
		this.loginstate = false;
		this.headimageurl = "";
		this.phonenumber = "";
		this.weixin_id = "";
		this.sex = 0;
		this.age = 20;
		this.height = 170;
		this.weight = 60;
		this.targetsteps = 10000;
		this.bmi = 0;
		this.signstate = 0;
		this.gold = 0;
		this.lockgold = 0;
		this.lastlogintime = "";
		this.lastupdatetime = "";
		this.nickname = "";
		this.userToken = "";
		this.inviteCode = "";
		list_StepInfo.clear();
	}

	/**
	 * Falls back to a fixed code while inviteCode is empty; init and optString both leave it
	 * non-null.
	 */
	public String getInviteCode(){
		String result = "88888888";
		if(inviteCode.equals("") == false){
			result = inviteCode;
		}
		return result;
	}

	/**
	 * Defaults come first, so a missing or unparseable stored string leaves a logged-out model. A
	 * key missing from the stored JSON still overrides its default: optInt gives 0 and optDouble
	 * gives NaN, so JSON without "height" yields height 0, not 170.
	 */
	public userInfoModel(Context context){
		mContext = context;
		list_StepInfo = new ArrayList<>();
		init();
		Database db = Database.getInstance(context);
		JSONObject json = null;
		String jsonString = db.user_getInfo();
		if(jsonString != null && jsonString.length() != 0){
			try {
				json = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(json == null){
				return;
			}
			uuid = json.optLong("id");
			headimageurl = json.optString("head_image_url");
			phonenumber = json.optString("phone");
			weixin_id = json.optString("weixin_id");
			sex = json.optInt("sex");
			age = json.optInt("age");
			height = json.optInt("height");
			weight = json.optInt("weight");
			targetsteps = json.optInt("target_steps");
			bmi = json.optDouble("bmi");
			signstate = json.optInt("sign_state");
			lastlogintime = json.optString("last_login_time");
			lastupdatetime = json.optString("updated_at");
			nickname = json.optString("name");
			gold = json.optInt("coin");
			inviteCode = json.optString("code");
			lockgold = json.optInt("lock_coin");
			// The login flag and the token live outside the JSON and are read only when stored
			// JSON was parsed.
			int userLoginState = db.user_getLoginState();
			loginstate = false;
			if(userLoginState == 1){
				loginstate = true;
			}
			userToken = db.user_getToken();
		}
	}

	public String getNickName(){
		String result = nickname;
		// Without a nickname, show the phone number masked in the middle
		if( (nickname == null || nickname.length() == 0)&&phonenumber.length() >= 11){
			// For example, "13812345678" becomes "138****5678".
			String str1 = phonenumber.substring(0, 3);
			String str2 = phonenumber.substring(phonenumber.length()-4);
			result = String.format("%s****%s",str1, str2);
		}
		return result;
	}

	public void parseInfoWithResponse(Response<Object> response){

		// A value such as "Bearer abc" splits on spaces and keeps the last piece, "abc"; a value
		// without a space is kept whole.
		this.userToken = response.headers().get("authorization");
		String[] stringArray = this.userToken.split(" ");
		if(stringArray.length >= 2){
			this.userToken = stringArray[stringArray.length - 1];
		}
		Database db = Database.getInstance(this.mContext);
		// Gson has turned the body into nested LinkedTreeMaps. The user, passport, account and
		// invite_code maps under data are each wrapped in a JSONObject so the opt getters give
		// defaults for missing keys.
		LinkedTreeMap objectLinkedTreeMap = (LinkedTreeMap)response.body();
		LinkedTreeMap dataLinkedTreeMap = (LinkedTreeMap)objectLinkedTreeMap.get("data");
		LinkedTreeMap userLinkedTreeMap = (LinkedTreeMap) dataLinkedTreeMap.get("user");
		JSONObject userObject = new JSONObject(userLinkedTreeMap);
		this.uuid = userObject.optLong("id");
		this.headimageurl = userObject.optString("head_image_url");
		this.weixin_id = userObject.optString("weixin_id");
		this.sex = userObject.optInt("sex");
		this.age = userObject.optInt("age");
		this.height = userObject.optInt("height");
		this.weight = userObject.optInt("weight");
		this.targetsteps = userObject.optInt("target_steps");
		this.bmi = userObject.optDouble("bmi");
		this.signstate = userObject.optInt("sign_state");
		this.lastlogintime = userObject.optString("last_login_time");
		this.lastupdatetime = userObject.optString("updated_at");
		this.nickname = userObject.optString("name");
		//phone
		Map passportMap = (Map) dataLinkedTreeMap.get("passport");
		JSONObject passportObject = new JSONObject(passportMap);
		this.phonenumber = passportObject.optString("phone");
		//account
		Map accountMap = (Map) dataLinkedTreeMap.get("account");
		JSONObject accountObject = new JSONObject(accountMap);
		this.gold = accountObject.optInt("coin");
		this.lockgold = accountObject.optInt("lock_coin");
		//invite_code
		Map inviteMap = (Map) dataLinkedTreeMap.get("invite_code");
		JSONObject inviteObject = new JSONObject(inviteMap);
		this.inviteCode = inviteObject.optString("code");
		// Steps from the response are appended to list_StepInfo without clearing it first.
		this.loginstate = true;
		//steps
		ArrayList stepsArrayList = (ArrayList) dataLinkedTreeMap.get("steps");
		for (int i = 0; i < stepsArrayList.size(); i++) {
			LinkedTreeMap day_cLinkedTreeMap = (LinkedTreeMap) stepsArrayList.get(i);
			JSONObject day_cJSONObject = new JSONObject(day_cLinkedTreeMap);
			stepInfo step = new stepInfo();
			step.lastupdatetime = String.valueOf(day_cJSONObject.optLong("updated_at"));
			step.calorie = day_cJSONObject.optDouble("calorie");
			step.date = String.valueOf(day_cJSONObject.optLong("step_date"));
			step.walkdistance = day_cJSONObject.optDouble("distance");
			step.steps = day_cJSONObject.optInt("step_count");
			list_StepInfo.add(step);
			// step_date and updated_at are read as whole numbers, whether sent as numbers (which
			// Gson gives as Double) or as numeric text. walktime is not filled from the response.
			db.steps_insertDayFromBackup(this.uuid, Long.parseLong(step.date), step.steps, (float)step.walkdistance, step.walktime, (float)step.calorie, Long.parseLong(step.lastupdatetime));
		}
		// Persists the token with login state 1, which the context constructor turns into
		// loginstate true on the next start.
		saveUserInfoToDB();
	}

	public void saveUserInfoToDB(){
		// Writes the same keys the context constructor reads, so a save followed by a load
		// restores every profile field, including phone, coin and invite code.
		JsonObject json = new JsonObject();
		json.addProperty("id", this.uuid);
		json.addProperty("head_image_url", this.headimageurl);
		json.addProperty("phone", this.phonenumber);
		json.addProperty("weixin_id", this.weixin_id);
		json.addProperty("sex", this.sex);
		json.addProperty("age", this.age);
		json.addProperty("height", this.height);
		json.addProperty("weight", this.weight);
		json.addProperty("target_steps", this.targetsteps);
		json.addProperty("bmi", this.bmi);
		json.addProperty("sign_state", this.signstate);
		json.addProperty("last_login_time", this.lastlogintime);
		json.addProperty("updated_at",this.lastupdatetime);
		json.addProperty("name",this.nickname);
		json.addProperty("coin",this.gold);
		json.addProperty("code",this.inviteCode);
		json.addProperty("lock_coin",this.lockgold);

		String jsonString = json.toString();
		Database db = Database.getInstance(this.mContext);
		db.user_InsertInfo(this.userToken, 1, jsonString);
	}
}
