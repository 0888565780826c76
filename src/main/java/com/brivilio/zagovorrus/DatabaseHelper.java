package com.brivilio.zagovorrus;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt database in assets and copies it into the app's databases folder. onCreate is
 * empty because the tables come from that file.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = ""; // путь к БД

    private static final String DB_NAME = "conspiracy_rus.db"; // название файла БД

    /**
     * Raising this makes onUpgrade set mNeedUpdate. The file is replaced only when updateDataBase
     * is later called on the same instance.
     */
    private static final int DB_VERSION = 7; // версия БД

    private final Context mContext;
    private boolean mNeedUpdate = false;

    private SQLiteDatabase mDataBase;

    DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION); // конструктор БД

        // Set on every construction, before copyDataBase needs it.
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/"; // задаётся путь к БД
        mContext = context;
        copyDataBase(); // создание файла БД если его там нет (проверка и запись если что)
        this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ничего не делаем, БД копируется из assets методом copyDataBase()
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only sets a flag. Replacing the file happens in updateDataBase.
        if (oldVersion < newVersion)  // тут проверка требуемой версии (которую задали в конструкторе) и текущей
            mNeedUpdate = true; // значит нужно обновить БД на телефоне методом updateDataBase()
    }

    /**
     * Does nothing unless onUpgrade has run on this instance.
     */
    void updateDataBase() throws IOException {
        if (mNeedUpdate) { // проверка сверху
            File dbFile = new File(DB_PATH + DB_NAME);
            if (dbFile.exists())
                dbFile.delete();

            copyDataBase();
            mNeedUpdate = false;
        }
    }

    private boolean checkDataBase() { // простая проверка на существование БД
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    private void copyDataBase() {
        if (!checkDataBase()) { //если БД нет, то создаем (скопируем ее насильно), но перед этим выполняем getReadableDatabase
            // Opening first creates the databases directory, which FileOutputStream needs. close
            // releases the handle before the file is overwritten.
            this.getReadableDatabase();
            this.close();

            try {
                copyDBFile(); //тут и копируем программно нашу БД в каталог Android телефона методами ввода/вывода
            } catch (IOException mIOException) {
                // A failed copy surfaces as an Error rather than a checked exception.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDBFile() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME); // файл БД из assets
        OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME); // (создание) пустой выходящий файл в каталоге БД приложения
        byte[] mBuffer = new byte[1024];
        int mLength;
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
        while ((mLength = mInput.read(mBuffer)) > 0) // считывание от 0 до конца и одновременно запись - это как раз и записывает файл в каталог
            mOutput.write(mBuffer, 0, mLength);

        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public boolean openDataBase() throws SQLException { // открытие БД
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {  // закрытие БД
        // mDataBase is only set by openDataBase, so it may still be null here.
        if (mDataBase != null)
            mDataBase.close();

        super.close();
    }

}
