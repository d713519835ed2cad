/* Stand-in for the WeChat share SDK (old package com.tencent.mm.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without WeChat. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
