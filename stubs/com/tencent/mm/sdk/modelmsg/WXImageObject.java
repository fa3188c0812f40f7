// Stand-in for the WeChat Open SDK (see README).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public String imageUrl;
}
