/*
 * Shows a radio station in a dialog placed beside an anchor view, with the station's cover, its
 * name and, for radio type "3", a description, plus buttons to add or remove it from favorites,
 * pick a speaker, or close. Each constructor builds or receives an SwpRadio, then calls
 * showViewList to inflate and fill the views and itemClickProcessList to attach the listeners.
 * Most paths then ask FavoriteControl whether the station is already saved. Replies are handled
 * when a FAV_MSG_CHANGE message reaches the static mHandler, which sets the favorite icon and the
 * isFav flag that the favorite button reads. show, hide and both dismiss methods keep
 * HomeActivity's current-popup reference in step with this dialog.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Dialog used as a popup: the window position, size, background and dim are set by hand instead
 * of by a popup window class.
 */
public class PadMusicRadioPopupMenu extends Dialog {
    static final private String TAG = "PadMusicPopupMenu";

    /**
     * Views found by id in showViewList. Each is null until that runs, which is why every
     * constructor calls showViewList before itemClickProcessList.
     */
    ImageView coverIcon;
    TextView title;
    TextView info;

    LinearLayout menu;
    ImageView btnFastFav;
    Button btnSpeaker;
    Button btnCancel;
    ImageView bg;

    /**
     * The info area of the layout; its listener accepts clicks and does nothing.
     */
    private View musicInfoView;

    private Context mContext = null;
    private SwpRadio swpRadio = null;
    private LayoutInflater inflater;
    /**
     * Root of the inflated layout. It becomes the dialog content and is measured again in
     * showAtLocation to find the popup height.
     */
    private RelativeLayout mLinearLayout;

    /**
     * True only while SlideOutAnim's animation runs; dismiss returns early while it is set.
     */
    private boolean isDismissing = false;

    /**
     * Whether the station is saved, as last reported through the handler. The favorite button
     * deletes when it is true and adds when it is false. It starts false until a matching reply
     * arrives.
     */
    private boolean isFav = false;

    /**
     * Passed on to the speaker fragment and to the intent built in startActivity.
     */
    private boolean fromFav = false;

    /**
     * Builds an SwpRadio from a favorite record and treats the popup as not opened from favorites.
     * Subtypes map to radio types as follows: "1000" gives "2", "1001" gives "1", "1002" gives
     * "3", and any subtype containing "JP" gives "4". Any other subtype leaves the radio type
     * unset. getSubType is compared without a null check, so it must not be null.
     */
    public PadMusicRadioPopupMenu(Context context, SwpFavoriteDataClass swpFavoriteDataClass) {
        super(context);
        mHandler = new MyHandler();
        Log.i(TAG, "init PopupMenu");
        mContext = context;

        SwpRadio sr = new SwpRadio();
        sr.setCoverUrl(swpFavoriteDataClass.getCoverUrl());
        // Both a null id and an empty id are stored as "", so later code can call length() and
        // equals on it.
        if(swpFavoriteDataClass.getId_str() != null && !swpFavoriteDataClass.getId_str().equals(""))
            sr.setId(swpFavoriteDataClass.getId_str());
        else
            sr.setId("");
        Log.d(TAG,"the swpFavoriteDataClass title is " + swpFavoriteDataClass.getTitle());
        sr.setName(swpFavoriteDataClass.getTitle());
        if(swpFavoriteDataClass.getSubType().equals("1000"))
            sr.setRadioType("2");
        else if(swpFavoriteDataClass.getSubType().equals("1001"))
            sr.setRadioType("1");
        else if(swpFavoriteDataClass.getSubType().equals("1002"))
            sr.setRadioType("3");
        else if(swpFavoriteDataClass.getSubType().contains("JP"))
            sr.setRadioType("4");

        swpRadio = sr;

        fromFav = false;

        // Must come before itemClickProcessList, whose listeners attach to the views found here.
        showViewList();

        itemClickProcessList();

        isFav = false;

        // Runs for every record, including type "4", whose favorite button showViewList has
        // already hidden.
        qureySonglistIsInMyMusicData();
    }

    /**
     * Same mapping as the two-argument constructor, but keeps the caller's fromFav. That flag
     * later reaches the speaker fragment and the startActivity intent.
     */
    public PadMusicRadioPopupMenu(Context context, SwpFavoriteDataClass swpFavoriteDataClass, boolean fromFav) {
        super(context);
        mHandler = new MyHandler();
        Log.i(TAG, "init PopupMenu");
        mContext = context;

        SwpRadio sr = new SwpRadio();
        sr.setCoverUrl(swpFavoriteDataClass.getCoverUrl());
        if(swpFavoriteDataClass.getId_str() != null && !swpFavoriteDataClass.getId_str().equals(""))
            sr.setId(swpFavoriteDataClass.getId_str());
        else
            sr.setId("");
        Log.d(TAG,"the swpFavoriteDataClass title is " + swpFavoriteDataClass.getTitle());
        sr.setName(swpFavoriteDataClass.getTitle());
        if(swpFavoriteDataClass.getSubType().equals("1000"))
            sr.setRadioType("2");
        else if(swpFavoriteDataClass.getSubType().equals("1001"))
            sr.setRadioType("1");
        else if(swpFavoriteDataClass.getSubType().equals("1002"))
            sr.setRadioType("3");
        else if(swpFavoriteDataClass.getSubType().contains("JP"))
            sr.setRadioType("4");

        swpRadio = sr;

        this.fromFav = fromFav;

        showViewList();

        itemClickProcessList();

        isFav = false;

        qureySonglistIsInMyMusicData();
    }

    /**
     * Uses the given SwpRadio as is, so its radio type must be non-null for the equals calls here
     * and in showViewList.
     */
    public PadMusicRadioPopupMenu(Context context, SwpRadio swpRadio) {
        super(context);
        mHandler = new MyHandler();
        Log.i(TAG, "init PopupMenu");
        mContext = context;
        this.swpRadio = swpRadio;

        fromFav = false;

        showViewList();

        itemClickProcessList();

        isFav = false;

        // Type "4" has no favorite button, so no favorite lookup is sent for it.
        if(!swpRadio.getRadioType().equals("4"))
            qureySonglistIsInMyMusicData();

    }

    /**
     * Sends a lookup for whether this station is saved. Radio type "2" asks with item type "11",
     * subtype "1000" and an empty id. Type "1" uses "11" and "1001" with the station id. Type "3"
     * uses "14" and "1002". Type "4" uses "19" with an empty subtype. Any other type sends empty
     * type and subtype strings.
     */
    void qureySonglistIsInMyMusicData() {
        String id = swpRadio.getId();
        String subType = "";
        String type = "";
        // Appending an empty string leaves a non-null id unchanged; a null id would become the
        // text "null".
        id += "";
        if (swpRadio.getRadioType().equals("2")) {
            type = "11";
            subType = "1000";
            // The id goes out empty for this type. This matches the handler, which for subtype
            // "1000" reacts only to an empty reply id.
            id = "";
        } else if (swpRadio.getRadioType().equals("1")) {
            subType = "1001";
            type = "11";
        } else if(swpRadio.getRadioType().equals("3")) {
            subType = "1002";
            type = "14";
        } else if (swpRadio.getRadioType().equals("4")) {
            type = "19";
        }
        // The "radio" category string is the same one the handler checks before acting on a reply.
        FavoriteControl.isItemInMyMusicData("radio", id, type, subType);
    }

    /**
     * An inner class, so each handler is tied to the dialog that created it. owner exposes that
     * dialog so onStop can tell whether the shared static mHandler still belongs to this instance.
     */
    public class MyHandler extends Handler{
        private PadMusicRadioPopupMenu owner() {
            return PadMusicRadioPopupMenu.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to a map with a Boolean "result", a String "type" and an "item" map
            // that holds "id" and "subType". A missing "result" would fail when it is unboxed to
            // boolean.
            if(msg.what == FAV_MSG_CHANGE) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                Log.d(TAG, "the map is " + map);
                boolean isFaved = (boolean)map.get("result");
                String matchType = (String)map.get("type");
                // Replies for other favorite categories share this handler and are ignored here.
                if(!matchType.equals("radio")) {
                    Log.d(TAG, "the type is not radio, so don't handle and break");
                    return;
                }
                Map<String, Object> itemMap = (Map<String, Object>)map.get("item");
                String id = (String)itemMap.get("id");
                String subType = (String)itemMap.get("subType");

                Log.d(TAG, "the swpradio id is " + swpRadio.getId());
                Log.d(TAG, "the id is " + id);

                Log.d(TAG, "the favorite is " + isFaved);
                Log.d(TAG, "the subtype is " + subType);

                // For subtype "1000", the icon changes only when the reply id is empty and the
                // station id is empty as well. In that case a true result shows the pressed icon
                // and sets isFav, and a false result restores the plain icon.
                if(subType != null && subType.equals("1000")) {
                    String swpid = "";
                    if(id.equals(swpid)) {
                        if(swpRadio.getId().length() == 0) {
                            swpid = swpid;
                        } else {
                            swpid = swpRadio.getId() + "";
                        }
                        if (id.equals(swpid) && isFaved) {
                            Log.d(TAG, "set faved");
                            btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                            isFav = true;
                        } else if (id.equals(swpid) && !isFaved) {
                            Log.d(TAG, "set not faved");
                            btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                            isFav = false;
                        }
                    }
                } else if(subType != null && subType.equals("1001")) {
                    String swpid = swpRadio.getId() + "";
                    if (id.equals(swpid) && isFaved) {
                        Log.d(TAG, "set faved");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else if (id.equals(swpid) && !isFaved) {
                        Log.d(TAG, "set not faved");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                } else if(subType != null && subType.equals("1002")) {
                    String swpid = swpRadio.getId() + "";
                    if (id.equals(swpid) && isFaved) {
                        Log.d(TAG, "set faved");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else if (id.equals(swpid) && !isFaved) {
                        Log.d(TAG, "set not faved");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                }
            }
        }
    }

    /**
     * Static, so all instances share it, and each constructor replaces it with a handler owned by
     * the newest dialog. onStart recreates it if it is null, and onStop clears it only when the
     * stopping dialog owns it.
     */
    public static MyHandler mHandler;
    /**
     * The only message code handleMessage acts on.
     */
    public final static int FAV_MSG_CHANGE = 0;

    /**
     * Places the dialog half a screen wide, next to the parent's position on screen. If the
     * parent's top edge is below the middle of the screen, the popup opens above the parent with
     * the bottom-arrow background; otherwise it opens below with the top-arrow background.
     */
    public void showAtLocation(View parent, int gravity, int x,
            int y) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // Measuring here gives getMeasuredHeight a value for the above-parent offset.
        mLinearLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Log.d(TAG,"the location x:y is " + location[0] + ":" + location[1]);
        Log.d(TAG,"the popupWindow.getWidth() is " + mLinearLayout.getMeasuredWidth());
        Log.d(TAG,"the popupWindow.getHeight() is " + mLinearLayout.getMeasuredHeight());
        Log.d(TAG,"the parent height is " + parent.getMeasuredHeight());
        ApplicationManager am = ApplicationManager.getInstance();
        // Example: screen 2560 by 1600 at density 2, parent at (1800, 1000), popup measured height
        // 400. Since 1000 is greater than 800, the offset is 124. lp.x is 1800 - 1280 = 520, lp.y
        // is 1000 - 400 + 124 = 724, and the width is 1280.
        if(am.getScreenHeight()/2 < location[1]) {
            getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAtBottomAnimation);
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.right_btn_popup_bg, typedValue, true);
            Resources resources = mContext.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.right_btn_popup_bottom_white);
            mLinearLayout.setBackgroundDrawable(drawable);

            int offset = dip2px(mContext,62);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is " + ApplicationManager.getScreenWidth()*0.5);

            lp.x = location[0] - ApplicationManager.getScreenWidth()/2;
            lp.y = location[1] - mLinearLayout.getMeasuredHeight() + offset;
            Log.w(TAG,"the show x:y is " + lp.x + ":" + lp.y);
            // With top-left gravity, lp.x and lp.y are offsets from the top-left corner of the
            // screen.
            lp.gravity = Gravity.TOP|Gravity.LEFT;
            lp.width = (int) (ApplicationManager.getScreenWidth()*0.5);
            lp.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);

            // show is overridden, so this call also registers the dialog with HomeActivity.
            show();
        }
        else{
            getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAnimation);
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.right_btn_at_bottom_popup_bg, typedValue, true);
            Resources resources = mContext.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.right_btn_popup_top_white);
            mLinearLayout.setBackgroundDrawable(drawable);

            // Below the parent, the window's top is raised by 49dp over the parent's top edge
            // instead of clearing it.
            int offset = dip2px(mContext,49);
            Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is " + ApplicationManager.getScreenWidth()*0.5);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            lp.x = location[0] - (ApplicationManager.getScreenWidth()/2);
            lp.y = location[1] - offset;
            Log.w(TAG,"the show x:y is " + lp.x + ":" + lp.y);
            lp.gravity = Gravity.TOP|Gravity.LEFT;
            lp.width = (int) (ApplicationManager.getScreenWidth()*0.5);
            lp.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);

            show();
        }

    }

    /**
     * Converts dp to pixels by multiplying by the display density. Adding 0.5 before the int cast
     * rounds positive results to the nearest pixel; for example, 49dp at density 1.5 is 73.5 + 0.5
     * = 74.
     */
    public static int dip2px(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void showAsDropDown (View anchor)
    {

    }

    public void showAsDropDown (View anchor, int xoff, int yoff)
    {

    }

    /**
     * Inflates the layout, finds the views, sets the window up and fills in the station data. Only
     * constructors call it, and swpRadio must already be set.
     */
    private void showViewList () {
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.pad_music_radio_popup_menu_list, null);

        coverIcon = (ImageView)mLinearLayout.findViewById(R.id.menu_music_icon);
        title = (TextView)mLinearLayout.findViewById(R.id.menu_music_title);
        info = (TextView)mLinearLayout.findViewById(R.id.menu_music_info);
        musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);
        btnFastFav = (ImageView)mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
        btnSpeaker = (Button)mLinearLayout.findViewById(R.id.menu_music_speaker);
        btnCancel = (Button)mLinearLayout.findViewById(R.id.menu_music_cancel);
        bg = (ImageView)mLinearLayout.findViewById(R.id.menu_music_bg);
        menu = (LinearLayout)mLinearLayout.findViewById(R.id.menu_music_menu);

        // Android requires a window feature to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLinearLayout);

        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        mLinearLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Log.d(TAG,"the popupWindow.getWidth() is " + mLinearLayout.getMeasuredWidth());
        Log.d(TAG,"the popupWindow.getHeight() is " + mLinearLayout.getMeasuredHeight());

        // An outside touch cancels the dialog, which goes through the overridden dismiss.
        setCanceledOnTouchOutside(true);

        // Displays the radio info in the dialog
      title.setText(swpRadio.getName());
      // A description is shown only for type "3". An empty description is replaced by a
      // placeholder string.
      if(swpRadio.getRadioType().equals("3")) {
          info.setVisibility(View.VISIBLE);
          if (swpRadio.getDescription().length() > 0) {
              info.setText(swpRadio.getDescription());
          } else {
              info.setText(mContext.getResources().getString(R.string.xmly_radio_no_program));
          }
      } else {
          info.setVisibility(View.GONE);
      }

      // Type "2" loads a bundled drawable instead of the station's cover URL.
      if(swpRadio.getRadioType().equals("2")) {
          ApplicationManager am = ApplicationManager.getInstance();
          if(am.isNightMode())
              Picasso.with(mContext).load(R.drawable.xiami_guess_radio_icon_middle).into(coverIcon);
          else
              Picasso.with(mContext).load(R.drawable.xiami_guess_radio_icon_middle).into(coverIcon);
      } else {
          LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, swpRadio.getCoverUrl(), coverIcon, LoadArtistAlbumCover.TYPE_RADIO_MIDDLE, false);
      }

      // Matches the third constructor, which sends no favorite lookup for type "4".
      if(swpRadio.getRadioType().equals("4"))
          btnFastFav.setVisibility(View.GONE);

      mLinearLayout.setFocusable(true);
      mLinearLayout.setFocusableInTouchMode(true);

      // An alpha of 0.2 gives a dim amount of 0.8.
      backgroundAlpha(0.2f);
    }

    /**
     * Dims whatever lies behind the dialog so that it shows at the given alpha. The dim goes away
     * with the dialog's own window.
     */
    public void backgroundAlpha (float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: alpha 0.2 gives dimAmount 0.8, and alpha 1 gives 0, which means no dim.
        lp.dimAmount = 1f - alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Attaches the listeners. It needs the views from showViewList, so constructors call it after
     * that method.
     */
    public void itemClickProcessList () {
        // Builds a one-item favorite record with the same codes the lookup uses: types "1" and "2"
        // map to item "11" with subtype "1001" or "1000", and type "3" maps to "14" with "1002".
        // The record is deleted when isFav is true and added otherwise. Other types send nothing,
        // but the dialog still closes.
        btnFastFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Fast favorite is clicked");
                if(isFav) {
                    if(swpRadio.getRadioType().equals("1") || swpRadio.getRadioType().equals("2")) {
                        SwpFavoriteDataClass swpFavoriteDataClass = new SwpFavoriteDataClass();
                        swpFavoriteDataClass.setCoverUrl(swpRadio.getCoverUrl());
                        swpFavoriteDataClass.setTitle(swpRadio.getName());
                        // An empty id stays empty; otherwise the station id is copied into the
                        // record.
                        if(swpRadio.getId().length() == 0) {
                            swpFavoriteDataClass.setId_str("");
                        } else {
                            swpFavoriteDataClass.setId_str(swpRadio.getId() + "");
                        }
                        swpFavoriteDataClass.setItemType("11");
                        if(swpRadio.getRadioType().equals("1"))
                            swpFavoriteDataClass.setSubType("1001");
                        else
                            swpFavoriteDataClass.setSubType("1000");
                        List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                        list.add(swpFavoriteDataClass);
                        FavoriteControl.deleteMyMusicData("radio", list);
                    } else if(swpRadio.getRadioType().equals("3")) {
                        SwpFavoriteDataClass swpFavoriteDataClass = new SwpFavoriteDataClass();
                        swpFavoriteDataClass.setCoverUrl(swpRadio.getCoverUrl());
                        swpFavoriteDataClass.setTitle(swpRadio.getName());
                        if(swpRadio.getId().length() == 0) {
                            swpFavoriteDataClass.setId_str("");
                        } else {
                            swpFavoriteDataClass.setId_str(swpRadio.getId() + "");
                        }
                        swpFavoriteDataClass.setItemType("14");
                        if(swpRadio.getRadioType().equals("3"))
                            swpFavoriteDataClass.setSubType("1002");
                        else
                            swpFavoriteDataClass.setSubType("1002");
                        List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                        list.add(swpFavoriteDataClass);
                        FavoriteControl.deleteMyMusicData("radio", list);
                    }
                } else if(!isFav) {
                    if(swpRadio.getRadioType().equals("1") || swpRadio.getRadioType().equals("2")) {
                        SwpFavoriteDataClass swpFavoriteDataClass = new SwpFavoriteDataClass();
                        swpFavoriteDataClass.setCoverUrl(swpRadio.getCoverUrl());
                        swpFavoriteDataClass.setTitle(swpRadio.getName());
                        if(swpRadio.getId().length() == 0) {
                            swpFavoriteDataClass.setId_str("");
                        } else {
                            swpFavoriteDataClass.setId_str(swpRadio.getId() + "");
                        }
                        swpFavoriteDataClass.setItemType("11");
                        if(swpRadio.getRadioType().equals("1"))
                            swpFavoriteDataClass.setSubType("1001");
                        else
                            swpFavoriteDataClass.setSubType("1000");
                        List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                        list.add(swpFavoriteDataClass);
                        FavoriteControl.addDataToMyMusic("radio", list);
                    } else if(swpRadio.getRadioType().equals("3")) {
                        SwpFavoriteDataClass swpFavoriteDataClass = new SwpFavoriteDataClass();
                        swpFavoriteDataClass.setCoverUrl(swpRadio.getCoverUrl());
                        swpFavoriteDataClass.setTitle(swpRadio.getName());
                        if(swpRadio.getId().length() == 0) {
                            swpFavoriteDataClass.setId_str("");
                        } else {
                            swpFavoriteDataClass.setId_str(swpRadio.getId() + "");
                        }
                        swpFavoriteDataClass.setItemType("14");
                        if(swpRadio.getRadioType().equals("3"))
                            swpFavoriteDataClass.setSubType("1002");
                        else
                            swpFavoriteDataClass.setSubType("1002");
                        List<SwpFavoriteDataClass> list = new ArrayList<SwpFavoriteDataClass>();
                        list.add(swpFavoriteDataClass);
                        FavoriteControl.addDataToMyMusic("radio", list);
                    }
                }

                // Closes at once without the isDismissing check. In this code isFav and the icon
                // change only when a reply reaches the handler.
                dismissNoAnim();
            }
        });

        musicInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens the speaker fragment only when the current scene has at least one group. The
        // fragment carries the station data and is shown over the top stack item of MusicActivity
        // or FavoriteActivity. For any other context nothing is shown, and the dialog closes in
        // every case.
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Speaker is clicked");
                if(SpeakerManager.getCurrScene().getGroupList() != null
                        && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                    PadRadioMoreSpkFragment fragment = new PadRadioMoreSpkFragment(fromFav);
                    fragment.setmContext(mContext);
                    fragment.setSwpRadio(swpRadio);
                    fragment.setRadioType(swpRadio.getRadioType());
                    fragment.setRadioId(swpRadio.getId());
                    fragment.setRadioSubType(swpRadio.getSubType());
                    if(mContext instanceof  MusicActivity ) {
                        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
                    } else if(mContext instanceof  FavoriteActivity) {
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), fragment);
                    }
                }
                dismissNoAnim();
            }
        });

        // Cancel and the background image both close through the overridden dismiss, which also
        // clears HomeActivity's reference.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "itemCancel onClick");
                dismiss();
            }
        });

        bg.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v)
            {
                Log.i(TAG, "bg onClick");
                dismiss();
            }
        });
    }

    /**
     * Opens the login dialog with its own style and the given login type.
     */
    private void showLoginWindow(int loginType) {
        CustomLoginDialog loginDialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog, loginType);
        loginDialog.show();
    }

    /**
     * Starts the given activity and passes fromFav plus a flag telling it not to open now-playing.
     * Station data is handed over through static setters only when the target is
     * RadioMoreSpkActivity and something is currently playing.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("isStartNowplaying", false);
        intent.putExtra("fromFav", fromFav);
        Log.i(TAG, intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
        if (cls.equals(RadioMoreSpkActivity.class)
                && NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
            RadioMoreSpkActivity.setmContext(mContext);
            RadioMoreSpkActivity.setSwpRadio(swpRadio);
            RadioMoreSpkActivity.setRadioType(swpRadio.getRadioType());
            RadioMoreSpkActivity.setRadioId(swpRadio.getId());
        }
        mContext.startActivity(intent);
    }

    /**
     * Clears HomeActivity's reference before the isDismissing check, so the reference is dropped
     * even when the dialog stays open while a slide-out runs.
     */
    @Override
    public void dismiss () {
        Log.i(TAG, "dismiss");
        HomeActivity.setCurPopupMenu(null);
        if(isDismissing) {
            Log.i(TAG, "Dismiss is in progress, return.");
            return;
        }
        super.dismiss();
    }

    /**
     * Closes without the isDismissing check; the favorite and speaker buttons use it.
     */
    public void dismissNoAnim () {
        Log.i(TAG, "dismiss");
        HomeActivity.setCurPopupMenu(null);
        super.dismiss();
    }

    @SuppressWarnings("unused")
    private void fideOutAnim (View v) {
        Animation alphaOutAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_out_alpha);
        v.startAnimation(alphaOutAnimation);
    }

    /**
     * Plays the fade-in animation on the given view; nothing else happens when it finishes.
     */
    private void fideInAnim (View v) {
        Animation alphaInAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_in_alpha);
        v.startAnimation(alphaInAnimation);
    }

    /**
     * Slides the view out. It marks isDismissing for the duration of the animation, then posts the
     * real dismissal so it runs after the animation callback returns. It calls super.dismiss
     * directly, so HomeActivity's reference is not cleared on this path.
     */
    private void SlideOutAnim (View v)
    {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_out_right);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isDismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                Handler handler = new Handler();
                Runnable r=new Runnable()
                {
                    public void run()
                    {
                        Log.i(TAG, "dismiss NowplayingPopupMenu");
                        PadMusicRadioPopupMenu.super.dismiss();
                    }
                };
                handler.post(r);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(slideOutAnimation);
    }

    /**
     * Plays the slide-in animation on the given view, with no listener.
     */
    private void SlideInAnim (View v) {
        Animation slideInAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_in_right);
        v.startAnimation(slideInAnimation);
    }

    /**
     * Hiding keeps the dialog but drops HomeActivity's reference, the same as dismissing.
     */
    @Override
    public void hide()
    {
      super.hide();
      HomeActivity.setCurPopupMenu(null);
    }

    /**
     * Rebuilds the shared handler if a stopped dialog cleared it, so favorite replies still have
     * somewhere to go.
     */
    @Override
    protected void onStart()
    {
      super.onStart();
      if (mHandler == null) {
          mHandler = new MyHandler();
      }
    }

    /**
     * Clears the shared handler only when this dialog owns it, so stopping an older dialog does
     * not remove a newer dialog's handler or its pending messages.
     */
    @Override
    protected void onStop()
    {
      super.onStop();
      if (mHandler != null && mHandler.owner() == this) {
          mHandler.removeCallbacksAndMessages(null);
          mHandler = null;
      }
    }

    /**
     * Registers this dialog as HomeActivity's current popup once it is on screen.
     */
    @Override
    public void show()
    {
      super.show();
      HomeActivity.setCurPopupMenu(this);
    }
}
