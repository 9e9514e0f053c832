/*
 * Checks what MainActivity shows for phones with and without root, su access and busybox, and what
 * its buttons, menu and back key do. start() builds and resumes the activity and idles the main
 * looper, so work posted during setup has run before any view is read. Each test either builds a
 * phone folder first or, with none, sees every check fail.
 */
package com.garmevio.zfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PhoneTest {
    /**
     * Kept so that the first test can drive the same activity through its later lifecycle steps.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static boolean enabled(MainActivity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static String latestMessage() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    @Test
    public void rootedPhoneIsReadyAndOnlyTheFontButtonIsEnabled() throws Exception {
        phone(true, true, true);
        MainActivity a = start();
        assertEquals("Root Ready", text(a, R.id.textView1));
        assertEquals("Su Accept Ready", text(a, R.id.textView2));
        assertEquals("Busybox Ready", text(a, R.id.textView3));
        // g_g is the ready colour, and every status line of a fully rooted phone must use it.
        int green = a.getResources().getColor(R.color.g_g);
        assertEquals(green, color(a, R.id.textView1));
        assertEquals(green, color(a, R.id.textView2));
        assertEquals(green, color(a, R.id.textView3));
        // The progress bar must already be gone when start() returns.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
        // On a ready phone only button4, which opens MainTab, is enabled; the help buttons 1 to 3
        // are off.
        assertTrue(enabled(a, R.id.button4));
        assertFalse(enabled(a, R.id.button1));
        assertFalse(enabled(a, R.id.button2));
        assertFalse(enabled(a, R.id.button3));
        // Runs the pause, resume and destroy callbacks on a ready phone so that a throw in any of
        // them fails the test.
        controller.pause().resume().destroy();
    }

    @Test
    public void noPhoneFailsAllChecksAndHelpButtonsAnswer() {
        // With no phone() call the system folder is missing, so su and busybox are both absent.
        MainActivity a = start();
        assertEquals("No Root", text(a, R.id.textView1));
        assertEquals("No Accept Su", text(a, R.id.textView2));
        assertEquals("No Busybox", text(a, R.id.textView3));
        assertEquals(a.getResources().getColor(R.color.r_r), color(a, R.id.textView1));
        assertFalse(enabled(a, R.id.button4));

        a.findViewById(R.id.button1).performClick();
        // The root help dialog is recognised by its opening characters followed by " Root".
        assertTrue(latestMessage().startsWith("\u101e\u1004\u1039\u1037\u1016\u102f\u1014\u1039\u1038\u101e\u100a\u1039 Root"));
        a.findViewById(R.id.button2).performClick();
        // With no root, the su and busybox help buttons answer with toasts instead of dialogs.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" root "));
        a.findViewById(R.id.button3).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Root or Root accept"));
    }

    @Test
    public void suHelpShowsWhenSuIsThereButRefused() throws Exception {
        // su is present but not executable, so root is found and access is refused; button2 then
        // shows the h_p dialog.
        phone(true, false, true);
        MainActivity a = start();
        assertFalse(enabled(a, R.id.button1));
        assertFalse(enabled(a, R.id.button4));
        a.findViewById(R.id.button2).performClick();
        assertEquals(a.getString(R.string.h_p), latestMessage());
    }

    @Test
    public void busyboxHelpOpensTheBusyboxStorePage() throws Exception {
        phone(true, true, false);
        MainActivity a = start();
        assertFalse(enabled(a, R.id.button4));
        a.findViewById(R.id.button3).performClick();
        assertEquals(a.getString(R.string.txt_ab3), latestMessage());
        // Yes on the busybox help dialog must open the store page as a VIEW intent.
        clickPositive();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=stericson.busybox", store.getDataString());
    }

    @Test
    public void fontButtonStartsMainTab() throws Exception {
        phone(true, true, true);
        MainActivity a = start();
        a.findViewById(R.id.button4).performClick();
        assertEquals(MainTab.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSendsFeedbackOpensStoreLinksAndShowsAbout() {
        MainActivity a = start();
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, and it must end up
        // holding four items.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.button1)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());

        shadowOf(a).clickMenuItem(R.id.action_b);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(a.getString(R.string.feedback_for), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body puts Brand-, Model- and Android- on their own lines, for example
        // "Brand-X\nModel-Y\nAndroid-Z\n\n", ending with two line breaks.
        assertEquals("Brand-" + Build.MANUFACTURER + "\nModel-" + Build.MODEL + "\nAndroid-" + Build.VERSION.RELEASE + "\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(a).clickMenuItem(R.id.action_c);
        assertEquals("http://play.google.com/store/search?q=pub:SamplePublisher",
                shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_d);
        assertEquals("https://play.google.com/store/apps/details?id=com.garmevio.zfont",
                shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_e);
        assertEquals("About app", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() throws InterruptedException {
        // The first press only shows a toast. After the 2.1 second sleep the two-second window has
        // passed, so the second press counts as a first one and shows a toast again; the third,
        // right after it, finishes the activity.
        MainActivity a = start();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void textViewsShareTheCachedAssetFont() {
        MainActivity a = start();
        // assertSame requires getFonts to return one cached Typeface for "mml.ttf", and both the
        // status text and the font button to use that same instance.
        assertSame(Utils.getFonts(a, "mml.ttf"), ((TextView) a.findViewById(R.id.textView1)).getTypeface());
        assertSame(Utils.getFonts(a, "mml.ttf"), ((TextView) a.findViewById(R.id.button4)).getTypeface());
    }
}
