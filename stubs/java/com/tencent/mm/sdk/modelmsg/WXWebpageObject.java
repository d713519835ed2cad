/* Stand-in for the WeChat share SDK (old package com.tencent.mm.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without WeChat. */
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
