/*
 * Connects a Cocos2d-x game to the WeChat SDK. The static login and share methods build requests
 * against the game's activity and send them. The activity instance receives the SDK callbacks from
 * its launch or new intent, then closes and reports the result. Results go through quitHelper,
 * which shows an optional toast and forwards a result code and prompt to MyUtils.onActivityResult.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Only callbacks run on an instance; login and share are static and never touch an instance's
 * fields.
 */
public class MyWXEntryActivity extends Activity implements IWXAPIEventHandler {

	public ProgressDialog mDialog = null;

	/**
	 * Set in onResp to errStr on cancel or error, and used as the toast text; it stays null on
	 * success, so no toast appears.
	 */
	public String mToastMessage = null;

	/**
	 * Set only when authorization succeeds, to the returned code, which becomes the prompt passed
	 * on to MyUtils.
	 */
	public String mPromptMessage = null;

	private IWXAPI api;

	/*
	 * 调用微信接口获取微信授权码. 得到的code由onResp返回, 并由quitHelper提供给UI
	 * 
	 * @param appID 微信AppID
	 */
	public static void login(String appID) {

		// A new API object is made on each call and bound to the game's activity; the app is
		// registered only after WeChat is found installed.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(Cocos2dxHelper.getActivity(), null);

		if (msgApi.isWXAppInstalled()) {
			if (!msgApi.registerApp(appID)) {
				MyWXEntryActivity.quitHelper(2, "微信注册失败，请联系客服", "微信注册失败，请联系客服");
				return;
			}
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			// A false return means the request was not sent; the real outcome arrives later
			// through onResp.
			if (!msgApi.sendReq(req)) {
				MyWXEntryActivity.quitHelper(2, "微信登录请求失败，请联系客服", "微信登录请求失败，请联系客服");
			}
		} else {
			Toast.makeText(Cocos2dxHelper.getActivity(), "检测到您的设备还没安装微信客户端！", Toast.LENGTH_LONG)
					.show();
			quitHelper(2, null, "未安装微信客户端");
		}
	}

	/*
	 * 调用微信接口分享
	 * 
	 * @param parameter appid!!!#type!!!#title!!!#descript!!!#param!!!#scene
	 * 1：WXTextObject 3：WXWebpageObject 21：WXImageObject(本地路径) 22：WXImageObject(URL)
	 * 23：直接打开微信的图片分享界面 scene 0:会话 1：朋友圈
	 */
	public static void share(String parameter) {

		IWXAPI api = WXAPIFactory.createWXAPI(Cocos2dxHelper.getActivity(), null);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(Cocos2dxHelper.getActivity(), "检测到您的设备还没安装微信客户端", Toast.LENGTH_LONG)
					.show();
			quitHelper(2, null, "未安装微信客户端");
			return;
		}

		try {
			// Input such as "A!!!#1!!!#T!!!#D!!!#hello!!!#0" gives a type 1 text share to scene 0.
			// Fewer than six fields, or a type or scene that is not a number, throws here, and the
			// outer catch reports failure with the exception message.
			String args[] = parameter.split("!!!#");
			String appID = args[0];
			int type = Integer.parseInt(args[1]);
			String title = args[2];
			String descript = args[3];
			String param = args[4];
			int scene = Integer.parseInt(args[5]);

			if (!api.registerApp(appID)) {
				Log.e("hld-log", "register wxapp error");
				MyWXEntryActivity.quitHelper(2, "微信注册失败", "微信注册失败");
				return;
			}

			WXMediaMessage msg = new WXMediaMessage();
			WXMediaMessage.IMediaObject obj = null;
			switch (type) {
			// Skips the SDK and sends the local file straight to a WeChat activity with a SEND
			// intent, then reports -1 at once because no response is awaited.
			case 23:
				Intent it = new Intent();
				if (scene == 0) {
					it.setComponent(new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.tools.ShareImgUI"));
				} else {
					it.setComponent(new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.tools.ShareToTimeLineUI"));
				}
				it.setAction("android.intent.action.SEND");
				it.setType("image/*");
				it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(param)));
				Cocos2dxHelper.getActivity().startActivity(it);
				quitHelper(-1, null, null);
				return;
			case 1: {
				WXTextObject tmp = new WXTextObject();
				tmp.text = param;
				obj = tmp;
			}
				break;
			case 3: {
				WXWebpageObject tmp = new WXWebpageObject();
				tmp.webpageUrl = param;
				obj = tmp;
			}
				break;

			case 21: {
				WXImageObject tmp = new WXImageObject();
				tmp.imagePath = param;
				obj = tmp;
				try {
					// 缩略图按长边缩放到320
					Bitmap bmp = BitmapFactory.decodeFile(param);
					// If the file cannot be decoded, bmp is null and this throws; the catch only
					// logs, so the share still goes out with no thumbnail.
					int w = bmp.getWidth();
					int h = bmp.getHeight();
					int dw = 320;
					// Integer math makes the long side 320 and keeps the ratio: 1280x720 gives h =
					// 720*320/1280 = 180 and w = 320, while 600x900 gives w = 600*320/900 = 213
					// and h = 320.
					if (w > h) {
						h = h * dw / w;
						w = dw;
					} else {
						w = w * dw / h;
						h = dw;
					}
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
					// The full-size bitmap is freed once the scaled copy exists; only the
					// thumbnail goes into the message.
					bmp.recycle();
					msg.setThumbImage(thumbBmp);
				} catch (Exception e) {
					Log.e("hld-game", e.getMessage());
					e.printStackTrace();
				}
			}
				break;
			case 22: {
				WXImageObject tmp = new WXImageObject();
				tmp.imageUrl = param;
				obj = tmp;
			}
				break;
			// For an unknown type obj stays null, and the message is still sent with only a title
			// and description.
			default:
				break;
			}
			msg.mediaObject = obj;
			msg.title = title;
			msg.description = descript;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The millisecond timestamp keeps transaction strings apart between calls.
			req.transaction = "transaction_" + System.currentTimeMillis();
			req.message = msg;
			req.scene = scene;

			if (!api.sendReq(req)) {
				Toast.makeText(Cocos2dxHelper.getActivity(), "分享失败", Toast.LENGTH_LONG)
						.show();
				quitHelper(2, null, "");
			}

		} catch (Exception e) {
			Toast.makeText(Cocos2dxHelper.getActivity(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			quitHelper(2, null, e.getMessage());
		}
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// A zero delay still defers handling of the launch intent until after onCreate returns,
		// through the main thread's message queue.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onWXNotify();
			}
		}, 0L);
	}

	/*
	 * wx回调通用helper
	 * 
	 * @param result 获取结果: 1=成功。 2=失败。 3=取消。
	 * 
	 * @param toast 非空时以Toast展示给玩家
	 * 
	 * @param prompt 透传给MyUtils.onActivityResult
	 */
	public static void quitHelper(int result, String toast, String prompt) {
		// 给玩家的tip点
		if (toast != null) {
			Toast.makeText(Cocos2dxHelper.getActivity(), toast, Toast.LENGTH_LONG)
					.show();
		}

		// This call happens whether or not a toast was shown.
		MyUtils.onActivityResult(result, prompt);
	}

	/*
	 * 处理启动Intent中的微信回调
	 */
	private void onWXNotify() {
		api.handleIntent(getIntent(), this);
	}

	/*
	 * 交给SDK分发到onReq与onResp
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns this callback and not the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("wxapi result", "type:" + req.getType() + "; transaction:"
				+ req.transaction + "; ");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("wxapi result", "type:" + resp.getType() + "; code:" + resp.errCode
				+ "; message:" + resp.errStr);
		switch (resp.getType()) {
		case 1: { // 应用请求授权
			// {RESP_ERR_UNKNOWN=-1, RESP_ERR_USER_CANCEL=-2, RESP_OK=0,
			// RESP_ERR_DENIED=-4}
			int result = 2; // 给玩家的提示由quitHelper处理
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// Cancel maps to 3 and success to 1; any other code, such as -1 or -4, keeps 2.
			if (resp.errCode == -2) {
				result = 3;
				mToastMessage = authResp.errStr;
			} else if (resp.errCode == 0) {
				result = 1;
				mPromptMessage = authResp.code;// wx返回的是code
			} else {
				mToastMessage = authResp.errStr;
			}
			// The activity closes before the result is reported; quitHelper shows its toast on the
			// game's activity, not this one.
			finish();
			quitHelper(result, mToastMessage, mPromptMessage);
		}
			break;
		case 2: { // 发送消息到微信
			int result = 2; // 给玩家的提示由quitHelper处理
			if (resp.errCode == -2) {
				result = 3;
				mToastMessage = resp.errStr;
			} else if (resp.errCode == 0) {
				// A successful share has no prompt of its own; mPromptMessage is passed as it is,
				// which is null unless this instance earlier handled a successful login.
				result = 1;
			} else {
				mToastMessage = resp.errStr;
			}
			finish();
			quitHelper(result, mToastMessage, mPromptMessage);
		}
		default:
			finish();
			break;
		}
	}
}
