package com.ralvitra.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitra.TestUtil;
import com.ralvitra.R;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.ui.act.SearchAct;
import com.ralvitra.util.AdUtil;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.entity.Ad;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    @Before
    public void setUp() {
        TestUtil.reset();
    }

    private static String title(MainAct act) {
        return ((Toolbar) act.findViewById(R.id.act_main_tb)).getTitle().toString();
    }

    @Test
    public void mainScreenWaitsForConfigAndAdThenComesUpWithEula() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainAct.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, launch).create().start().resume();
        MainAct act = controller.get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.act_main_prog_parent).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.act_main_ab).getVisibility());
        controller.visible();
        assertTrue(ConfigUtil.isConfigFetched);
        assertCameUp(act);
        assertEquals("Movie TV | Latest", title(act));
        ViewGroup banner = TabsTest.tab(act, 0).findViewById(R.id.o_inc_banner_parent);
        assertTrue(banner.getChildAt(0) instanceof Banner);
        ((ViewPager) act.findViewById(R.id.act_main_pager)).setCurrentItem(1);
        assertEquals("Movie TV | Popular", title(act));

        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertFalse(eula.isShowing());
        ShadowDialog.reset();
        Robolectric.buildActivity(MainAct.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertCameUp(MainAct act) {
        assertTrue(AdUtil.isShownOnCreate);
        assertEquals(View.GONE, act.findViewById(R.id.act_main_prog_parent).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.act_main_ab).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) act.findViewById(R.id.act_main)).getDrawerLockMode(Gravity.START));
    }

    @Test
    public void mainScreenComesUpWhenNoOnCreateAdIsShown() {
        TestUtil.idle(); // the database's ad settings arrive before the on-create ad is turned off
        Ad.getInstance().isShowOnCreate = false;
        assertCameUp(Robolectric.buildActivity(MainAct.class).setup().get());

        Ad.getInstance().isShowOnCreate = true;
        AdUtil.isShownOnCreate = false;
        assertCameUp(Robolectric.buildActivity(MainAct.class, new Intent().putExtra("appId", "com.example.other")).setup().get());
    }

    @Test
    public void drawerToolbarAndLaunchExtraStartTheirScreens() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        NavigationView nav = act.findViewById(R.id.act_main_nav);
        TextView version = nav.getHeaderView(0).findViewById(R.id.nav_header_txt_v);
        assertEquals("Version 1.0.2", version.getText().toString());

        nav.getMenu().performIdentifierAction(R.id.m_nav_popular, 0);
        assertEquals(1, ((ViewPager) act.findViewById(R.id.act_main_pager)).getCurrentItem());
        nav.getMenu().performIdentifierAction(R.id.m_nav_latest, 0);
        assertEquals(0, ((ViewPager) act.findViewById(R.id.act_main_pager)).getCurrentItem());

        nav.getMenu().performIdentifierAction(R.id.m_nav_share, 0);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvitra.movietv.v1", share.getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.m_nav_rate, 0);
        assertEquals("market://details?id=com.ralvitra.movietv.v1", shadowOf(act).getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.m_nav_search, 0);
        assertEquals(SearchAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        shadowOf(act).clickMenuItem(R.id.m_main_tb_search);
        assertEquals(SearchAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        MainAct fromPush = Robolectric.buildActivity(MainAct.class, new Intent().putExtra("appId", "com.example.other")).create().get();
        assertEquals("market://details?id=com.example.other", shadowOf(fromPush).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsAnAdEveryShowCounterInitThTimeOutsideTheMainScreen() {
        Robolectric.buildActivity(MainAct.class).setup().get().onBackPressed();
        assertEquals(2, Ad.getInstance().showCounter);
        Robolectric.buildActivity(SearchAct.class).setup().get().onBackPressed();
        assertEquals(1, Ad.getInstance().showCounter);
        SearchAct search = Robolectric.buildActivity(SearchAct.class).setup().get();
        search.onBackPressed();
        assertEquals(2, Ad.getInstance().showCounter);
        assertTrue(search.isFinishing());
    }
}
