/*
 * Robolectric tests that start MainActivity and the other screens and check their theme, tiles and
 * menu. The theme lives as a string under "Name" in the "Account" preferences: storeTheme writes
 * it before a screen is built, storedTheme reads it after the menu has toggled it, and background
 * reads the window colour the theme resolved to. Switching the theme recreates the screen through
 * a posted task, so every check after a switch first calls idle, which runs that task and returns
 * the new instance held by the controller.
 */
package com.brivilio.zagovorrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main screen, and the theme and menu that every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opaque ARGB colours compared as plain ints with both the resolved window background and the
     * text colour of the views.
     */
    static final int WHITE = 0xFFFFFFFF;
    static final int BLACK = 0xFF000000;

    static void storeTheme(String theme) {
        // commit() writes synchronously, so the theme is stored before the activity built next
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE)
                .edit().putString("Name", theme).commit();
    }

    static String storedTheme() {
        // Gives null when no theme has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE)
                .getString("Name", null);
    }

    /** The window background that the screen's theme gives. */
    static int background(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true a reference to a colour resource is followed, so data holds the
        // colour itself; this comparison works only while the themes set windowBackground to a
        // plain colour.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    /** Runs what recreate() and the menu handlers posted; returns the screen shown now. */
    static <T extends Activity> T idle(ActivityController<T> controller) {
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void startStoresWhiteAndEachTileOpensItsCategory() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The start is idled so anything MainActivity posts while starting has run before the
        // checks.
        MainActivity main = idle(Robolectric.buildActivity(MainActivity.class, launch).setup());

        // With nothing stored beforehand, the first start writes exactly one entry, "White", and
        // nothing else to that file.
        assertEquals(Collections.singletonMap("Name", "White"),
                main.getSharedPreferences("Account", Context.MODE_PRIVATE).getAll());
        assertEquals(WHITE, background(main));
        int[] tiles = {R.id.textView_protection, R.id.textView_slim, R.id.textView_pregnancy, R.id.textView_money,
                R.id.textView_health, R.id.textView_beauty, R.id.textView_kiss, R.id.textView_apartment,
                R.id.textView_good_luck, R.id.textView_no_alcohol, R.id.textView_witchcraft};
        // Every tile must show black text in the white theme and start CategoryActivity on click.
        for (int id : tiles) {
            TextView tile = main.findViewById(id);
            assertEquals(BLACK, tile.getCurrentTextColor());
            tile.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own tile started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
            // The category is passed as the tile's visible text, not as an id.
            assertEquals(tile.getText().toString(), intent.getStringExtra("ID_CATEGORY"));
        }
    }

    @Test
    public void everyScreenAppliesTheStoredThemeAndHandlesTheMenu() {
        // One intent serves all four screens; it carries the category that CategoryActivity reads
        // and the record id that SecondActivity reads.
        Intent intent = new Intent().putExtra("ID_CATEGORY", "Заговоры на удачу").putExtra("ID_RECORD", "1");
        List<Class<? extends AppCompatActivity>> screens =
                Arrays.asList(MainActivity.class, CategoryActivity.class, FavoriteActivity.class, SecondActivity.class);
        for (Class<? extends AppCompatActivity> screen : screens) {
            // Stored again on every pass because the previous pass's theme switch left "White"
            // behind.
            storeTheme("Black");
            ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            AppCompatActivity activity = controller.get();
            // The screen's name is the failure message, so a failing assertion shows which screen
            // broke.
            assertEquals(screen.getName(), BLACK, background(activity));

            shadowOf(activity).clickMenuItem(R.id.run_to_favorite);
            assertEquals(FavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shadowOf(activity).clickMenuItem(R.id.run_to_Main_Activity);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The theme item toggles the stored theme and recreates the screen; the recreation
            // runs only once idle drains the looper.
            shadowOf(activity).clickMenuItem(R.id.run_to_Theme_Activity);
            AppCompatActivity recreated = idle(controller);
            assertNotSame(activity, recreated);
            // Black toggles to White, and the recreated screen must show it.
            assertEquals("White", storedTheme());
            assertEquals(screen.getName(), WHITE, background(recreated));
        }
    }

    @Test
    public void themeSwitchTurnsWhiteToBlackAndAnUnknownThemeToWhite() {
        storeTheme("White");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting from "White", the switch stores "Black".
        shadowOf(controller.get()).clickMenuItem(R.id.run_to_Theme_Activity);
        MainActivity black = idle(controller);
        assertEquals("Black", storedTheme());
        assertEquals(BLACK, background(black));
        // In the black theme the tiles' text turns white.
        assertEquals(WHITE, ((TextView) black.findViewById(R.id.textView_money)).getCurrentTextColor());

        // A value the code does not recognise is toggled to "White" rather than kept.
        storeTheme("Green");
        // The click goes to the current, recreated instance, not to the one built by setup().
        shadowOf(black).clickMenuItem(R.id.run_to_Theme_Activity);
        assertEquals("White", storedTheme());
        assertEquals(WHITE, background(idle(controller)));
    }

    @Test
    public void returningToAScreenAppliesTheThemeStoredMeanwhile() {
        storeTheme("White");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen is only stopped, not destroyed, so onCreate does not run again when it
        // returns.
        controller.pause().stop();
        storeTheme("Black");
        controller.restart().start().resume();
        // The theme stored while the screen was stopped must show after restart, start and resume;
        // the check idles first because the change is applied through a posted recreation.
        assertEquals(BLACK, background(idle(controller)));
    }
}
