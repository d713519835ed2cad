/* Stand-in for the WeChat share SDK (old package com.tencent.mm.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without WeChat. */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
