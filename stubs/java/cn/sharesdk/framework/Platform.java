// Stand-in for the ShareSDK (Mob) social sharing SDK, which is not served.
// A platform shares through its client app on the phone (Wechat) or through a signed-in web
// account (Facebook, Twitter, Sina Weibo). This stand-in holds no web account ("not logged in"),
// so a web share ends in an authorization error; a client share hands the text to the client app
// with ACTION_SEND when that app is installed, and fails as the SDK does when it is not.
// Callbacks come on a worker thread, as the SDK's do.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** What one share sends. */
	public static class ShareParams {
		private String text;
		private String imagePath;
		private int shareType = 1;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** Package of the client app this platform shares through, or null for a web account. */
	protected String getClientPackage() {
		return null;
	}

	/** Error the SDK raises when the client app is missing. */
	protected Throwable clientMissing() {
		return new Throwable("client not installed");
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void removeAccount() {
		removeAccount(true);
	}

	/** No account is kept here, so there is nothing to remove. */
	public void removeAccount(boolean removeCookie) {
	}

	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pkg = getClientPackage();
				if (pkg != null) {
					boolean installed;
					try {
						context.getPackageManager().getPackageInfo(pkg, 0);
						installed = true;
					} catch (PackageManager.NameNotFoundException e) {
						installed = false;
					}
					if (!installed) {
						if (l != null) {
							l.onError(Platform.this, ACTION_SHARE, clientMissing());
						}
						return;
					}
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setPackage(pkg);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, params == null ? "" : params.getText());
					send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(send);
					if (l != null) {
						l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
					}
				} else if (!isAuthValid()) {
					if (l != null) {
						l.onError(Platform.this, ACTION_AUTHORIZING,
								new Throwable("{\"error\":\"not logged in to " + getName() + "\"}"));
					}
				}
			}
		}).start();
	}
}
