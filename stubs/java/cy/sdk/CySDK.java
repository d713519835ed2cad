/*
 * Stand-in for the article comment service that OrgUtils.initCySDK starts; the service is not in the
 * project and no screen shows comments. It keeps the topic (the article's url and title) it was handed.
 */
package cy.sdk;

import android.content.Context;

public final class CySDK {

	public static String topicUrl;
	public static String topicTitle;

	private CySDK() {
	}

	public static void loadTopic(Context context, String url, String title) {
		topicUrl = url;
		topicTitle = title;
	}
}
