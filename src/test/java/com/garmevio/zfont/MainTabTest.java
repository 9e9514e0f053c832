/*
 * Builds MainTab and checks that its TabHost holds the Dzfc and Hzfc screens and that the home
 * item finishes it. It also checks that its LocalActivityManager is told to stop and then to
 * destroy with finishing set.
 */
package com.garmevio.zfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.widget.TabHost;

import com.garmevio.zfont.d.Dzfc;
import com.garmevio.zfont.h.Hzfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * Reads the intent that the tab with this tag launches and returns the class it names.
     */
    private static String screen(TabHost host, String tag) {
        return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void tabsHoldBothScreensAndUpFinishesAndReleasesThem() {
        ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
        MainTab tab = controller.get();
        TabHost host = (TabHost) tab.findViewById(R.id.tab_h);
        assertEquals(Dzfc.class.getName(), screen(host, "Dzfc"));
        assertEquals(Hzfc.class.getName(), screen(host, "Hzfc"));

        // Pausing without finishing does not mark the tab screens as finishing.
        controller.pause().resume();
        // mFinishing is private in LocalActivityManager, so it is read by reflection.
        assertFalse((Boolean) ReflectionHelpers.getField(tab.mLocalActivityManager, "mFinishing"));

        shadowOf(tab).clickMenuItem(android.R.id.home);
        assertTrue(tab.isFinishing());

        // Leaving the screen stops and destroys the tab screens too. Robolectric launches none, so
        // this manager records what it is told.
        final List<String> told = new ArrayList<>();
        // The manager is swapped only after the home click, so only the calls made while the
        // activity stops and is destroyed are recorded.
        tab.mLocalActivityManager = new LocalActivityManager(tab, false) {
            @Override
            public void dispatchStop() {
                told.add("stop");
            }

            @Override
            public void dispatchDestroy(boolean finishing) {
                told.add("destroy finishing=" + finishing);
            }
        };
        controller.pause().stop().destroy();
        // finishing is true because the home click had already finished MainTab, and stop must
        // come before destroy.
        assertEquals(Arrays.asList("stop", "destroy finishing=true"), told);
    }
}
