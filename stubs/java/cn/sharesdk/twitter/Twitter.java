// Stand-in for the ShareSDK (Mob) social sharing SDK, which is not served: the Twitter platform,
// shared to through a web account.
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
	public static final String NAME = "Twitter";

	public Twitter(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
