/* Stand-in for the QQ share SDK (com.tencent.tauth, not served by any registry): share is an outside service, so it answers as on a phone without QQ. */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
