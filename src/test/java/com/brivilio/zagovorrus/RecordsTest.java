/*
 * Robolectric tests of the category list, the record screen, the favourites and the SQLite
 * database behind them. Each test starts from the white theme set in white(). The helpers read a
 * ListView through its adapter: row builds a fresh row view, texts collects one TextView's text
 * from every row, and click fires the list's item click and returns the intent it started.
 * longPress toggles a favourite and checks that the icon changes at once and still holds after the
 * recreation that follows, so the new state must be read back from storage. The last test seeds
 * the on-device database copy to check which versions the app replaces.
 */
package com.brivilio.zagovorrus;

import static com.brivilio.zagovorrus.MainActivityTest.idle;
import static com.brivilio.zagovorrus.MainActivityTest.storeTheme;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lists, the record, the favourites and the database under them. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void white() {
        // Gives every test the same known theme before any screen is built.
        storeTheme("White");
    }

    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so rows can be read
        // without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> texts(ListView list, int textView) {
        List<String> texts = new ArrayList<>();
        // Counting through the adapter reaches every row, not only those a laid-out list would
        // show.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textView)).getText().toString());
        }
        return texts;
    }

    /** Clicks the row as a user would and returns the Intent that the click started. */
    static Intent click(Activity activity, ListView list, int position) {
        // The position also stands in for the row id.
        list.performItemClick(row(list, position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aTileListsItsCategorySortedByTitleAndARowOpensTheRecord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_protection).performClick();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView titles = list(category, R.id.listView_category);
        // The expected order is by title in Cyrillic alphabetical order: Б, then З, then О.
        assertEquals(Arrays.asList("Бережение от дурного глаза", "Защита дома", "Оберег на дорогу"),
                texts(titles, R.id.textView_adapter_category));

        // Position 2 is the last row, "Оберег на дорогу", so the record screen must show that
        // record.
        Intent intent = click(category, titles, 2);
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        // SecondActivity shows its single record as row 0 of a ListView.
        View record = row(list(second, R.id.listView_second), 0);
        assertEquals("Оберег на дорогу", ((TextView) record.findViewById(R.id.textView_heading_adapter_second)).getText());
        assertTrue(((TextView) record.findViewById(R.id.textView_text_prayers)).getText().toString().startsWith("Иду по дороге"));
        // The record starts out as not a favourite.
        assertEquals(R.drawable.favorites_icon_no, icon(record));
        assertTrue(second.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void aCategoryWithoutRecordsShowsAnEmptyList() {
        // A category with no rows must give an empty adapter.
        Intent intent = new Intent().putExtra("ID_CATEGORY", "Заговоры без записей");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals(0, list(category, R.id.listView_category).getAdapter().getCount());
    }

    static int icon(View record) {
        ImageView image = record.findViewById(R.id.imageView_adapter_second);
        // getCreatedFromResId returns the resource the drawable was loaded from, so the icon is
        // compared by resource id instead of by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Long-presses the record's row; the icon shows the new state before and after the recreate. */
    static void longPress(ActivityController<SecondActivity> controller, int icon, String toast) {
        SecondActivity second = controller.get();
        ListView list = list(second, R.id.listView_second);
        View record = row(list, 0);
        // The listener is called directly and must return true, meaning it consumed the long
        // press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, record, 0, 0));
        // The same row view is checked, so the icon must change before any recreation.
        assertEquals(icon, icon(record));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        SecondActivity recreated = idle(controller);
        assertNotSame(second, recreated);
        // The recreated screen builds its row anew, so a matching icon shows that the new state
        // was stored.
        assertEquals(icon, icon(row(list(recreated, R.id.listView_second), 0)));
    }

    static List<String> favorites() {
        // A new FavoriteActivity each call, so the list reflects what is stored now.
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        return texts(list(favorite, R.id.listView_favorite), R.id.textView_adapter_favorites);
    }

    @Test
    public void aLongPressTogglesTheFavouriteBothWays() {
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
                new Intent().putExtra("ID_RECORD", "9")).setup();
        // Record "9" starts as no favourite, so the first press adds it.
        longPress(controller, R.drawable.favorites_icon_yes, "Заговор добавлен в избранное");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.run_to_favorite);
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = list(favorite, R.id.listView_favorite);
        // Only record "9", titled "От головной боли", is a favourite.
        assertEquals(Arrays.asList("От головной боли"), texts(list, R.id.textView_adapter_favorites));
        // Clicking a favourite opens the record by passing its id as ID_RECORD.
        assertEquals("9", click(favorite, list, 0).getStringExtra("ID_RECORD"));

        longPress(controller, R.drawable.favorites_icon_no, "Заговор удален из избранного");
        // The second press removes it, leaving the favourites list empty.
        assertEquals(Arrays.asList(), favorites());
    }

    @Test
    public void leavingTheRecordEmptiesTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page");
        // createNewFile returns true only if the file was absent, so the test starts from a known
        // cache entry.
        assertTrue(cached.createNewFile());
        // destroy() runs onDestroy, which must remove the files in the cache directory.
        Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("ID_RECORD", "1")).setup().destroy();
        assertFalse(cached.exists());
    }

    static SQLiteDatabase deviceCopy() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("conspiracy_rus.db");
        // A fresh application may have no databases folder yet, and the database cannot be created
        // without it.
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    static int rows(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT * FROM conspiracy_table", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void theStartReplacesADeviceCopyOlderThanDbVersionOnly() {
        for (int version : new int[] {6, 7}) {
            // Each pass starts with no database, so the copy seeded next is the only one on the
            // device.
            RuntimeEnvironment.getApplication().deleteDatabase("conspiracy_rus.db");
            SQLiteDatabase db = deviceCopy();
            db.execSQL("CREATE TABLE conspiracy_table (_id INTEGER PRIMARY KEY, categories TEXT, title TEXT, text TEXT, status TEXT)");
            // The seeded table holds one row, id 99, so the row count shows whether the start
            // replaced the copy.
            db.execSQL("INSERT INTO conspiracy_table VALUES (99, 'Старая', 'Старая запись', 'Текст', 'false')");
            db.setVersion(version);
            db.close();

            Robolectric.buildActivity(MainActivity.class).setup();
            db = deviceCopy();
            // Version 6 is replaced by the bundled database of 16 rows, while version 7 keeps its
            // one seeded row; only copies older than 7 are replaced.
            assertEquals("version " + version, version == 6 ? 16 : 1, rows(db));
            db.close();
        }
    }
}
