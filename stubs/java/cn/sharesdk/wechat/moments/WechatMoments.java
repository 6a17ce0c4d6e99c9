// Stand-in for the ShareSDK (Mob) social sharing SDK, which is not served: the WechatMoments platform,
// shared to through the Wechat client app.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getClientPackage() {
		return "com.tencent.mm";
	}

	@Override
	protected Throwable clientMissing() {
		return new WechatTimelineNotSupportedException();
	}

	/** Raised when the Wechat client is missing. */
	public static class WechatTimelineNotSupportedException extends Throwable {
		public WechatTimelineNotSupportedException() {
			super("Wechat client is not installed");
		}
	}
}
