/*
 * Acts as the app's home screen. It picks a light or dark style from a small preferences file
 * before inflating its layout, refreshes the bundled database, starts the ads SDK on a background
 * thread, and wires each category label to open CategoryActivity. The stored theme value is shared
 * between onCreate, which reads it, and the options menu, which flips it and calls recreate() so
 * that onCreate runs again and applies the new style. Any stored value other than "White" or
 * "Black", including the "Green" default returned when the key is missing, is rewritten as
 * "White". onRestart also recreates the screen, so coming back to it rereads the theme.
 */
package com.brivilio.zagovorrus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
//Полоучаем содержимое SharedPreferences из файла настроек
    //Утснанавливаем тему после создания активности через общие настройки

    private static final String PREFS_FILE = "Account"; //Имя SharedPreferences файла
    /**
     * Key under which the theme name is stored; the only values the code acts on are "White" and
     * "Black".
     */
    private static final String PREF_NAME = "Name";

    /**
     * Category labels in the main layout; each is looked up in onCreate after setContentView and
     * given a click listener that opens CategoryActivity.
     */
    TextView textView_protection;
    TextView textView_slim;
    TextView textView_pregnancy;
    TextView textView_money;
    TextView textView_health;
    TextView textView_beauty;
    TextView textView_kiss;
    TextView textView_apartment;
    TextView textView_good_luck;
    TextView textView_no_alcohol;
    TextView textView_witchcraft;
    /**
     * Opened once in onCreate and reused by onOptionsItemSelected, so the menu handler relies on
     * onCreate having already run.
     */
    SharedPreferences settings;

        View layout_main_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//Устанавливаем значения из настроек
        settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        //Установка темы для приложения
        String idTheme = settings.getString(PREF_NAME, "Green");
        // The style has to be applied to the activity's theme before setContentView further down,
        // so that the inflated views are built with it.
        if (idTheme.equals("White")) {
            Log.d("","Применяем тему White");
            getTheme().applyStyle(R.style.ThemeWhite, true);
            Log.d("","Ключевое слово " + idTheme);
        }else if(idTheme.equals("Black")) {
            Log.d("","Применяем тему Black");
            getTheme().applyStyle(R.style.ThemeBlack, true);
            Log.d("","Ключевое слово " + idTheme);
        }else {
            //Первый запуск или что-то пошло не так
            Log.d("","Первый запуск или что-то поломалось");
            Log.d("","Создаем файл и записываем тему по умолчанию");
            // First launch or an unknown value: clear() removes every key in the "Account" file,
            // not only the theme, and then "White" is stored. apply() updates the in-memory
            // preferences at once, so the onCreate triggered by recreate() reads "White" and takes
            // the first branch. recreate() does not end this pass; the rest of onCreate still runs
            // with the default style.
            SharedPreferences.Editor editor = settings.edit();
            editor.clear(); //Очистить все данные
            editor.putString(PREF_NAME, "White"); //Записать ключ со значением

            editor.apply(); //Сохранить

            Log.d("","По умолчанию установлена тема White");
            Log.d("","Перезапуск системы");
            recreate();
        }
        layout_main_activity = findViewById(R.id.layout_main_activity); //Находим разметку


        // The category labels below are looked up only after this call, once the layout has been
        // inflated into the activity.
        setContentView(R.layout.activity_main);

        // A device copy older than DB_VERSION is replaced by the asset's copy
        DatabaseHelper mDBHelper = new DatabaseHelper(this);
        // A failed database update is treated as fatal: the IOException is rethrown as an Error,
        // so start-up stops here instead of going on to the category screens.
        try {
            mDBHelper.updateDataBase();
        } catch (IOException mIOException) {
            throw new Error("UnableToUpdateDatabase");
        }
        mDBHelper.close();

        //Инициализация SDK рекламы в отдельном потоке

        Runnable r = () -> MobileAds.initialize( MainActivity.this, initializationStatus -> {});
        // MobileAds.initialize runs off the main thread. The thread is a daemon, so it does not
        // keep the process alive, and the empty completion listener means nothing waits for the
        // result.
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();

        if(!t.isAlive()){
            Log.d("","Поток выполняестя");
        } else {
            Log.d("", "Поток завершен");
        }

        //Свойства текста
        textView_protection = findViewById(R.id.textView_protection);
        textView_slim = findViewById(R.id.textView_slim);
        textView_pregnancy = findViewById(R.id.textView_pregnancy);
        textView_money = findViewById(R.id.textView_money);
        textView_health = findViewById(R.id.textView_health);
        textView_beauty = findViewById(R.id.textView_beauty);
        textView_kiss = findViewById(R.id.textView_kiss);
        textView_apartment = findViewById(R.id.textView_apartment);
        textView_good_luck = findViewById(R.id.textView_good_luck);
        textView_no_alcohol = findViewById(R.id.textView_no_alcohol);
        textView_witchcraft = findViewById(R.id.textView_witchcraft);

        // Every listener follows the same pattern: the Russian category title itself is sent as
        // the "ID_CATEGORY" extra, so CategoryActivity receives a display name rather than a
        // numeric id. Adding a category means adding a view to activity_main and repeating this
        // block with its title.
        textView_protection.setOnClickListener(v -> {
            String id_category = "Заговоры для защиты";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_slim.setOnClickListener(v -> {
            String id_category = "Заговоры для похудения";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_pregnancy.setOnClickListener(v -> {
            String id_category = "Заговоры на беременность";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_money.setOnClickListener(v -> {
            String id_category = "Заговоры на деньги";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_health.setOnClickListener(v -> {
            String id_category = "Заговоры на здоровье";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_beauty.setOnClickListener(v -> {
            String id_category = "Заговоры на красоту";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_kiss.setOnClickListener(v -> {
            String id_category = "Заговоры на любовь";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_apartment.setOnClickListener(v -> {
            String id_category = "Заговоры на продажу квартиры";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_good_luck.setOnClickListener(v -> {
            String id_category = "Заговоры на удачу";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_no_alcohol.setOnClickListener(v -> {
            String id_category = "Заговоры от измены, пьянства, приворота";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

        textView_witchcraft.setOnClickListener(v -> {
            String id_category = "Заговоры от порчи";
            Log.d("...", " ID категории: " + id_category);

            Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
            intent.putExtra("ID_CATEGORY", id_category);
            startActivity(intent); //Запускаем
        });

    }

    //Метод для спецификации меню. Он разворачивает нам XML разметку с описанием компонентов меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Метод получения класса-надстройки для работы с меню
        MenuInflater inflater = getMenuInflater();

        //Разворачиваем меню из menu.xml
        inflater.inflate(R.menu.menu, menu);
        // The items from R.menu.menu are added to the menu before delegating to the superclass,
        // whose return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    //Так как у нас есть несколько компонентов меню, то нам нужно проверять на каком компоненте мы щелкнули
    //Вызывается когда мы выбираем отдельный компонент меню
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        //Создаем переменную для хранения идентификатора компонента
        int itemId = item.getItemId();

        //Сравниваем id
        if(itemId == R.id.run_to_Theme_Activity) {

//Определяем какая тема используется и переключаем на другую

            settings.contains(PREF_NAME);
            // Toggle: "White" becomes "Black" and "Black" becomes "White". Each branch clears the
            // whole preferences file before writing, so any other keys stored in "Account" are
            // lost on every switch.
            String idTheme = settings.getString(PREF_NAME, "Green");
            if (idTheme.equals("White")) {
                Log.d("", "Изменение темы на Black, старая тема " + idTheme);

                SharedPreferences.Editor editor = settings.edit();
                editor.clear(); //Очистить все данные
                editor.putString(PREF_NAME, "Black"); //Записать ключ со значением

                editor.apply(); //Сохранить

                Log.d("", "Установлена тема Black");
                Log.d("", "Перезапуск системы");
                // recreate() rebuilds the activity, so onCreate reads the new value and applies
                // the matching style before the layout is inflated.
                recreate();
            }else if(idTheme.equals("Black")){
                Log.d("", "Изменение темы на White, старая тема " + idTheme);

                SharedPreferences.Editor editor = settings.edit();
                editor.clear(); //Очистить все данные
                editor.putString(PREF_NAME, "White"); //Записать ключ со значением

                editor.apply(); //Сохранить

                Log.d("", "Установлена тема White");
                Log.d("", "Перезапуск системы");
                recreate();
            }else{
                // Reached when the key is missing or holds another value, for example when
                // getString returns the "Green" default; "White" is then written and the screen
                // rebuilt, as on first launch.
                Log.d("","При смене темы что-то пошло не так");
                Log.d("", "Записываем в SharedPreferences по умолчанию White");

                SharedPreferences.Editor editor = settings.edit();
                editor.clear(); //Очистить все данные
                editor.putString(PREF_NAME, "White"); //Записать ключ со значением

                editor.apply(); //Сохранить

                Log.d("", "Запись по умолчанию завершена");
                Log.d("", "Перезапуск системы");
                recreate();
            }

            //Данный метод возвращает true, если нам удалось обработать событие самостоятельно, возвращаем true
            return true;
        }
        else if(itemId == R.id.run_to_Main_Activity){

            // Opens a fresh copy of this screen on top of the current one. onStop() is called here
            // as a plain method call, which does not finish this activity, so the old instance
            // stays below the new one.
            Intent intent = new Intent(MainActivity.this, MainActivity.class);

            onStop();

            startActivity(intent);//Запускаем

            //Данный метод возвращает true, если нам удалось обработать событие самостоятельно, возвращаем true
            return true;
        }
        else if(itemId == R.id.run_to_favorite) {

            // Same pattern for the favourites screen: FavoriteActivity is started on top of this
            // one, which is left open underneath.
            Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
            onStop();
            startActivity(intent);
            return true;
        }
        //Иначе передаем обработку родителю
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when the user comes back to this screen from another activity; recreate() rebuilds it
     * so that onCreate reads the stored theme again and applies any change saved since the screen
     * was first built.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("","Сработал onRestart");
        recreate();
    }
}
