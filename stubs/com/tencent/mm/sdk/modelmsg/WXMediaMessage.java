// Stand-in for the WeChat Open SDK (see README).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public Bitmap thumbImage;

    /**
     * This stub keeps the Bitmap itself, unlike the WeChat SDK, which compresses it into the
     * thumbData byte array.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
