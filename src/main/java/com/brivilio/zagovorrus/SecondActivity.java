/*
 * Shows one record of conspiracy_table, chosen by the "ID_RECORD" intent extra, in a ListView,
 * with an ad banner and an icon marking whether the record is a favourite. The theme name saved in
 * the "Account" preferences file is applied before the layout is inflated, and the options menu
 * switches it between White and Black. A long press flips the record's status column between
 * "true" and "false", keeps the scroll position in static fields and recreates the activity, which
 * reloads the row. onRestart also recreates, and onDestroy releases the ad and database and then
 * deletes the app's cache directory.
 */
package com.brivilio.zagovorrus;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecondActivity extends AppCompatActivity {

    //Описание рекламы
    private AdView mAdView;
    //Выбор темы
    SharedPreferences settings;
    /**
     * Preferences file shared by onCreate and the menu handler; it holds only the theme key,
     * because every write clears it first.
     */
    private static final String PREFS_FILE = "Account";
    private static final String PREF_NAME = "Name";
    View layout_second_activity;
    //позиция прокрутки ListView
    private static int index = 0;
    /**
     * Pixel offset of the first visible row from the list's padded top, stored next to index and
     * reset to 0 in every onResume.
     */
    private static int top = 0;
    // Kept for the long-press handler and closed in onDestroy.
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //выбор темы с помощью SharedPreferences
        //создаем файл Account
        settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        //достаем ключевое слово из файла
        String savedName = settings.getString(PREF_NAME, "Green");
        // The theme must be applied before setContentView so the inflated views pick up its
        // attributes. The default "Green" matches neither branch, so a missing key falls through
        // to the else branch.
        if (savedName.equals("White")){
            Log.d("","Применяем тему White");
            getTheme().applyStyle(R.style.ThemeWhite, true);
            Log.d("","Ключевое слово " + savedName);
        }else if (savedName.equals("Black")) {
            Log.d("","Применяем тему Black");
            getTheme().applyStyle(R.style.ThemeBlack, true);
            Log.d("","Ключевое слово " + savedName);
        }else {
            Log.d("","Первый запуск или что-то поломалось");
            Log.d("","Создаем файл и записываем тему по умолчанию");
            //записываем в файл
            SharedPreferences.Editor editor = settings.edit();
            //очищаем память
            editor.clear();
            // editor.clear() removes every key in "Account", so only the theme name remains;
            // recreate() then reruns onCreate, which now finds "White".
            editor.putString(PREF_NAME, "White");
            editor.apply();
            Log.d("","По умолчанию установлена тема White");
            Log.d("","Перезапуск системы");
            recreate();
        }
        layout_second_activity = findViewById(R.id.layout_second_activity);
        setContentView(R.layout.activity_second);

        // Инициализация рекламы
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView= findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is paused, resumed and destroyed in the lifecycle methods below, so mAdView
        // must be set here before onResume runs.
        mAdView.loadAd(adRequest);
        //Достаем id записи
        Intent intent = getIntent();
        // String id of the record to show; it is bound as the only query argument below.
        String id_record_sql = intent.getStringExtra("ID_RECORD");

        //Подключение и взаимодействие с базой данных SQLite
        dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //Переменные для взаимодействия с адаптером
        String[] from = {"_id", "title_record", "text_record", "images"};
        int[] to = {R.id.textView_id_adapter_second, R.id.textView_heading_adapter_second, R.id.textView_text_prayers, R.id.imageView_adapter_second};
        //создаем переменные для чтения и переноса считанных данных в адаптер
        Cursor cursor;
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> m;
        SimpleAdapter sAdapter;
        //читаем данные из таблицы conspiracy_table с использованием try finally
        db.beginTransaction();
        try {
            cursor = db.rawQuery("SELECT * FROM conspiracy_table where _id = ?", new String[]{id_record_sql});
            // Column positions are fixed: 0 is _id, 2 the title, 3 the text and 4 the favourite
            // status, stored as the text "true" or "false".
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                m = new HashMap<>();
                m.put("_id", cursor.getString(0));
                m.put("title_record", cursor.getString(2));
                m.put("text_record", cursor.getString(3));
                String statusRecord = cursor.getString(4);
                m.put("status_record", statusRecord);
                if (statusRecord.equals("true")){
                    Log.d("... ", " Молитва в избранном ");
                    // The resource id goes in as a String; SimpleAdapter parses a numeric string
                    // bound to an ImageView as a drawable resource id. For example, status "true"
                    // selects favorites_icon_yes.
                    m.put("images", String.valueOf(R.drawable.favorites_icon_yes));
                } else {
                    Log.d("... ", " Моливта не в избранном");
                    m.put("images", String.valueOf(R.drawable.favorites_icon_no));
                }
                data.add(m);
                cursor.moveToNext();
            }
            cursor.close();
            // The read happens inside a transaction; without setTransactionSuccessful,
            // endTransaction in the finally block rolls it back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // создаем адаптер и настраиваем список
        sAdapter = new SimpleAdapter(this, data, R.layout.adapter_second, from, to);
        final ListView lvMain = findViewById(R.id.listView_second);
        lvMain.setAdapter(sAdapter);
        //прокручиваем к сохраненной позиции
        lvMain.setSelectionFromTop(index, top);
        Log.d("", "Значение переменной" + top);
        Log.d("...", "Прокрутка Activity до " + top);

        // Обработчик длинного нажатия: переключает статус избранного
        lvMain.setOnItemLongClickListener((parent, v, position, id) -> {
            TextView id_contact = v.findViewById(R.id.textView_id_adapter_second);
            // получаем id заговора
            String PressID = id_contact.getText().toString();
            Log.d("...", " _id в базе данных: " + PressID);
            ImageView imageStatus = v.findViewById(R.id.imageView_adapter_second);
            StringBuilder verifiable = new StringBuilder(); //строка для сравнения с истинно или ложно
            db.beginTransaction();
            try {
                Cursor nextCursor = db.rawQuery("select * from conspiracy_table where _id = ?", new String[]{PressID});
                nextCursor.moveToFirst();
                while (!nextCursor.isAfterLast()) {
                    // Re-reads the status from the database instead of using the adapter map, so
                    // the toggle starts from the stored value. With a single matching row,
                    // verifiable is exactly "true" or "false".
                    verifiable.append(nextCursor.getString(4)).append("");
                    nextCursor.moveToNext();
                }
                nextCursor.close();
                ContentValues status = new ContentValues();
                status.put("status_prayers", "true");
                //проверяем текущее состояние status
                if (verifiable.toString().equals("true")) {
                    //Заносим статус false
                    ContentValues UpDating = new ContentValues();
                    UpDating.put("status", "false");
                    // Writes the opposite value to the "status" column, which the queries read
                    // back as column 4. The icon is changed at once, and recreate() below rebuilds
                    // the row from the database.
                    db.update("conspiracy_table", UpDating, "_id = ?", new String[]{PressID});
                    imageStatus.setImageResource(R.drawable.favorites_icon_no);
                    Toast.makeText(getApplicationContext(), "Заговор удален из избранного", Toast.LENGTH_LONG).show();
                } else {
                    //Заносим статус true
                    ContentValues UpDating = new ContentValues();
                    UpDating.put("status", "true");
                    db.update("conspiracy_table", UpDating, "_id = ?", new String[]{PressID});
                    imageStatus.setImageResource(R.drawable.favorites_icon_yes);
                    Toast.makeText(getApplicationContext(), "Заговор добавлен в избранное", Toast.LENGTH_LONG).show();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            //сохраняем текущую позицию скроллинга
            index = lvMain.getFirstVisiblePosition();
            View v2 = lvMain.getChildAt(0);
            // With no child the offset is 0. Otherwise, a first row partly scrolled off at top -20
            // with padding 0 gives -20, which setSelectionFromTop restores.
            top = (v2 == null) ? 0 : (v2.getTop() - lvMain.getPaddingTop());
            //Выполняем рекриэйт перезапуск Activity
            recreate();
            return true;
        });
    }// Конец OnCreate

    //Создание меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Создание элементов Option Menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Обработчик выбора пункта меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String theme;
        int id = item.getItemId();
        if (id == R.id.run_to_Theme_Activity) {
            // Its return value is not used; getString below supplies "Green" when the key is
            // absent.
            settings.contains(PREF_NAME);
            //достаем ключевое слово из файла
            theme = settings.getString(PREF_NAME, "Green");
            // Alternates the theme: White becomes Black, Black becomes White, and anything else is
            // reset to White. Each branch clears the file first and recreates so onCreate applies
            // the new style.
            if (theme.equals("White")) {
                Log.d("","Изменение темы на Black, старая тема " + theme);
                //записываем в файл
                SharedPreferences.Editor editor = settings.edit();
                //очищаем память
                editor.clear();
                editor.putString(PREF_NAME, "Black");
                editor.apply();
                Log.d("","Установлена тема Black");
                Log.d("","Перезапуск системы");
                recreate();
            } else if (theme.equals("Black")){
                Log.d("","Изменение темы на White, старая тема " + theme);
                //записываем в файл
                SharedPreferences.Editor editor = settings.edit();
                //очищаем память
                editor.clear();
                editor.putString(PREF_NAME, "White");
                editor.apply();
                Log.d("","Установлена тема White");
                Log.d("","Перезапуск системы");
                recreate();
            } else {
                Log.d("","При смене темы что-то пошло не так");
                Log.d("","Записываем в SharedPreferences по умолчанию White");
                //записываем в файл
                SharedPreferences.Editor editor = settings.edit();
                //очищаем память
                editor.clear();
                editor.putString(PREF_NAME, "White");
                editor.apply();
                Log.d("","Запись по умолчанию завершена");
                Log.d("","Перезапуск системы");
                recreate();
            }
            return true;
            //обработчик Избранное
        } else if (id == R.id.run_to_favorite) {
            Intent myIntent = new Intent(SecondActivity.this, FavoriteActivity.class);
            // onStop is called directly before starting the next screen; this activity is not
            // finished, so it stays on the back stack.
            SecondActivity.this.onStop();
            SecondActivity.this.startActivity(myIntent);
            return true;
        } else if (id == R.id.run_to_Main_Activity) {
            Intent myIntent = new Intent(SecondActivity.this, MainActivity.class);
            SecondActivity.this.onStop();
            SecondActivity.this.startActivity(myIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Вызывается при возобновлении работы Activity после остановки
    @Override
    protected void onRestart() {
        // Every return to this activity from the stopped state rebuilds it, so the theme and
        // favourite status are read again from storage.
        super.onRestart();
        //вызываем перезапуск Activity
        recreate();
        Log.d("...","Сработал onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        mAdView.resume();
        Log.d("...","Сработал onResume");
        Log.d("...","Присваиваем переменной top 0");
        // Runs after onCreate has already used top, so the saved offset applies to one restore
        // only; index is left unchanged.
        top = 0;
    }

    @Override
    protected void onPause() {
        // Pause the AdView.
        mAdView.pause();
        super.onPause();
        Log.d("...","Сработал onPause");
    }

    @Override
    protected void onDestroy() {
        //вызов для рекламы
        // Destroy the AdView.
        mAdView.destroy();
        // Closes the helper created in onCreate; the long-press handler uses the database it
        // opened and cannot run after this.
        dbHelper.close();
        super.onDestroy();
        Log.d("...","Сработал onDestroy");
        // чистим кеш и удаляем все файлы
        try {
            // Any exception while trimming the cache is printed and does not stop the destroy.
            trimCache(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // удаление кеша
    public static void trimCache(Context context){
        try {
            File dir = context.getCacheDir();
            // Deletes the cache directory itself as well as its contents, because deleteDir ends
            // with dir.delete().
            if (dir != null && dir.isDirectory()){
                deleteDir(dir);
            }
        } catch (Exception e){
        }
    }
    /**
     * Deletes depth first: children are removed before their parent directory, and the first child
     * that fails stops the walk and returns false, leaving the rest in place. A plain file skips
     * the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir){
        if(dir != null && dir.isDirectory()){
            String[] children = dir.list();
            for (String child : children){
                boolean success = deleteDir(new File(dir, child));
                if(!success){
                    return false;
                }
            }
        }
        // Logged on every call, once for each file and subdirectory, not only once at the end.
        Log.d("...","Кеш удален");
        return dir.delete();
    }
}
