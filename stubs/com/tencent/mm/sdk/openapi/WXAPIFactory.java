// Stand-in for the WeChat Open SDK (see README).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/** Requests go to WeChat with "wx_req_*" extras; its answer comes with "wx_resp_*" extras. */
public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored in this stub, whereas in the WeChat SDK a value of true makes it
     * verify the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                if (TextUtils.isEmpty(appId) || !isWXAppInstalled()) {
                    return false;
                }
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null) {
                    return false;
                }
                Intent intent = new Intent().setPackage(WECHAT);
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    if (TextUtils.isEmpty(auth.scope)) {
                        return false;
                    }
                    intent.putExtra("wx_req_scope", auth.scope);
                } else {
                    // Any request that is not a SendAuth.Req is cast to SendMessageToWX.Req, so
                    // other request types throw ClassCastException in this stub, unlike the WeChat
                    // SDK, which accepts further request types.
                    SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                    WXMediaMessage msg = send.message;
                    if (msg == null || msg.mediaObject == null) {
                        return false;
                    }
                    intent.putExtra("wx_req_scene", send.scene).putExtra("wx_req_thumb", msg.thumbImage);
                }
                intent.putExtra("wx_app_id", registeredAppId).putExtra("wx_req_type", req.getType())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                switch (intent.getIntExtra("wx_resp_type", 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_resp_code");
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
                }
                resp.errCode = intent.getIntExtra("wx_resp_errcode", -1);
                resp.errStr = intent.getStringExtra("wx_resp_errstr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
