/*
 * Keeps one shared handle to the WeChat open API, created from the first Context passed in and
 * registered with the app id from AllDefine. The static helpers shareImageWx and sendWXReq are the
 * usual entry points. Each fetches the singleton and checks that WeChat is installed. It then
 * either shares a bitmap or sends a login-authorisation request, or shows a toast asking the user
 * to install WeChat. The public code field is cleared before each auth request so another part of
 * the app can fill it from the callback.
 */
package com.Dravidor.walksalary.WeChat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.Dravidor.walksalary.CommonUtil.AllDefine;
import com.Dravidor.walksalary.CommonUtil.Util;
import com.Dravidor.walksalary.user.userInfoModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatSDK {
	private IWXAPI 		api;
	private Context 	mContext;
	public String  code;
	public String  resultMsg;
	private static WeChatSDK instance;
	
	/**
	 * Synchronized so two threads cannot build two API handles; only the first ctx's application
	 * context is kept, and later arguments are ignored once the instance exists.
	 */
	public static synchronized WeChatSDK getInstance(Context ctx)
    {   
        if (instance == null)
        {
            instance =  new WeChatSDK(ctx);
        }   
        return instance;
    }
	
	private WeChatSDK(Context ctx){
		mContext = ctx.getApplicationContext();
		initWeChat();
	}
	
	/**
	 * Registration must follow creation, before any sendReq, or WeChat will not route requests
	 * from this app.
	 */
	private void initWeChat(){
		api = WXAPIFactory.createWXAPI(mContext, AllDefine.WX_APPID, false);
		api.registerApp(AllDefine.WX_APPID);
	}
	
	public boolean  isInstallWX(){
		return api.isWXAppInstalled();
	}
	
	/**
     * 向微信服务器发送请求，可以通过回调拿到openid信息
     */
    public void sendReq(int taskID)
    {
        // The state tags the request with its task, e.g. taskID 7 gives "wsget_7", so the callback
        // can tell which task asked for login.
        final SendAuth.Req req = new SendAuth.Req();
        //应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "wsget_" + taskID;
        api.sendReq(req);
    }
    
    /**
     * A null bitmap sends nothing. Otherwise the full image becomes the media object and a fixed
     * 120x213 scaled copy becomes the thumbnail bytes.
     */
    public void			shareImage(Bitmap src){
    	if (src == null) {
			return;
		}
    	WXImageObject imgObj = new WXImageObject(src);
    	
    	WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
    	
    	int originImgsize = Util.getBitmapSize(src);
    	Log.v("wechatshare", String.format("bigimgSize:%d", originImgsize));
    	
    	Bitmap smallImg = Bitmap.createScaledBitmap(src, 120, 213, true);
    	// The caller's bitmap is recycled here, so it must not be drawn or reused after this call.
    	src.recycle();
    	msg.thumbData =	Util.getBitmapByte(smallImg);
    	int smallImgsize = Util.getBitmapSize(smallImg);
    	Log.v("wechatshare", String.format("smallimgSize:%d", smallImgsize));
    	userInfoModel mUserInfo = userInfoModel.getInstance(mContext);
    
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = String.format("img");
    	req.message = msg;
    	req.scene = SendMessageToWX.Req.WXSceneSession;

   	    api.sendReq(req);
    }
    
    public static void shareImageWx(Context ctx,Bitmap bitmap){
    	WeChatSDK sdk = WeChatSDK.getInstance(ctx);
		if (sdk.isInstallWX()) {
			sdk.shareImage(bitmap);
		}else{
			Util.popToast("请安装微信", ctx);
		}
    }
    
    /**
     * The code is reset before the request so a stale value from an earlier login is not mistaken
     * for the new result.
     */
    public static void sendWXReq(Context ctx,int taskID){
		WeChatSDK	 sdk = WeChatSDK.getInstance(ctx);
		sdk.code = "";
		
		if (sdk.isInstallWX()) {
			sdk.sendReq(taskID);
		}else {
			Util.popToast("请安装微信",ctx);
		}
	}
}
