/*
 * Hosts two movie lists, latest and popular, as pages 0 and 1 of a swipeable pager, with a
 * navigation drawer and a toolbar whose title follows the selected page. The screen starts with
 * the drawer locked, the app bar invisible and a progress overlay showing. It stays that way until
 * both ConfigUtil.isConfigFetched and AdUtil.isShownOnCreate are true. onResume listens for local
 * broadcasts for whichever flag is still false and then checks both flags directly, the receiver
 * checks them again on each broadcast, and onPause stops listening. Once both flags hold, the
 * overlay goes away and each page fragment is asked to start loading movies.
 */
package com.ralvitra.ui.act;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvitra.R;
import com.ralvitra.ui.adapter.PagerAdapter;
import com.ralvitra.ui.frg.MovieFrg;
import com.ralvitra.util.AdUtil;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.ConstUtil;
import com.ralvitra.util.EulaUtil;
import com.ralvitra.util.IntentUtil;
import com.ralvitra.util.LogUtil;
import com.ralvitra.util.UiUtil;
import com.ralvitra.util.entity.Ad;
import com.ralvitra.util.entity.Config;
import com.ralvitra.util.ui.SwipeablePager;

public class MainAct extends Act {
  private static final Class CL = MainAct.class;
  private AppBarLayout mAb;
  private Toolbar mTb;
  private DrawerLayout mDr;
  private ActionBarDrawerToggle mDrToggle;
  private SwipeablePager mPager;
  private PagerAdapter mAdapter;
  private FrameLayout mProgParent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AdUtil.init(this);
    setContentView(R.layout.act_main);
    // A DATA_APP_ID extra sends the user to that app's Play Store page. A missing Play Store
    // handler is only logged, and this screen still finishes setting up underneath.
    String appId = getIntent().getStringExtra(ConstUtil.DATA_APP_ID);
    if (!TextUtils.isEmpty(appId)) {
      Intent intent = IntentUtil.initPlayStore(appId);
      if (intent != null)
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          LogUtil.d(CL, e.getMessage());
        }
    } else {
      mIsMainAct = true;
    }
    // The layout is set and mCoord is assigned before super.onCreate, so both are already in place
    // while the superclass's onCreate runs.
    mCoord = findViewById(R.id.act_main_coord);
    super.onCreate(savedInstanceState);
    mIsMainAct = true;
    mProgParent = findViewById(R.id.act_main_prog_parent);
    UiUtil.color(((ProgressBar) findViewById(R.id.act_main_prog)).getIndeterminateDrawable(), getResources().getColor(R.color.o_txt_light_1));
    mDr = findViewById(R.id.act_main);
    mAb = findViewById(R.id.act_main_ab);
    mTb = findViewById(R.id.act_main_tb);
    // The title for page 0 is set here because the page listener is attached only after
    // setCurrentItem(0), so it never reports the initial page.
    setToolbarTitle(0);
    setSupportActionBar(mTb);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    mDrToggle = new ActionBarDrawerToggle(this, mDr, mTb, R.string.dr_open, R.string.dr_close);
    mDr.addDrawerListener(mDrToggle);
    NavigationView nav = findViewById(R.id.act_main_nav);
    nav.setNavigationItemSelectedListener(mOnNavigate);
    TextView vTxt = nav.getHeaderView(0).findViewById(R.id.nav_header_txt_v);
    try {
      // Shows the installed versionName in the drawer header, and hides that text if the package
      // lookup fails.
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      vTxt.setText(getString(R.string.nav_header_v, info.versionName));
    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.d(CL, e.getMessage());
      vTxt.setVisibility(View.GONE);
    }
    MovieFrg latestFrg = new MovieFrg();
    latestFrg.setTitle(getString(R.string.act_main_latest).toUpperCase());
    Bundle latestArgs = new Bundle();
    latestArgs.putInt(MovieFrg.BUNDLE_IDX, MovieFrg.IDX_LATEST);
    latestFrg.setArguments(latestArgs);
    MovieFrg popularFrg = new MovieFrg();
    popularFrg.setTitle(getString(R.string.act_main_popular).toUpperCase());
    Bundle popularArgs = new Bundle();
    popularArgs.putInt(MovieFrg.BUNDLE_IDX, MovieFrg.IDX_POPULAR);
    popularFrg.setArguments(popularArgs);
    mAdapter = new PagerAdapter(getSupportFragmentManager());
    // Adapter positions 0 and 1 must match the indices used by setToolbarTitle, the drawer items
    // and onConfigFetchedAndInterstitialShownOnCreate.
    mAdapter.add(0, latestFrg);
    mAdapter.add(1, popularFrg);
    mPager = findViewById(R.id.act_main_pager);
    mPager.setSwipeable(true);
    mPager.setAdapter(mAdapter);
    mPager.setCurrentItem(0);
    mPager.addOnPageChangeListener(mOnChange);
    // Both stay locked and hidden until onConfigFetchedAndInterstitialShownOnCreate sees both
    // flags set.
    mDr.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    mAb.setVisibility(View.INVISIBLE);
    EulaUtil.inform(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registers only for the flags that are still false, and the same receiver may hold both
    // filters. The direct call afterwards covers the case where both flags were already true, when
    // no broadcast would arrive.
    if (!ConfigUtil.isConfigFetched)
      LocalBroadcastManager.getInstance(this).registerReceiver(mOnReceive, new IntentFilter(Config.INTENT_FETCHED));
    if (!AdUtil.isShownOnCreate)
      LocalBroadcastManager.getInstance(this).registerReceiver(mOnReceive, new IntentFilter(Ad.INTENT_SHOWN_ON_CREATE));
    onConfigFetchedAndInterstitialShownOnCreate();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removes every filter this receiver was registered with, so broadcasts sent while paused are
    // missed. The next onResume checks the flags directly.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mOnReceive);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Syncs the drawer indicator with the drawer's state after any restored instance state has
    // been applied.
    mDrToggle.syncState();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.m_main_tb, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case R.id.m_main_tb_search:
        startActivity(new Intent(this, SearchAct.class));
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Maps drawer items to pager pages 0 and 1 or to actions, and only logs a missing share or Play
   * Store handler. The drawer closes after any item, and returning false leaves no item shown as
   * selected.
   */
  private NavigationView.OnNavigationItemSelectedListener mOnNavigate = new NavigationView.OnNavigationItemSelectedListener() {
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
      switch (item.getItemId()) {
        case R.id.m_nav_latest:
          mPager.setCurrentItem(0);
          break;
        case R.id.m_nav_popular:
          mPager.setCurrentItem(1);
          break;
        case R.id.m_nav_search:
          startActivity(new Intent(MainAct.this, SearchAct.class));
          break;
        case R.id.m_nav_share:
          try {
            IntentUtil.shareApp(MainAct.this, getString(R.string.app_name));
          } catch (ActivityNotFoundException e) {
            LogUtil.d(CL, e.getMessage());
          }
          break;
        case R.id.m_nav_rate:
          try {
            IntentUtil.startPlayStore(MainAct.this);
          } catch (ActivityNotFoundException e) {
            LogUtil.d(CL, e.getMessage());
          }
          break;
      } mDr.closeDrawers();
      return false;
    }
  };

  private ViewPager.OnPageChangeListener mOnChange = new ViewPager.OnPageChangeListener() {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override public void onPageSelected(int position) { setToolbarTitle(position); }
    @Override public void onPageScrollStateChanged(int state) { }
  };

  private BroadcastReceiver mOnReceive = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.d(CL, "Receive intent", intent);
      // Ignores null intents and intents without an action. Either expected action leads to the
      // same two-flag check, so a broadcast that arrives while the other flag is still false
      // changes nothing.
      if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Config.INTENT_FETCHED) ||
            TextUtils.equals(action, Ad.INTENT_SHOWN_ON_CREATE))
          onConfigFetchedAndInterstitialShownOnCreate();
      }
    }
  };

  /**
   * Builds the toolbar title from the app name plus a subtitle chosen by page index. Index 0 gives
   * the latest label, 1 the popular label, and any other index an empty subtitle. The two parts
   * are passed to UiUtil.color with the dark and light text colors.
   */
  private void setToolbarTitle(int frgIdx) {
    String subtitle = "";
    switch (frgIdx) {
      case 0:
        subtitle = getString(R.string.act_main_latest);
        break;
      case 1:
        subtitle = getString(R.string.act_main_popular);
        break;
    } mTb.setTitle(UiUtil.color(getString(R.string.app_name), subtitle, getResources().getColor(R.color.o_txt_dark_1), getResources().getColor(R.color.o_txt_light_1)));
  }

  /**
   * Runs from onResume and from the receiver, so it can run several times. Once both flags are
   * true, every call, including each later resume, reveals the UI again and asks both fragments
   * again to start loading.
   */
  private void onConfigFetchedAndInterstitialShownOnCreate() {
    if (ConfigUtil.isConfigFetched && AdUtil.isShownOnCreate) {
      mProgParent.setVisibility(View.GONE);
      mDr.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      mAb.setVisibility(View.VISIBLE);
      mAdapter.getItem(0).executeMoviesAsyncTaskOnViewCreated();
      mAdapter.getItem(1).executeMoviesAsyncTaskOnViewCreated();
    }
  }
}
