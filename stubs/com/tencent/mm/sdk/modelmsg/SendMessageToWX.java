// Stand-in for the WeChat Open SDK (see README).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Unlike the SDK's, these stub classes have no checkArgs, toBundle or fromBundle methods.
 */
public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
