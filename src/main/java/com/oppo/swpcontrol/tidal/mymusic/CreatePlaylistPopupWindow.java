/*
 * Shows a small popup at the top-right of the owner's window with a create-playlist entry. Tapping
 * the entry opens CreatePlaylistDialog and closes the popup. The owner activity, inflated view and
 * popup are held in static fields, so each construction replaces them and show works on the most
 * recent set. A lifecycle callback clears those fields when the owner is destroyed, after which
 * show does nothing until a new instance is built.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.oppo.swpcontrol.R;

public class CreatePlaylistPopupWindow
  extends PopupWindow
{
  public static final String TAG = CreatePlaylistPopupWindow.class.getSimpleName();
  public static final int Type_All = 0;
  public static final int Type_Fav = 2;
  public static final int Type_Own = 1;
  private static Activity activity;
  private static int current_type = 2;
  private static View popView;
  static PopupWindow popWind;
  private View parent;
  
  public CreatePlaylistPopupWindow() {}
  
  public CreatePlaylistPopupWindow(Activity ownerActivity, View parentView)
  {
    activity = ownerActivity;
    parent = parentView;
    LayoutInflater inflater = activity.getLayoutInflater();
    Paint paint = new Paint();
    // The text width is measured with a default Paint and scaled from dip to pixels. For example,
    // a measured 100 at density 2 gives 200 px, and the popup is then 300 px wide.
    int textWidth = dip2px(activity.getBaseContext(), paint.measureText(ownerActivity.getString(R.string.tidal_create_new_playlist) + " "));
    popView = inflater.inflate(R.layout.tidal_createplaylist_popupwindow, null);
    initdataAndView();
    // A height of -2 means wrap-content, and true makes the popup focusable.
    popWind = new PopupWindow(popView, textWidth * 3 / 2, -2, true);
    final Activity owner = ownerActivity;
    owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
    {
      public void onActivityCreated(Activity a, Bundle b) {}
      public void onActivityStarted(Activity a) {}
      public void onActivityResumed(Activity a) {}
      public void onActivityPaused(Activity a) {}
      public void onActivityStopped(Activity a) {}
      public void onActivitySaveInstanceState(Activity a, Bundle b) {}
      public void onActivityDestroyed(Activity a)
      {
        if (a != owner) {
          return;
        }
        a.getApplication().unregisterActivityLifecycleCallbacks(this);
        // A later construction may already have replaced the statics with another owner, so they
        // are cleared only while they still point at the activity being destroyed.
        if (activity == a)
        {
          activity = null;
          popView = null;
          popWind = null;
        }
      }
    });
  }
  
  public static int dip2px(Context context, float dip)
  {
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 3
    // dip at density 1.5 gives (int)(4.5 + 0.5) = 5.
    return (int)(0.5F + dip * context.getResources().getDisplayMetrics().density);
  }
  
  void initdataAndView()
  {
    View createView = popView.findViewById(R.id.create_new_playlist_text);
    createView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (view.getId() == R.id.create_new_playlist_text) {
          new CreatePlaylistDialog(CreatePlaylistPopupWindow.activity, R.style.tidal_longclick_dialog).show();
        }
        CreatePlaylistPopupWindow.popWind.dismiss();
      }
    });
  }
  
  public void show()
  {
    if ((activity != null) && (popWind != null))
    {
      Rect frame = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      // These offsets place the popup 10 dip in from the right edge and 10 dip below the top of
      // the visible frame, which excludes the status bar.
      int y = frame.top + dip2px(activity, 10.0F);
      int x = dip2px(activity, 10.0F);
      popWind.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
      popWind.setOutsideTouchable(true);
      popWind.setAnimationStyle(android.R.style.Animation_Dialog);
      // 53 = Gravity.TOP | Gravity.RIGHT
      popWind.showAtLocation(parent, 53, x, y);
    }
  }
}
