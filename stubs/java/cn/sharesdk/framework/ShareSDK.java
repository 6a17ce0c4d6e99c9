// Stand-in for the ShareSDK (Mob) social sharing SDK, which is not served. It keeps one Platform
// object per platform name, as the SDK hands out.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The platform of that name, or null for a name the SDK does not know. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (appContext == null) {
			initSDK(context);
		}
		Platform p = platforms.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name)) {
				p = new Wechat(appContext);
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments(appContext);
			} else if (Facebook.NAME.equals(name)) {
				p = new Facebook(appContext);
			} else if (Twitter.NAME.equals(name)) {
				p = new Twitter(appContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo(appContext);
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
