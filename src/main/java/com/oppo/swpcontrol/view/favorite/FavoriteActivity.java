/*
 * Hosts the favorites screens and keeps a static stack of fragments that mirrors what the user has
 * navigated through. Every attached fragment except three excluded types is pushed in
 * onAttachFragment. Each pop removes one FragmentManager back-stack entry and one stack entry, and
 * replaceFragment adds exactly one of each. Phones use one root entry and tablets use two, a left
 * pane plus the content pane, so the depth checks in back, TurnToMusicFragment and the action bar
 * methods compare against 1 or 2. The action-bar views live in static fields set by getActionbar
 * during onCreate, so the static helpers here only work after an instance has been created.
 */
package com.oppo.swpcontrol.view.favorite;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchResultFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.List;
import java.util.Stack;

// This class is used to manage fragments
public class FavoriteActivity extends SpeakerBaseActivity{
    public static final String TAG = "FavoriteActivity";
    public static Context mContext = null;

    public static String searchType;

    /**
     * Navigation order, bottom to top; null until the first onCreate, and shared by every instance
     * because it is static.
     */
    private static Stack<Fragment> mStack = null;
    static FragmentManager fragmentManager = null;

    /**
     * Last resource id passed to setFragmentTitle(int); the String overload leaves it unchanged,
     * and it is 0 until first set.
     */
    static int fragmentTitle = 0;
    public static TextView titleView;
    public static TextView titleView2;
    public static ImageButton leftBtn;
    public static Button rightBtn;
    public static TextView okBtnView;
    /**
     * Shown or hidden only through showActionBarRenameBtn, depending on the fragment on top of the
     * stack.
     */
    static ImageView renameBtn;
    public static TextView favoriteEditView;
    public static Button searchBtn;
    /**
     * Looked up only on tablets, so every use of it is null-checked.
     */
    public static RelativeLayout searchBtnLayout;
    public static MainActionbarManager am;
    public static View actionBarView;
    public static FavoriteOnClickListener mFavoriteOnClickListener;
    static View searchLayout;
    static Button cancelBtn;
    public static EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stack must exist before any fragment attaches, because onAttachFragment pushes into
        // it, and restored fragments attach inside super.onCreate.
        setmStack(new Stack<Fragment>());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_fragment);
        mContext = this;

        // The action-bar fields must be bound before the first fragment is added, since fragments
        // call the static action-bar helpers.
        getActionbar();
        fragmentManager = getFragmentManager();
        showFirstFragment();
    }

    /**
     * On a tablet both initial fragments go into one transaction, so the stack starts with two
     * entries; on a phone it starts with one.
     */
    private void showFirstFragment(){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fragments restored from saved state are already in place.
        boolean restored = fragmentManager.findFragmentById(R.id.fragment_container) != null;
        if(ApplicationManager.getInstance().isTablet()){
            findViewById(R.id.pad_left_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pad_left_layout_divider).setVisibility(View.VISIBLE);
            if (!restored) {
                ft.add(R.id.pad_left_fragment, new FavoriteMainFragment());
                ft.add(R.id.fragment_container, new FavoriteMusicWhiteFragment());
            }
        }else{
            findViewById(R.id.pad_left_layout).setVisibility(View.GONE);
            findViewById(R.id.pad_left_layout_divider).setVisibility(View.GONE);
            if (!restored) {
                ft.add(R.id.fragment_container, new FavoriteMainFragment());
            }
        }
        // Committed even when nothing was added, which is harmless for an empty transaction.
        ft.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Log.i(TAG, "onAttachFragment:" + fragment);
        super.onAttachFragment(fragment);
        if(fragment instanceof FavoriteMusicPlaylistFragment){
            return ;
        }
        if(fragment instanceof MyFavoriteMusicSubFragment){
            return ;
        }
        if(fragment instanceof GlobalSearchResultFragment){
            return ;
    }
        pushStackItem(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    /*
     * Stack operation
     */
    public static void pushStackItem(Fragment fragment) {
        if (fragment != null) {
            getmStack().add(fragment);
            Log.d(TAG,"push and add to stack " + fragment);
        }
    }

    /**
     * Returns null on an empty stack rather than throwing, and callers rely on this: every
     * instanceof check on the result is simply false.
     */
    public static Fragment peekStackItem() {
        Log.d(TAG, "the peekStackItem mStack is empty" + getmStack().empty());
        if (getmStack().empty()) {
            return null;
        }
        return getmStack().peek();
    }

    /**
     * Assumes the top entry has a matching back-stack entry, as replaceFragment creates.
     * popBackStack is asynchronous, but the local stack shrinks at once, so size checks made right
     * after a pop already see the new depth.
     */
    public static Fragment popStackItem() {
        Log.d(TAG, "the popStackItem mStack is empty" + getmStack().empty());
        if (getmStack().empty()) {
            return null;
        }
        fragmentManager.popBackStack();
        return getmStack().pop();
    }

    /**
     * Removes the entry at index 1 until only the bottom entry is left, each in its own
     * transaction; e.g. [Main, A, B] loses A, then B. The FragmentManager back stack is not popped
     * here.
     */
    public static void clearStackItems(){
        while (getmStack().size() >= 2) {
            Fragment fragment = getmStack().get(1);
            getmStack().remove(fragment);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }
   
   
    /**
     * Binds each action-bar view into the static fields and attaches the shared click listener to
     * the left, right, search and cancel buttons.
     */
    private void getActionbar() {
        actionBarView = findViewById(R.id.home_actionbar_layout);
        am =  new MainActionbarManager(actionBarView);
        titleView = (TextView) actionBarView
                .findViewById(R.id.SwpActionBarTitle);
        titleView2 = (TextView) actionBarView
                .findViewById(R.id.SwpActionBarTitle2);
        leftBtn = (ImageButton) actionBarView
                .findViewById(R.id.SwpActionBarLeftBtn);
        rightBtn = (Button) actionBarView
                .findViewById(R.id.SwpActionBarRightBtn);
        okBtnView = (TextView) actionBarView
                .findViewById(R.id.SwpActionBarOkBtn);
        renameBtn = (ImageView)actionBarView.findViewById(R.id.SwpActionBarRenameBtn);
        favoriteEditView = (TextView) actionBarView.findViewById(R.id.SwpActionBarEditTextView);

        mFavoriteOnClickListener = new FavoriteOnClickListener();
        leftBtn.setOnClickListener(mFavoriteOnClickListener);
        rightBtn.setOnClickListener(mFavoriteOnClickListener);
        searchBtn = (Button) actionBarView.findViewById(R.id.SwpActionBarSearchBtn);
        if(ApplicationManager.getInstance().isTablet()) {
            searchBtnLayout = (RelativeLayout) actionBarView.findViewById(R.id.SwpActionBarSearchBtnLayout);
        }
        searchLayout = actionBarView.findViewById(R.id.SwpActionBarSearchLayout);
        cancelBtn = (Button) actionBarView.findViewById(R.id.cancel);
        searchEditText = ((EditText) actionBarView.findViewById(R.id.FileTopbarSearch));

        searchBtn.setOnClickListener(mFavoriteOnClickListener);
        if (searchBtnLayout != null) {
            searchBtnLayout.setOnClickListener(mFavoriteOnClickListener);
        }
        cancelBtn.setOnClickListener(mFavoriteOnClickListener);
    }


    /**
     * Pops until the stack is at root depth: 2 on a tablet, 1 on a phone; e.g. a phone stack of
     * size 4 is popped three times. If the stack is already below that depth, neither branch
     * matches and the loop just runs out its 255 passes.
     */
    public static void TurnToMusicFragment(){
        int level;
        if(ApplicationManager.getInstance().isTablet()){
            level = 2;
        }else{
            level = 1;
        }
        for (int i = 0; i < 255; i++) {
            if (getmStack().size() > level) {
                // The rename button belongs to the playlist page, so it is hidden before that page
                // is popped.
                if(peekStackItem() instanceof FavoritePlaylistFragment){
                    Log.d(TAG,"set renamebtn gone");
                    showActionBarRenameBtn(false);
                }
                popStackItem();
            } else if (getmStack().size() == level) {
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        back(HomeActivity.DEVICE_BACK);
    }

    // this function shows or hides the back button of actionbar
    public static void showActionbarStyle(boolean isShow) {
        if (isShow) {
            Fragment fragment = peekStackItem();
            Log.d(TAG, "the fragment is " + fragment);
            if ((fragment instanceof FavoriteMainFragment)) {
                leftBtn.setVisibility(View.GONE);
            } else if (fragment == null){
                leftBtn.setVisibility(View.GONE);
            }else {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setImageResource(R.drawable.top_back_selector);
            }
            leftBtn.setOnClickListener(mFavoriteOnClickListener);
        } else {
            leftBtn.setVisibility(View.GONE);

        }
    }

    
    /**
     * Passing true shows the button only when a FavoritePlaylistFragment is on top; with any other
     * top, its visibility is left as it was.
     */
    public static void showActionBarRenameBtn(boolean isShow) {
        if (isShow) {
            Log.i(TAG,"case 1");
            Fragment fragment = peekStackItem();
            Log.i(TAG,"showActionBarRenameBtn() peek fragment: " + fragment);
            if(fragment instanceof FavoritePlaylistFragment){
                Log.i(TAG,"case 2");
                renameBtn.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i(TAG,"case 3");
            renameBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The top is read before anything is popped, so the dispatch below acts on the page being
     * left. A handler interface on the fragment takes precedence over a plain pop, tried in the
     * order OnMusicBackClicked, then OnFavoriteBackClicked. FavoriteMainFragment receives only
     * device back. On a phone, [Main, X] with a plain X pops to [Main], hides the back button and
     * resets the title.
     */
    public static void back(int source){
        Log.i(TAG, "back()!!!");
        Fragment fragment = FavoriteActivity.peekStackItem();
        Log.i(TAG, "onBackPressed");
        if(FavoriteActivity.getmStack().size() > 1){
            // On a tablet, a depth of 2 is already the root, so no slide animation is played
            // there.
            if(ApplicationManager.getInstance().isTablet() && FavoriteActivity.getmStack().size() <= 2) {
                Log.w(TAG, "onBackPressed: highest level has reached.");
            }else {
                    ActionbarSlideClass.actionbarAnimInLeft();
            }
        }
        if (source == HomeActivity.DEVICE_BACK) {
            if (fragment instanceof FavoriteMainFragment) {
                ((FavoriteMainFragment) fragment).onFragmentBackClicked();
            }
        }
        if (!(fragment instanceof FavoriteMainFragment)) {
            if (fragment instanceof MusicActivity.OnMusicBackClicked) {
                ((MusicActivity.OnMusicBackClicked) fragment).onBackClicked();
            }else if (fragment instanceof OnFavoriteBackClicked) {
                ((OnFavoriteBackClicked) fragment).onBackClicked();
            } else {
                FavoriteActivity.popStackItem();
            }
            
        }

        // Runs after any synchronous pop, so these depth checks use the stack as it is after going
        // back.
        if(ApplicationManager.getInstance().isTablet()) {
            if(FavoriteActivity.getmStack().size() <= 2) {
                FavoriteActivity.showActionbarStyle(false);
            }
        }else {
            if(FavoriteActivity.getmStack().size() <= 1) {
                FavoriteActivity.showActionbarStyle(true);
            }
            if(FavoriteActivity.getmStack().size() <= 2){
            	FavoriteActivity.setFragmentTitle(R.string.menu_favorite);
            }
        }
       

    }

    /**
     * Each call adds one back-stack entry. The new fragment reaches the local stack through
     * onAttachFragment, which keeps the two stacks in step for popStackItem. It is tagged with its
     * simple class name.
     */
    public static void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }

    public static int getFragmentTitle() {
        return fragmentTitle;
    }

    /**
     * Takes a string resource id and also stores it, so getFragmentTitle can report it later.
     */
    public static void setFragmentTitle(int title) {
        fragmentTitle = title;
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        Log.i(TAG, "setFragmentTitle1: " + ApplicationManager.getInstance().getString(title));
    }

    public static void setFragmentTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        Log.i(TAG, "setFragmentTitle2: " + title);
    }

    /**
     * INVISIBLE rather than GONE, so the title keeps its space in the bar.
     */
    public static void setTitleVisible(boolean isVisible) {
        if (isVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pops while the top's simple class name contains "Favorite" and it is not
     * FavoriteMainFragment, e.g. [Main, FavoritePlaylistFragment] pops once. It stops at null, at
     * a name without "Favorite", or after 25 passes.
     */
    public static void ChildPageTurnToFavoriteMainFragment(){
        for (int i = 0; i < 25; i++) {
            Fragment ft = FavoriteActivity.peekStackItem();
            if (ft != null && ft.getClass().getSimpleName().contains("Favorite")) {
                // 如果栈顶是Favorite界面中的fragment切换返回到FavoriteMainFragment；
                if (ft instanceof FavoriteMainFragment)
                    break;
                FavoriteActivity.popStackItem();
            } else
                break;
        }
    }

    /**
     * Returns the live stack, not a copy, so callers that change it bypass the FragmentManager.
     */
    public static Stack<Fragment> getmStack() {
        return mStack;
    }

    private static void setmStack(Stack<Fragment> mstack) {
        FavoriteActivity.mStack = mstack;
    }
    
    public interface OnFavoriteBackClicked {
        public void onBackClicked();
    }
    
    /**
     * Forwards to every stacked fragment that implements the orientation callback, bottom to top;
     * a null stack means no instance has been created yet.
     */
    public static void onOrientationChanged() {
        if(getmStack() == null) {
            return;
        }
        
        for(int i = 0; i < getmStack().size(); i++) {
            Fragment fragment = getmStack().get(i);
            if (fragment instanceof HomeActivity.OnOrientationChanged) {
                ((HomeActivity.OnOrientationChanged)fragment).onOrientationChanged();
    }
        }
    }

    /**
     * Puts the text OK button in place of the right button; unlike the resource-id overload, it
     * does not re-enable a disabled OK button.
     */
    public static void showActionbarOkBtn(String info,
            View.OnClickListener listener) {
        if (okBtnView != null) {
            okBtnView.setText(info);
            okBtnView.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            okBtnView.setOnClickListener(listener);
        }
    }

    public static void showActionbarOkBtn(int resId,
            View.OnClickListener listener) {
        if (okBtnView != null) {
            okBtnView.setText(resId);
            okBtnView.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            okBtnView.setEnabled(true);
            okBtnView.setOnClickListener(listener);
        }
    }

    /**
     * Hides only the OK button; the right button is not made visible again here.
     */
    public static void hideActionbarOkBtn() {
        if (okBtnView != null) {
            okBtnView.setVisibility(View.GONE);
        }
    }
    /**
     * Acts only when the button is visible, and detaches the tablet layout's listener.
     * showActionbarSearchBtn restores visibility only, not that listener.
     */
    public static void hideActionbarSearchBtn() {
        Log.i(TAG, "<hideActionbarSearchBtn> start");
        if(searchBtn.getVisibility() == View.VISIBLE) {     
            Log.i(TAG, "<hideActionbarSearchBtn> 1");
            searchBtn.setVisibility(View.GONE);
            if (searchBtnLayout != null) {
                searchBtnLayout.setOnClickListener(null);
            }
        }
    }

    public static void showActionbarSearchBtn() {
        Log.i(TAG, "<showActionbarSearchBtn> start");
        searchBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A disabled button is dimmed to half alpha and its tablet layout listener is removed;
     * enabling it restores alpha and clickability but not that listener.
     */
    public static void setActionbarSearchBtnClickable(boolean clickable) {
        Log.i(TAG, "<setActionbarSearchBtnClickable> clickable = " + clickable);
        if(clickable) {
            searchBtn.setAlpha(1.0f);
        } else {
            searchBtn.setAlpha(0.5f);
            if (searchBtnLayout != null) {
                searchBtnLayout.setOnClickListener(null);
            }
        }
        searchBtn.setClickable(clickable);
    }

    /**
     * Each change applies only from the expected state: a search bar that is GONE stays GONE, and
     * titles are made INVISIBLE so they keep their space.
     */
    public static void showActionbarSearch() {
        if(titleView.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.INVISIBLE);
        }
        if(titleView2.getVisibility() == View.VISIBLE) {
            titleView2.setVisibility(View.INVISIBLE);
        }
        hideActionbarSearchBtn();
        if(searchLayout.getVisibility() == View.INVISIBLE) {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles are restored only from INVISIBLE, so a title set to GONE elsewhere stays hidden.
     */
    public static void hideActionbarSearch() {
        if(searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.INVISIBLE);
       
        }
        if(titleView.getVisibility() == View.INVISIBLE) {
            titleView.setVisibility(View.VISIBLE);
        }
        if(titleView2.getVisibility() == View.INVISIBLE) {
            titleView2.setVisibility(View.VISIBLE);
        }
    }

    public static Button getActionbarSearchBtn() {
        return searchBtn;

    }

    public static View getActionbarSearch() {
        return searchLayout;

    }

    public static Button getActionbarCancelBtn() {
        return cancelBtn;

    }
    /**
     * An inner class rather than a static one, because starting now-playing needs the enclosing
     * activity as its context.
     */
    public class FavoriteOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.SwpActionBarLeftBtn:
                    // Nothing happens at the root; everything else routes through back as an
                    // action-bar back, which skips the main fragment's device-back hook.
                    if(!(FavoriteActivity.peekStackItem() instanceof FavoriteMainFragment)) {
                             FavoriteActivity.back(HomeActivity.ACTION_BAR_BACK);
                    }
                    break;
                case R.id.SwpActionBarRightBtn:
                    NowplayingActivity.startNowPlayingActivity(0, FavoriteActivity.this);
                    break;
                case R.id.SwpActionBarSearchBtn:
                case R.id.SwpActionBarSearchBtnLayout:
                    GlobalSearchFragment globalSearchFragment = new GlobalSearchFragment();
                    // The search fragment is shown over the current stack top.
                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), globalSearchFragment);
                    break;
                case R.id.cancel:
                    // The keyboard is hidden first, then the search page is left like any other
                    // action-bar back.
                    SearchHomeTemplateFragment.hideInputKeyBoard();
                    FavoriteActivity.back(HomeActivity.ACTION_BAR_BACK);
                    break;
            }
        }
    }

    /**
     * The target device counts as absent when the list is null or empty, or when a target is set
     * and no listed device has the same unique id; e.g. a list of [devA] with target devB gives
     * absent. With no target and a non-empty list, it is present.
     */
    public static void UsbFileTurnToUsbListFragment(Activity activity,List<UsbDevice> usbDeviceList){
        boolean isAbsent = true;

        if (usbDeviceList != null && usbDeviceList.size() != 0) {
            if(USBFragment.targetdev != null) {
                for (UsbDevice dev:usbDeviceList) {
                    if (dev.getUsbUnique().equals(USBFragment.targetdev.getUsbUnique())) {
                        isAbsent = false;
                        break;
                    }
                }
            } else {
                isAbsent = false;
            }
        }

        Fragment firstft = FavoriteActivity.peekStackItem();
        // With the USB list itself on top there is nothing to unwind.
        if (firstft instanceof USBFragment){
            Log.i(TAG, "UsbFileTurnToUsbListFragment firstft instanceof USBFragment");
        }else {
            if (isAbsent) {
                FavoriteActivity.UsbFileTurnToMusicAFragment();
            }
        }
    }

    /**
     * Pops while the top is a USBFragment or its simple class name contains "Usb", for at most 255
     * passes. A tablet keeps the USBFragment, while a phone pops it too.
     */
    public static void UsbFileTurnToMusicAFragment(){
        for(int i = 0 ; i < 255 ; i++){
            Fragment ft = FavoriteActivity.peekStackItem();
            Log.i(TAG , "UsbFileTurnToMusicAFragment ft:" + ft);
            if(ApplicationManager.getInstance().isTablet() && ft != null && ft instanceof USBFragment){
                break;
            }

            if( ft == null || !( ft.getClass().getSimpleName().contains("Usb") || ft instanceof USBFragment) ){
                break;
            }
            FavoriteActivity.popStackItem();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isHideInput(view, event)) {
                MusicActivity.hideSoftInputKeyBoard(view);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates, edges excluded; e.g.
     * a field at (100, 200) sized 300×50 keeps the keyboard only for 100<x<400 and 200<y<250, so a
     * touch at (50, 220) hides it. Returns false when the focused view is not an EditText.
     */
    private boolean isHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int [] leftTop = { 0, 0 };
            //获取输入框当前的location位置  
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 如果点击位于输入框范围内，则不需要隐藏键盘，返回false；  
                return false;
            } else {
                //如果点击不位于输入框上则需要隐藏键盘  
                return true;
            }
        }
        return false;
    }
}
