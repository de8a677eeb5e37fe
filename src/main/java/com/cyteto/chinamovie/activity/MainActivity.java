/*
 * Hosts the home screen: a toolbar with a drawer, and tabs over a ViewPager whose pages are
 * MyFragment instances told what to show by a "type" argument. onCreate resets the ad counter and
 * the stored account values, then wires views in a fixed order: initViews finds widgets, initData
 * builds titles and fragments, and configViews connects them. The drawer menu opens favourites,
 * sharing, store rating, the social page, mail feedback or settings. The back key is intercepted
 * to show a rate dialog until the user has rated, then an exit dialog; each dialog is built once
 * and reused.
 */
package com.cyteto.chinamovie.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyteto.adnew.newAd.AdNew;
import com.cyteto.adnew.utils.AppUtils;
import com.cyteto.adnew.utils.EventUtil;
import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Application.AppToast;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.adapter.MyViewPagerAdapter;
import com.cyteto.chinamovie.fragment.MyFragment;
import com.cyteto.chinamovie.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private MyViewPagerAdapter mViewPagerAdapter;
    private String[] mTitles;
    private List<Fragment> mFragments;
    private DrawerLayout mDrawerLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FloatingActionButton mFloatingActionButton;
    private NavigationView mNavigationView;
    private String sort = "timedesc";
    private static String tagAd_adCount = "Ad_adCount";
    /**
     * Static, so the double-press window used by exit() is shared by every instance; mHandler
     * clears it when the delayed message arrives.
     */
    private static boolean isExit = false;
    /**
     * Bound to the thread that creates the activity; its only job is ending the two-second exit
     * window opened by exit().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Created lazily by getDialogRate and getDialogExit and kept, so each layout is inflated and
     * its fonts loaded only once.
     */
    private AlertDialog mRateDialog = null;
    private AlertDialog mExitDialog = null;
    /**
     * Holds the most recently inflated dialog layout; showRateDialog and showExitDialog look up
     * their buttons through it.
     */
    private View mContainerView = null;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resets the ad counter each time the home screen is created, then prepares the home
        // interstitial.
        Ap.setAdCount(0);
        AdNew.getInstance(this).initHomeInterstitial();
        // Order matters: configViews reads the widgets found by initViews and the titles and
        // fragments built by initData.
        initViews();
        initData();
        configViews();
        // Writes fixed account values on every launch: logged in, user id "0", and empty ticket,
        // name and avatar. The favourites drawer entry checks this login flag.
        AppPreferences.saveUserIsLogin(true);
        AppPreferences.saveTicket("");
        AppPreferences.saveUserId("0");
        AppPreferences.saveUserName("");
        AppPreferences.saveUserAvatar("");
        // When the installed version code differs from the stored one, the shortcut flag is
        // cleared and the new code saved, so the flag is reset once per version change before
        // Ap.createShortcut runs.
        if (AppUtils.getVersionCode(this, getPackageName()) != AppPreferences.loadVersionCode()) {
            AppPreferences.saveIsCreateShortcut(false);
            AppPreferences.saveVersionCode(AppUtils.getVersionCode(this, getPackageName()));
        }
        Ap.createShortcut(this);


    }


    /**
     * Builds one MyFragment per tab title with a "type" argument chosen by position: tab 0 gets 2,
     * tab 1 gets 1, every later tab gets 3. With four titles the types are 2, 1, 3, 3. Fragments
     * are added at index i, so their order matches mTitles.
     */
    private void initData() {
        mTitles = getResources().getStringArray(R.array.tab_titles);
        mFragments = new ArrayList<>();

        for (int i = 0; i < mTitles.length; i++) {
            Bundle mBundle = new Bundle();
            int type = 0;
            if (i == 0) {
                type = 2;
            } else if (i == 1) {
                type = 1;
            } else {
                type = 3;
            }
            mBundle.putInt("type", type);
            MyFragment mFragment = new MyFragment();
            mFragment.setArguments(mBundle);
            mFragments.add(i, mFragment);
        }
    }

    /**
     * Connects the widgets: toolbar as action bar, drawer toggle, navigation header and menu, then
     * the pager adapter, the tabs and the button listener. Needs initViews and initData to have
     * run first.
     */
    private void configViews() {
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
        mNavigationView.inflateHeaderView(R.layout.header_nav);
        mNavigationView.inflateMenu(R.menu.menu_nav);
        onNavgationViewMenuItemSelected(mNavigationView);
        // A null tint list lets the menu icons keep their own colours instead of one shared tint.
        mNavigationView.setItemIconTintList(null);

        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        //设置mViewPager 缓存mFragment的数目
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);

        // Creates one tab per adapter page from the adapter's titles and keeps tab selection and
        // swiping in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);

        mFloatingActionButton.setOnClickListener(this);
    }


    /**
     * Handles drawer taps. Each known item runs its action and stores its own title in msgString;
     * after the switch, every tap marks the item checked, closes the drawer and shows msgString in
     * a long snackbar over the pager. An unknown id leaves msgString empty. Returning true tells
     * the NavigationView the selection was handled.
     */
    private void onNavgationViewMenuItemSelected(NavigationView mNav) {
        mNav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                String msgString = "";
                switch (menuItem.getItemId()) {
                    case R.id.nav_menu_fav:
                        // Favourites open only when the stored login flag is set; the title is
                        // shown in the snackbar either way.
                        if (AppPreferences.loadUserIsLogin()) {
                            startActivity(new Intent(MainActivity.this, MyFav.class));
                        }

                        msgString = (String) menuItem.getTitle();
                        break;
                    case R.id.nav_menu_share:
                        // Shares plain text made of "Enjoy HD ", the app name and the share
                        // message through any app that accepts ACTION_SEND.
                        String shareMsg = "Enjoy HD "
                                + getResources().getString(R.string.app_name)
                                + getResources().getString(R.string.share_msg);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, shareMsg);
                        startActivity(i);
                        msgString = (String) menuItem.getTitle();
                        break;
                    case R.id.nav_menu_rate:
                        // Logs a rate event from the drawer, then opens the store page for this
                        // package.
                        EventUtil.Rate.Rate_Leftside(MainActivity.this);
                        Ap.openGoogleMarket(MainActivity.this, getPackageName());
                        msgString = (String) menuItem.getTitle();
                        break;
                    case R.id.nav_menu_like:
                        if (Ap.fbExist()) {
                            String facebookUrl = "https://www.facebook.com/sampleapp/";
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));

                        } else {
                            String url = "https://www.facebook.com/sampleapp/";
                            startActivity(new Intent(MainActivity.this, WebViewActivity.class).putExtra("url", url));
                        }
                        msgString = (String) menuItem.getTitle();
                        break;
                    case R.id.nav_menu_feedback:
                        // Collects device details for the mail body as model, OS release, screen
                        // size and language, joined by commas; a 1080 by 1920 screen in English
                        // ends the text with "1080x1920,en".
                        WindowManager windowManager = getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        int screenWidth = display.getWidth();
                        int screenHeight = display.getHeight();
                        String content = android.os.Build.MODEL + ","
                                + android.os.Build.VERSION.RELEASE + ","
                                + screenWidth + "x" + screenHeight + ","
                                + Locale.getDefault().getLanguage();

                        String[] email = {"feedback@mail.example"};
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type asks for mail-handling apps in the chooser; the
                        // same address is put in both To and Cc.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, email);
                        intent.putExtra(Intent.EXTRA_CC, email);
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
                        intent.putExtra(Intent.EXTRA_TEXT, content + "\n");
                        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                        msgString = (String) menuItem.getTitle();
                        break;
                    case R.id.nav_menu_setting:
                        startActivity(new Intent(MainActivity.this, Setting.class));
                        msgString = (String) menuItem.getTitle();
                        break;
                    default:
                        break;
                }

                menuItem.setChecked(true);
                mDrawerLayout.closeDrawers();
                SnackbarUtil.show(mViewPager, msgString, Snackbar.LENGTH_LONG);
                return true;
            }
        });
    }

    private void initViews() {
        mDrawerLayout = findViewById(R.id.id_drawerlayout);
        mCoordinatorLayout = findViewById(R.id.id_coordinatorlayout);
        mAppBarLayout = findViewById(R.id.id_appbarlayout);
        mToolbar = findViewById(R.id.id_toolbar);
        mTabLayout = findViewById(R.id.id_tablayout);
        mViewPager = findViewById(R.id.id_viewpager);
        mFloatingActionButton = findViewById(R.id.id_floatingactionbutton);
        mNavigationView = findViewById(R.id.id_navigationview);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search opens SearchActivity, but the call still falls through to super, whose result is
        // returned for every item.
        if (item.getItemId() == R.id.action_seach) {
            Log.e("menu_action", "action_seach");
            startActivity(new Intent(this, SearchActivity.class));

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Page callbacks required by OnPageChangeListener, which configViews registers; page changes
     * trigger nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_floatingactionbutton:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Back is not passed to super, so the default back handling does not close the activity. It
     * opens the rate dialog until the user has pressed rate, and the exit dialog after that;
     * leaving then depends on a dialog's exit button. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!AppPreferences.loadIsRate()) {
                showRateDialog();
            } else {
                showExitDialog();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Gets the dialog first, because getDialogRate inflates its layout into mContainerView on
     * first use and the button lookups below read that field. Exit dismisses and finishes; rate
     * opens the store, saves the rated flag so later back presses show the exit dialog, and logs
     * the event while leaving the dialog open.
     */
    private void showRateDialog() {
        final AlertDialog rateDialog = getDialogRate(this);
        mContainerView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                finish();
            }
        });
        mContainerView.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Ap.openGoogleMarket(MainActivity.this, getPackageName());
                AppPreferences.saveIsRate(true);
                EventUtil.Rate.Rate_Home(MainActivity.this);
            }
        });
        rateDialog.show();
    }

    /**
     * Same pattern for the exit dialog: exit dismisses it and finishes the activity, cancel only
     * dismisses it.
     */
    private void showExitDialog() {
        final AlertDialog exitDialog = getDialogExit(this);
        mContainerView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        mContainerView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();

    }

    /**
     * Returns the cached rate dialog, building it on the first call: inflate the rate layout into
     * mContainerView, give the title Roboto Medium and the rest Roboto Regular, and fill the
     * description with the app name, for example "Do you like MyApp? Give us 5 stars now!".
     */
    public AlertDialog getDialogRate(Context context) {
        this.mContext = context;
        if (mRateDialog == null) {
            mContainerView = LayoutInflater.from(context).inflate(R.layout.rate_dialog, null);
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface typeFace1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");

            TextView tv_dialog_rate_title = mContainerView.findViewById(R.id.tv_dialog_rate_title);
            TextView tv_dialog_rate_desc = mContainerView.findViewById(R.id.tv_dialog_rate_desc);
            TextView btn_exit = mContainerView.findViewById(R.id.btn_exit);
            TextView btn_rate = mContainerView.findViewById(R.id.btn_rate);

            tv_dialog_rate_title.setTypeface(typeFace);
            tv_dialog_rate_desc.setTypeface(typeFace1);
            tv_dialog_rate_desc.setText("Do you like " + getString(R.string.app_name) + "? Give us 5 stars now!");
            btn_exit.setTypeface(typeFace1);
            btn_rate.setTypeface(typeFace1);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(mContainerView);
            mRateDialog = builder.create();
        }
        // Runs on every call, setting the container view again with zero spacing on all four
        // sides.
        mRateDialog.setView(mContainerView, 0, 0, 0, 0);
        return mRateDialog;
    }

    /**
     * Exit counterpart of getDialogRate using the exit layout; only fonts are set, and the texts
     * stay as the layout defines them.
     */
    public AlertDialog getDialogExit(Context context) {
        this.mContext = context;
        if (mExitDialog == null) {
            mContainerView = LayoutInflater.from(context).inflate(R.layout.exit_dialog1, null);
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
            Typeface typeFace1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");

            TextView tv_dialog_rate_title = mContainerView.findViewById(R.id.tv_dialog_rate_title);
            TextView tv_dialog_rate_desc = mContainerView.findViewById(R.id.tv_dialog_rate_desc);
            TextView btn_exit = mContainerView.findViewById(R.id.btn_exit);
            TextView btn_cancle = mContainerView.findViewById(R.id.btn_cancle);

            tv_dialog_rate_title.setTypeface(typeFace);
            tv_dialog_rate_desc.setTypeface(typeFace1);
            btn_exit.setTypeface(typeFace1);
            btn_cancle.setTypeface(typeFace1);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(mContainerView);
            mExitDialog = builder.create();
        }
        mExitDialog.setView(mContainerView, 0, 0, 0, 0);
        return mExitDialog;
    }


    /**
     * Double-press exit. The first call sets isExit, shows a toast and schedules mHandler to clear
     * the flag after 2000 ms; a call while the flag is set finishes and ends the process. Presses
     * at 0 and 1500 ms exit; at 0 and 2500 ms the flag has cleared, so the second press only shows
     * the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            AppToast.show(getResources().getString(R.string.str_exit));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


}
