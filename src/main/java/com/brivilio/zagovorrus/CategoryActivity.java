package com.brivilio.zagovorrus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the titles of one category from conspiracy_table. The category comes from the
 * "ID_CATEGORY" extra, and a tap on a row opens SecondActivity for that row's ID.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * FavoriteActivity uses the same file and key for the theme, so both activities must keep
     * these names and the "White"/"Black" values in step.
     */
    private static final String PREFS_FILE = "Account";
    private static final String PREF_NAME = "Name";
    View layout_category_activity;
    SharedPreferences settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // This code never writes "Green", so the default only marks a missing or unknown value and
        // falls through to the first-run branch.
        String theme = settings.getString(PREF_NAME, "Green"); // По умолчанию тема Green

        // The style is applied before setContentView so that the inflated views pick it up.
        if (theme.equals("White")) {
            Log.d("", "Применяем тему White");
            getTheme().applyStyle(R.style.ThemeWhite, true); // Назначаем свой стиль теме активити
            Log.d("", "Ключевое слово " + theme);
        } else if (theme.equals("Black")) {
            Log.d("", "Применяем тему Black");
            getTheme().applyStyle(R.style.ThemeBlack, true); // Назначаем свой стиль теме активити
            Log.d("", "Ключевое слово " + theme);
        } else {
            // Код для первого запуска программы - тут идёт проверка существует ли наш файл в котором пишется тема
            // Если не существует (то есть это первый запуск) - то создаём такой файл и записываем в него тему по умолчанию (White)
            Log.d("", "Первый запуск или что-то поломалось");
            Log.d("", "Создаем файл и записываем тему по умолчанию");
            SharedPreferences.Editor prefEditor = settings .edit();
            // clear() removes every key in the "Account" file, not just the theme.
            prefEditor.clear();
            prefEditor.putString(PREF_NAME, "White"); // Устанавливаем стандартную тему при первом запуске
            prefEditor.apply();
            Log.d("", "По умолчанию установлена тема White");
            Log.d("", "Перезапуск системы"); // Перезапускаем активити типа
            // recreate() only schedules a restart. The rest of onCreate still runs once on this
            // pass.
            recreate();
        }

        layout_category_activity = findViewById(R.id.layout_main_activity);
        setContentView(R.layout.activity_category);

        Intent intent = getIntent();
        // This value is bound as the query argument below, so the caller must always supply the
        // extra.
        String value = intent.getStringExtra("ID_CATEGORY");
        Log.d("...", "Что мы передали? " + value);



        // Код отображения ListView (из БД)
        DatabaseHelper sqLiteOpenHelper = new DatabaseHelper(this);
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // The query runs inside a transaction that is always ended in finally, even if reading
        // throws.
        db.beginTransaction();
        try {
            // Columns are read by position (0 is the ID, 2 is the title), so the table's column
            // order is part of this contract. Titles sort case-insensitively.
            Cursor cursor = db.rawQuery("SELECT * FROM conspiracy_table where categories = ? ORDER BY title Collate NOCASE", new String[]{value});

            // On an empty result isAfterLast is already true, so the loop is skipped and the list
            // stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // These map keys must match the names in from[] below.
                map.put("_id", cursor.getString(0)); // Передаем поле 0 - это поле ID
                map.put("title_prayers", cursor.getString(2)); // Передаем поле 2 - это поле с текстом (заголовок молитвы)
                list.add(map);
                cursor.moveToNext();
            }
            cursor.close();
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        sqLiteOpenHelper.close();
        // from[i] is shown in view to[i]. The ID goes into its own view so that the click handler
        // can read it back.
        String[] from = {"_id", "title_prayers"};
        int[] to = {R.id.textView_id_adapter_category, R.id.textView_adapter_category};


        // 1. Передаем Адаптеру сам класс активити (его содержимое - ссылка this), лист, и способ размещения (в String[] from - массиве).
        // 2. Адаптер сначала получает все значения, а потом проходится по id (int[] to) и размещает соответствующие значения
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.adapter_category, from, to);
        final ListView lv = findViewById(R.id.listView_category);
        lv.setAdapter(adapter);



        // Код, перехода на SecondActivity с отображением содержимого по ID с кликнутого элемента листвью
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The record ID is taken from the tapped row's own view rather than derived from the
            // position.
            String text = ((TextView) view.findViewById(R.id.textView_id_adapter_category)).getText().toString(); // Получили ID (в виде String) поля по которому кликнули

            Log.d("...", " ID записи: " + text);

            Intent intent2 = new Intent(CategoryActivity.this, SecondActivity.class);  // Делаем интент на активити Second
            intent2.putExtra("ID_RECORD", text); // Передаем ID записи в SecondActivity
            startActivity(intent2); // С помощью метода startActivity мы переходим между активити (использую созданный выше интент)
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The theme cycles White to Black, Black to White, and anything else to White. Every
        // branch recreates the activity so the new style takes effect.
        if (id == R.id.run_to_Theme_Activity) {

            String theme; // Переменная для работы с файлом SharedPreferences (там хранится + тема)
            settings.contains(PREF_NAME); // Есть ли такое значение в файле
            theme = settings.getString(PREF_NAME, "Green"); // Устанавливаем чему равно theme (заполняем theme)

            if (theme.equals("White")) { // Если тема равнялась White (заданная при первом запуске), тогда установить Black
                Log.d("", "Изменение темы на Black, старая тема " + theme);
                SharedPreferences.Editor prefEditor = settings.edit();
                prefEditor.clear();
                prefEditor.putString(PREF_NAME, "Black"); //Пример: Два слова - Name и значение - Black
                prefEditor.apply();
                Log.d("", "Установлена тема Black");
                Log.d("", "Перезапуск системы"); // Перезапускаем активити типа
                recreate();
            }
            else if (theme.equals("Black")) { // Если тема равнялась Black, тогда установить White
                Log.d("", "Изменение темы на White, старая тема " + theme);
                SharedPreferences.Editor prefEditor = settings.edit();
                prefEditor.clear();
                prefEditor.putString(PREF_NAME, "White");
                prefEditor.apply();
                Log.d("", "Установлена тема White");
                Log.d("", "Перезапуск системы"); // Перезапускаем активити типа
                recreate();
            }
            else { // Неизвестная тема - записываем White по умолчанию
                Log.d("", "При смене темы что-то пошло не так");
                Log.d("", "Записываем в SharedPreferences по умолчанию White");
                SharedPreferences.Editor prefEditor = settings.edit();
                prefEditor.clear();
                prefEditor.putString(PREF_NAME, "White");
                prefEditor.apply();
                Log.d("", "Запись по умолчанию завершена");
                Log.d("", "Перезапуск системы");
                recreate();
            }
            return true;
        }
        // Each menu item returns true so that the superclass does not handle it as well.
        if (id == R.id.run_to_favorite) {
            Intent intent = new Intent(this, FavoriteActivity.class);  // Делаем интент на активити Favorite
            onStop();
            startActivity(intent); // С помощью метода startActivity мы переходим между активити
            return true;
        }
        if (id == R.id.run_to_Main_Activity) {
            Intent intent = new Intent(this, MainActivity.class);  // Делаем интент на активити Main
            onStop();
            startActivity(intent); // С помощью метода startActivity мы переходим между активити
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Recreating on every return reads the theme again, so a change made in another activity shows
     * here too.
     */
    @Override
    protected void onRestart() { // Этот метод вызывается после onStop, когда пользователь возвращается в активити. В него мы тоже передадим изменения после возвращения
        super.onRestart();
        Log.d("", "Сработал onRestart");
        recreate();

    }
}
