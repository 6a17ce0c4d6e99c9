/*
 * A screen where the user names a new playlist. Type 0 is a local music set and any other type is
 * a Tidal playlist, which also has a description. A text watcher enforces a 40-character limit,
 * updates the counter and the clear button, and enables the host activity's shared OK button. On
 * OK, a local name is checked against the existing set names. If the name is free, the playlist is
 * either created directly, after which the screen closes, or handed to PadMusicMoreFavFragment's
 * handler to create it and add a song. In that second case a loading popup shows until a
 * MSG_ADD_SONG_TO_NEW_MUSICSET message arrives on the static handler. setArguments must run before
 * onCreateView, because the type it stores decides whether the description field is shown.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosted by FavoriteActivity or MusicActivity; it borrows that host's static OK button rather than
 * owning one.
 */
public class FavoritePlaylistCreateFragment extends Fragment {
    private static final String TAG = "FavoritePlaylistCreateFragment";
    private LayoutInflater inflater;
    private Bundle argumentBundle;
    private TextView rightOkBtnView;
    /**
     * Set from the "type" argument; onClick treats 0 as the local path and any other value as
     * Tidal, while onCreateView shows the description only for exactly 1.
     */
    private int type = 0;
    Context mContext ;
    View myView;
    /**
     * Public and static so messages can be posted from outside this class; each onCreateView
     * replaces it, so it points at the most recently created view's handler.
     */
    public static MyHandler mHandler;
    /**
     * Static, so the loading popup is shared by every instance; the handler dismisses the old
     * popup before building a new one.
     */
    private static View popView;
    static PopupWindow popWind;
    /**
     * Handled by leaving the screen and dismissing the loading popup.
     */
    public static final int  MSG_ADD_SONG_TO_NEW_MUSICSET = 0;
    /**
     * arg1 of 1 shows the loading popup; any other arg1 dismisses it.
     */
    public static final int  MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING = 1;
    /**
     * When true, OK hands creation to PadMusicMoreFavFragment instead of creating the playlist
     * here and closing.
     */
    boolean needToAddSong = false;
    /**
     * Set in onCreate and cleared after the first slide-in, so recreating only the view does not
     * replay the animation.
     */
    boolean isCreate = true;
    /**
     * Caps the counter display; the truncation loop below uses the same number written literally.
     */
    private final int MAX_LENGTH  = 40 ;
    
    private EditText editText = null;
    private ImageView clearBtn = null;
    
    //tidal创建歌单的时候用到
    EditText tidalDescription = null;
    
    private TextView counter = null;
    
    TextWatcher mTextWatcher = new TextWatcher(){

        @Override
        public void afterTextChanged(Editable s) {
              // 记录光标所在位置
              int number = editText.getSelectionStart() ;
              int number2 = editText.getSelectionEnd() ;
              
              // Empty text disables OK and hides the clear button; whitespace-only text keeps OK
              // disabled but shows the clear button so it can be wiped; anything else enables OK.
              if(editText.getText().length() == 0){
                  rightOkBtnView.setEnabled(false);
                  clearBtn.setVisibility( View.INVISIBLE);
              }else {
                  if(editText.getText().toString().trim().length() == 0){
                      rightOkBtnView.setEnabled(false);
                      clearBtn.setVisibility( View.VISIBLE);
                  } else{
                      rightOkBtnView.setEnabled(true);
                      clearBtn.setVisibility( View.VISIBLE);
                  }
              }
              
  
                
              // Shows min(length, 40): pasting until the text is 45 characters displays 40 even
              // before the loop below trims it.
              if(editText.getText().length() <= MAX_LENGTH){
                  counter.setText(editText.getText().length()+"");
              }else{
                  counter.setText(MAX_LENGTH+"");
              }
              // The watcher is detached so that s.delete and setSelection do not re-enter this
              // method, and it is reattached afterwards.
              editText.removeTextChangedListener(mTextWatcher);
              // Example: pasting 3 characters at the end of 39 gives length 42 with the cursor at
              // 42; the loop deletes 41..42, then 40..41, stops at length 40, and the cursor ends
              // at 40.
              while (s.length() > 40) {     // 当输入字符个数超过限制的大小时，进行截断操作  
                  s.delete(number - 1, number2);    
                  number-- ;
                  number2-- ;
              }  
              editText.setSelection(number);  
              editText.addTextChangedListener(mTextWatcher);
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
    } ;
    
    OnClickListener mOnClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            // Dispatches by view id; only the OK button's listener is attached in this class.
            switch (v.getId()) {
            case R.id.SwpActionBarLeftBtn:
                backBtnPressed();
                break;
            case R.id.SwpActionBarOkBtn:
                // Blank or whitespace-only names are ignored, matching the watcher keeping OK
                // disabled for them.
                if(editText.getText().toString().trim().equals("")){
                    return;
                }
                if (type == 0) {
                    if(editText.getText().toString() == null){
                        Log.e(TAG, "the newMusicSet name is null ,return");
                        return;
                    }
                    
                    // A name counts as existing if it equals the localized favorite-music title or
                    // any set name exactly; the comparison is case-sensitive and untrimmed.
                    boolean musicSetIsExisted =false ;// 判断歌单已经存在标记
                    if(MyMusicListInfo.getInstance().getmusicSetList()!= null && MyMusicListInfo.getInstance().getmusicSetList().size()>0 && editText.getText().toString() != null ){
                        
                        if(editText.getText().toString() != null && editText.getText().toString().equals(mContext.getResources().getString(R.string.custom_my_favorite_music))){
                            musicSetIsExisted = true;
                        }else{
                            for( int i = 0; i < MyMusicListInfo.getInstance().getmusicSetList().size() ; i++ ){
                                if(MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName() != null && MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName().equals(editText.getText().toString()))
                                {
                                    musicSetIsExisted = true;
                                    
                                    break;
                                }
                            }
                        }
                        
                        // 歌单已存在时通知 HomeActivity
                        if(musicSetIsExisted){
                            Log.d(TAG,"the music set is existed");
                            // A duplicate is only reported to HomeActivity when its handler
                            // exists; the screen stays open so the name can be edited.
                            if(HomeActivity.mMsghandler != null){
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_PLAYLIST_EXISTED) ;
                            }
                            return;
                        }
                        
                        // The name goes as obj and the type as arg1 so the receiver knows obj is a
                        // String; the loading popup then shows via this fragment's handler, and
                        // the screen stays until MSG_ADD_SONG_TO_NEW_MUSICSET arrives.
                        if(needToAddSong){
                            Message msg = new Message();
                            msg.what = PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
                            msg.obj = editText.getText().toString() ;
                            msg.arg1 = type ;
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg) ;
                            
                            if(mHandler != null){
                                Message msg1 = new Message();
                                msg1.arg1 = 1;
                                msg1.what = MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                mHandler.sendMessage(msg1) ;
                            }
                            
                        }else{
                            // needToAddSong is false in this branch, so the flag passed is always
                            // true; the screen closes right after sending the command.
                            FavoriteControl.NewMusicSetCommand(editText.getText().toString(), !needToAddSong);
                            backBtnPressed();
                        }
                    } else{
                        
                        // With no known music sets there is nothing to collide with, so the same
                        // two creation paths run without the duplicate check.
                        if(needToAddSong){
                            Message msg = new Message();
                            msg.what = PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
                            msg.obj = editText.getText().toString() ;
                            msg.arg1 = type ;
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg) ;
                            
                            if(mHandler != null){
                                Message msg1 = new Message();
                                msg1.arg1 = 1;
                                msg1.what = MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                mHandler.sendMessage(msg1) ;
                            }
                        }else{
                            FavoriteControl.NewMusicSetCommand(editText.getText().toString(), !needToAddSong);
                            backBtnPressed();
                        }
                    }
                } else {
                    // For Tidal, obj is a Map with "name" and "description" keys instead of a
                    // String, and arg1 carries the non-zero type to mark that difference.
                    if(needToAddSong){
                        Message msg = new Message();
                        msg.what = PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET;
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("name", editText.getText().toString());
                        m.put("description", tidalDescription.getText().toString());
                        msg.obj = m ;
                        msg.arg1 = type ;
                        PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg) ;
                        
                        if(mHandler != null){
                            Message msg1 = new Message();
                            msg1.arg1 = 1;
                            msg1.what = MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                            mHandler.sendMessage(msg1) ;
                        }
                    }else{
                        // Tidal playlists skip any duplicate check; name and description are
                        // posted as entered.
                        Tidal.postUserPlaylist(editText.getText().toString(), tidalDescription.getText().toString());
                        backBtnPressed();
                    }
                }
                break;

            default:
                break;
            }
            
        }
        
    } ;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every fragment creation so the next onCreateView plays the slide-in.
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without a container no view is built, and none of the fields set below get assigned.
        if(container == null)
            return null;
        
        myView = inflater.inflate(
                R.layout.fragment_favorite_playlist_create, container, false);
        mContext = getActivity();
        // Handler has no looper argument, so it binds to the thread running onCreateView.
        mHandler = new MyHandler();
        
        editText = (EditText) myView.findViewById(R.id.favorite_playlist_create_editor);
        editText.addTextChangedListener(mTextWatcher);
        
        tidalDescription = (EditText) myView.findViewById(R.id.favorite_playlist_tidal_description);
        
        // type must already be set through setArguments; otherwise it stays 0 and the description
        // is hidden.
        if(type == 1){
            tidalDescription.setVisibility(View.VISIBLE) ;
        }else{
            tidalDescription.setVisibility(View.GONE) ;
        }
        
        clearBtn = (ImageView) myView.findViewById(R.id.favorite_playlist_create_editor_clear);
        // Starts hidden; the watcher shows it once text exists.
        clearBtn.setVisibility(View.INVISIBLE);
        clearBtn.setOnClickListener(new OnClickClearBtnListener());
        
        counter = (TextView) myView.findViewById(R.id.favorite_playlist_create_counter);
        
            View rootView =  myView.findViewById(R.id.fragment_favorite_playlist_create_root_layout);
            View pageLeftView = myView.findViewById(R.id.fragment_Page_Left);
            if(isCreate){
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), pageLeftView, rootView);
                isCreate = false;
            }
        return myView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // On a tablet whose host stack holds two or fewer items, showActionbarStyle(false) is
        // used; otherwise true. If the host is neither activity, rightOkBtnView stays unset.
        if(mContext instanceof FavoriteActivity){
            FavoriteActivity.setFragmentTitle(getActivity().getResources().getString(R.string.createplaylist)) ;
            if (ApplicationManager.getInstance().isTablet() && FavoriteActivity.getmStack().size() <= 2) {
                FavoriteActivity.showActionbarStyle(false);
            } else {
                FavoriteActivity.showActionbarStyle(true);
            }
            rightOkBtnView = FavoriteActivity.okBtnView;
        } else if(mContext instanceof MusicActivity){
            
            MusicActivity.setFragmentTitle(getActivity().getResources().getString(R.string.createplaylist)) ;
            if (ApplicationManager.getInstance().isTablet() && MusicActivity.getmStack().size() <= 2) {
                MusicActivity.showActionbarStyle(false);
            } else {
                MusicActivity.showActionbarStyle(true);
            }
            rightOkBtnView = MusicActivity.okBtnView;
        }
        
        // OK starts disabled until the watcher sees non-blank text, and its listener is replaced
        // with this fragment's.
        if(rightOkBtnView != null){
            rightOkBtnView.setText(R.string.sure) ;
            rightOkBtnView.setVisibility(View.VISIBLE) ;
            rightOkBtnView.setEnabled(false);
            rightOkBtnView.setOnClickListener(mOnClickListener) ;
        }
        
        // 设置新的光标所在位置  
        editText.setSelection(editText.length());
        // The cursor moves to the end, the field takes focus, and the soft keyboard is toggled,
        // which opens it when hidden.
        editText.setFocusable(true);
        editText.requestFocus() ;
       
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE) ;
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        
        
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // onStop hides the shared OK button, so it is shown again on return.
        if(rightOkBtnView != null){
            rightOkBtnView.setVisibility(View.VISIBLE) ;
        }
    }
    
    @Override
    public void onStop(){
        super.onStop();
        if(rightOkBtnView != null){
            // The host's OK button is shared with other screens, so it is hidden when this one
            // stops, along with the keyboard.
            rightOkBtnView.setVisibility(View.GONE) ;
        }
        hideSoftInputKeyBoard(editText);
    }
    @Override
    public void setArguments(Bundle args) {
        // Bundle.getInt and getBoolean return 0 and false for missing keys, so no arguments means
        // a local set with no song to add.
        super.setArguments(args);
        argumentBundle = args;
        if (argumentBundle != null) {
            type = argumentBundle.getInt("type");
            needToAddSong = argumentBundle.getBoolean("needToAddSong");
        }
    }
    /**
     * Always hides the keyboard and OK; only on tablets does it also pop the host stack, and only
     * if this fragment type is on top, so a late call does not pop another screen. With two or
     * fewer stack items it calls exit instead.
     */
    private void backBtnPressed() {
        hideSoftInputKeyBoard(editText);
        if(rightOkBtnView != null){
            rightOkBtnView.setVisibility(View.GONE) ;
        }
        if (mContext instanceof FavoriteActivity) {
            if (ApplicationManager.getInstance().isTablet() ) {
                if (!(FavoriteActivity.peekStackItem() instanceof FavoritePlaylistCreateFragment)) {
                    return;
                }
                if(FavoriteActivity.getmStack().size() > 2){
                    FavoriteActivity.popStackItem() ;
                } else{
                    ApplicationManager.getInstance().exit();
                }
            }
        } else if(mContext instanceof MusicActivity){
            if (ApplicationManager.getInstance().isTablet() ) {
                if (!(MusicActivity.peekStackItem() instanceof FavoritePlaylistCreateFragment)) {
                    return;
                }
                if(MusicActivity.getmStack().size() > 2){
                    MusicActivity.popStackItem() ;
                } else {
                    ApplicationManager.getInstance().exit();
                }
            }
        }
    }
    
    /**
     * 对 editText 的取消按钮的监听
     * 
     * */
    class OnClickClearBtnListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Clearing empty text is skipped; setText("") fires the watcher, which also resets the
            // counter to 0.
            if (editText.getText().length() > 0) {
                clearBtn.setVisibility( View.INVISIBLE);
                editText.setText("") ;
                FavoriteActivity.okBtnView.setEnabled(false);
            }
        }
        
    }
    
    /**
     * Static so it accepts any view; it uses that view's window token and does nothing if no input
     * method manager is returned.
     */
    public static void hideSoftInputKeyBoard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
    public class MyHandler extends Handler{
        public MyHandler(){
            
        }
        
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg) ;
            switch (msg.what) {
            
            case MSG_ADD_SONG_TO_NEW_MUSICSET:
                backBtnPressed();
                if (popWind != null) {
                    popWind.dismiss();
                }
                break;
            case MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING:
                // Needs a live view to anchor to; any earlier popup is dismissed so only one
                // shows, and the focusable popup, centered over the view with outside touches off,
                // stays until an arg1 other than 1 or MSG_ADD_SONG_TO_NEW_MUSICSET arrives.
                if(msg.arg1 == 1 && myView != null){
                        inflater = (LayoutInflater) mContext
                                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                        popView = inflater.inflate(R.layout.add_speaker_loading, null);
                        if (popWind != null) {
                            popWind.dismiss();
                        }
                        popWind = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, true);
                        
                        popWind.setOutsideTouchable(false);
                        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                        popWind.showAtLocation(myView, Gravity.CENTER, 0, 0);
                }else{
                    if (popWind != null) {
                        popWind.dismiss();
                    }
                }
                break ;
            
            }
        }
    };
}
