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
 * Lists every record whose status is "true". A tap on a row opens SecondActivity for that record's
 * ID.
 */
public class FavoriteActivity extends AppCompatActivity {

    /**
     * These must match CategoryActivity, which reads and rewrites the same theme key in the same
     * file.
     */
    private static final String PREFS_FILE = "Account";
    private static final String PREF_NAME = "Name";
    View layout_favorite_activity;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            // "Green" is never stored, so it only signals a missing or unknown theme and leads to
            // the reset branch.
            String theme = settings.getString(PREF_NAME, "Green"); // По умолчанию тема Green

            // The theme style has to be applied before setContentView for the layout to use it.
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
                // clear() empties the whole "Account" file before the theme is written.
                prefEditor.clear();
                prefEditor.putString(PREF_NAME, "White"); // Устанавливаем стандартную тему при первом запуске
                prefEditor.apply();
                Log.d("", "По умолчанию установлена тема White");
                Log.d("", "Перезапуск системы"); // Перезапускаем активити типа
                // recreate() is only scheduled, so this pass of onCreate still finishes building
                // the list.
                recreate();
            }

        layout_favorite_activity = findViewById(R.id.layout_main_activity);
        setContentView(R.layout.activity_favorite);

        // Код отображения ListView (из БД)
        DatabaseHelper sqLiteOpenHelper = new DatabaseHelper(this);
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        // The transaction is always ended in finally, whether or not reading the cursor throws.
        db.beginTransaction();
        try {
            // The favourite flag is compared as the text "true". Rows holding any other value are
            // left out.
            Cursor cursor = db.rawQuery("SELECT * FROM conspiracy_table where status = ?", new String[]{"true"});

            // If nothing matches, isAfterLast is already true and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Column 0 holds the ID and column 2 the title, by position. These keys must match
                // from[] below.
                map.put("_id", cursor.getString(0)); // Передаем поле 0 - это поле ID
                map.put("title_prayers", cursor.getString(2)); // Передаем поле 2 - это поле с текстом (заголовок молитвы)
                list.add(map);
                cursor.moveToNext();
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        sqLiteOpenHelper.close();

        // Each from[i] fills view to[i]. The ID sits in its own view so the click handler can read
        // it back.
        String[] from = {"_id", "title_prayers"};
        int[] to = {R.id.textView_id_adapter_favorites, R.id.textView_adapter_favorites};


        // 1. Передаем Адаптеру сам класс активити (его содержимое - ссылка this), лист, и способ размещения (в String[] from - массиве).
        // 2. Адаптер сначала получает все значения, а потом проходится по id (int[] to) и размещает соответствующие значения
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.adapter_favorite, from, to);
        final ListView lv = findViewById(R.id.listView_favorite);
        lv.setAdapter(adapter);

        // Код, перехода на SecondActivity с отображением содержимого по ID с кликнутого элемента листвью
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The ID is read from the tapped row's own view, not looked up by position.
            String text = ((TextView) view.findViewById(R.id.textView_id_adapter_favorites)).getText().toString(); // Получили ID (в виде String) поля по которому кликнули

            Log.d("...", " ID записи: " + text);
            Intent intent = new Intent(FavoriteActivity.this, SecondActivity.class);  // Делаем интент на активити Second
            intent.putExtra("ID_RECORD", text); // Передаем ID записи в SecondActivity
            startActivity(intent); // С помощью метода startActivity мы переходим между активити (использую созданный выше интент)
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

        // White switches to Black, Black to White, and any other value resets to White. Each
        // branch then recreates the activity to apply the style.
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
        if (id == R.id.run_to_favorite) {
            // This starts another instance of this same activity.
            Intent intent = new Intent(FavoriteActivity.this, FavoriteActivity.class);  // Делаем интент на активити Favorite
            onStop();
            startActivity(intent); // С помощью метода startActivity мы переходим между активити
            return true;
        }
        if (id == R.id.run_to_Main_Activity) {
            Intent intent = new Intent(FavoriteActivity.this, MainActivity.class);  // Делаем интент на активити Main
            onStop();
            startActivity(intent); // С помощью метода startActivity мы переходим между активити
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Recreating on return applies any theme change made in another activity and reloads the
     * favourites list.
     */
    @Override
    protected void onRestart() { // Этот метод вызывается после onStop, когда пользователь возвращается в активити. В него мы тоже передадим изменения после возвращения
        super.onRestart();
        recreate();
    }
}
