// Stand-in for the ShareSDK (Mob) social sharing SDK, which is not served: the Wechat platform,
// shared to through the Wechat client app.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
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
		return new WechatClientNotExistException();
	}

	/** Raised when the Wechat client is missing. */
	public static class WechatClientNotExistException extends Throwable {
		public WechatClientNotExistException() {
			super("Wechat client is not installed");
		}
	}
}
