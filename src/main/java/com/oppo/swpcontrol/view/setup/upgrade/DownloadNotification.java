/*
 * Shows download progress with a speed readout in a custom-layout status-bar notification. Callers
 * only store the latest progress, maximum or finished state in fields. A Timer fires every 200 ms
 * and posts to a Handler, whose updateNotify redraws the bar and computes the speed from the
 * change since the previous tick. It cancels both the timer and the notification once the download
 * is finished or progress equals the maximum.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.oppo.swpcontrol.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class	DownloadNotification
{
    private static final String	TAG = "DownloadNotification";
    /**
     * Timer period in milliseconds, also used as the time span in the speed calculation.
     */
    private static final long	PROGRESS_UPDATE_PERIOD = 200;

    private static final int	MSG_TYPE_UPDATE_NOTIFICATION = 0;

    private Context		context = null;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; that thread must have one, and updateNotify runs there.
     */
    private Handler		handler = new MyHandler();
    private int			notificationId = 100;
    private NotificationManager notificationManager = null;
    private RemoteViews		remoteViews = null;
    private Notification	notification = null;
    private Timer		timer = null;

    private int			maxProgress = 100;
    private int			curProgress = 0;
    /**
     * curProgress is the value shown at the previous tick and newProgress the latest reported one;
     * their difference drives the speed.
     */
    private int			newProgress = 0;
    private boolean		finished = false;

    public DownloadNotification(Context context, int icon, String contentTitle, int maxProgress)
    {
	this.context = context;
	this.maxProgress = maxProgress;

	Notification.Builder builder = new Notification.Builder(context);
	builder.setSmallIcon(icon);
	builder.setTicker(contentTitle);

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.apk_download_notification);
	remoteViews.setTextViewText(R.id.title, contentTitle);
	// Starts indeterminate at zero until the first timer tick sets a real value.
	remoteViews.setProgressBar(R.id.pb, maxProgress, 0, true);

	builder.setContent(remoteViews);

	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
	    new Intent(), 0);
	builder.setContentIntent(contentIntent);
	notification = builder.build();
	notification.flags |= Notification.FLAG_ONGOING_EVENT
	    	|Notification.FLAG_AUTO_CANCEL;

	notificationManager = (NotificationManager)context.getSystemService(
	    Context.NOTIFICATION_SERVICE);

	// From Android O a notification needs a channel, so it is rebuilt with the channel id and the
	// flags are set again on the new object.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    String channelId1 = "DownLoadNotification";
	    NotificationChannel channel1 = new NotificationChannel(channelId1,
		channelId1, NotificationManager.IMPORTANCE_HIGH);
	    if (notificationManager != null) {
		notificationManager.createNotificationChannel(channel1);
	    }
	    builder.setChannelId(channelId1);
	    notification = builder.build();
	    notification.flags |= Notification.FLAG_ONGOING_EVENT
	    	|Notification.FLAG_AUTO_CANCEL;
	}

	notificationManager.notify(notificationId, notification);

	timer = new Timer();
	timer.schedule(new TimerTask() {
	    @Override
	    public void run() {
		handler.sendEmptyMessage(MSG_TYPE_UPDATE_NOTIFICATION);
	    }
	}, PROGRESS_UPDATE_PERIOD, PROGRESS_UPDATE_PERIOD);
    }

    public void setMaxProgress(int maxProgress)
    {
	this.maxProgress = maxProgress;
    }

    /**
     * Only stores the value; the next timer tick draws it.
     */
    public void updateProgress(int progress)
    {
	newProgress = progress;
    }

    public void finish()
    {
	// Like the progress, this is only stored here. The next timer tick ends the notification.
	finished = true;
    }

    private class MyHandler extends Handler {

	@Override
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);

	    switch(msg.what) {
	    case MSG_TYPE_UPDATE_NOTIFICATION:
		updateNotify();
		break;
	    }
	}
    }

    private void updateNotify()
    {
	Log.i(TAG, "<updateNotify> (" + curProgress +", " + newProgress + ")");
	remoteViews.setProgressBar(R.id.pb, maxProgress, newProgress, false);

	String downloadSpeed = getDownloadSpeed(curProgress, newProgress,
	    PROGRESS_UPDATE_PERIOD);
	remoteViews.setTextViewText(R.id.download_speed, downloadSpeed);

	notificationManager.notify(notificationId, notification);

	// An exact match with maxProgress, or a finished download, stops the timer and removes the
	// notification.
	if (finished || maxProgress == newProgress) {
	    timer.cancel();
	    notificationManager.cancel(notificationId);
	}

	curProgress = newProgress;
    }

    private	String	getDownloadSpeed(int lastProgress, int newProgress, long timeInterval)
    {
	// Progress is treated as bytes: 1048576 more over 200 ms is 5242.88 per ms, which divided by
	// 1024 twice and multiplied by 1000 gives 5.0 M/s.
	double bytesPerMSeconds = (newProgress - lastProgress) / (double)timeInterval;
	double bytesPerSeconds = bytesPerMSeconds / 1024 / 1024 * 1000;
	BigDecimal bg = new BigDecimal(bytesPerSeconds);
	// Rounds away from zero to two decimals, so 1.231 becomes 1.24.
	double fpnum = bg.setScale(2, RoundingMode.UP).doubleValue();

	Log.i(TAG, "<getDownloadSpeed> (" + lastProgress + ", " + newProgress + ", "
	    + fpnum + ")");

	return		"" + fpnum + " M/s";
    }
}
