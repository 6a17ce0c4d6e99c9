package com.oppo.swpcontrol.util.imagedownload;

import android.content.Context;
import android.os.Environment;

/** Where downloaded images are kept: on the external storage when mounted, else the app's files. */
public class Util {
	private static Util instance;

	public static synchronized Util getInstance() {
		if (instance == null) {
			instance = new Util();
		}
		return instance;
	}

	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getExtPath() {
		return hasSDCard() ? Environment.getExternalStorageDirectory().getPath() : "";
	}

	public String getPackagePath(Context context) {
		return context.getFilesDir().getPath();
	}
}
