/*
 * Reads a province, city and town address database from the app's databases directory and maps its
 * rows into Province, City and Town objects. getInstance sets the static dbDirectory on its first
 * call, and openDatabase builds its path from dbDirectory and dbName, so getInstance must run
 * before openDatabase. The query methods take a database that the caller opened, and they close
 * their own cursors but never the database. copyFile writes an input stream to a named file in a
 * given directory. getZoneName builds a display name from a six-character code by taking the
 * province and city codes from the code's prefixes.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdelin.mobile.module.common.widget.wheel.model.City;
import com.ixdelin.mobile.module.common.widget.wheel.model.Province;
import com.ixdelin.mobile.module.common.widget.wheel.model.Town;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressDatabase {

    /**
     * Public and mutable; openDatabase reads it on each call, so a change made before opening
     * switches the file.
     */
    public static String dbName = "province.db";
    /**
     * Assigned only in the constructor, so it stays null until the first getInstance call.
     */
    public static String dbDirectory;
    private static AddressDatabase instance;

    private AddressDatabase(Context context) {
        // The path comes from the package name; the context is used only here and is not kept.
        dbDirectory = "/data/data/" + context.getPackageName() + "/databases/";
    }

    /**
     * Lazy singleton without synchronization; after the first call the context argument is
     * ignored.
     */
    public static AddressDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AddressDatabase(context);
        }
        return instance;
    }

    /**
     * 打开 dbDirectory 下的 dbName 数据库
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase database;
        // openOrCreateDatabase creates an empty database when the file is absent, rather than
        // failing at this point.
        database = SQLiteDatabase.openOrCreateDatabase(dbDirectory + dbName, null);
        return database;
    }

    /**
     * 查询出所有的Province
     */
    public List<Province> queryProvinces(SQLiteDatabase db) {
        List<Province> provinces = new ArrayList<>();
        // The list follows the order of the id column.
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_province ORDER BY id", null);
        // The returned list is empty, never null, when there are no rows. Each cursor is closed
        // once read.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Province province = new Province();
                // Every field is read with getString, whatever the column's stored type.
                province.id = cursor.getString(cursor.getColumnIndex("id"));
                province.name = cursor.getString(cursor.getColumnIndex("name"));
                province.code = cursor.getString(cursor.getColumnIndex("code"));
                provinces.add(province);
            }
        }
        if (cursor != null) cursor.close();
        return provinces;
    }

    /**
     * 根据省份code返回Cities
     */
    public List<City> queryCities(SQLiteDatabase db, String provinceCode) {
        List<City> cities = new ArrayList<>();
        // The province code is bound as a query argument; a city belongs to a province through its
        // provinceCode column.
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_city WHERE provinceCode=? ORDER BY id", new String[]{provinceCode});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.id = cursor.getString(cursor.getColumnIndex("id"));
                city.name = cursor.getString(cursor.getColumnIndex("name"));
                city.code = cursor.getString(cursor.getColumnIndex("code"));
                cities.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cities;
    }

    /**
     * 把输入流复制到 outDir 目录下的 name 文件中
     */
    public void copyFile(InputStream in, String name, String outDir) {
        int bytesRead = 0;
        // The target path is outDir, the platform separator, then name.
        File outFile = new File(outDir + File.separator + name);
        FileOutputStream out = null;

        try {

            File dir = new File(outDir);
            if (!dir.exists()) {
                // mkdir creates only the last directory level.
                dir.mkdir();
            }

            if (outFile.exists()) {
                // An existing file is replaced, never appended to.
                outFile.delete();
                outFile.createNewFile();
            }

            //获取目标文件的输出流
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[2048];

            while ((bytesRead = in.read(buffer)) != -1) {
                // The last read may fill only part of the buffer, so only bytesRead bytes are
                // written.
                out.write(buffer, 0, bytesRead);
            }

        } catch (Exception e) {
            System.out.println("复制文件操作出错");
            e.printStackTrace();
            // A partial copy is removed, so that the next start copies the file again.
            outFile.delete();
        } finally {
            try {
                // The input stream is closed here as well, so the caller must not use it after
                // this call.
                in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询所有的City
     */
    public List<City> queryAllCities(SQLiteDatabase db) {
        List<City> cities = new ArrayList<>();
        // No filter and no ORDER BY, so rows come in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_city", new String[]{});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.id = cursor.getString(cursor.getColumnIndex("id"));
                city.name = cursor.getString(cursor.getColumnIndex("name"));
                city.code = cursor.getString(cursor.getColumnIndex("code"));
                cities.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cities;
    }

    /**
     * 根据城市code返回Towns
     */
    public List<Town> queryTowns(SQLiteDatabase db, String cityCode) {
        List<Town> towns = new ArrayList<>();
        // Towns are matched to a city through the cityCode column and ordered by id.
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_town WHERE cityCode=? ORDER BY id ", new String[]{cityCode});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Town town = new Town();
                town.id = cursor.getString(cursor.getColumnIndex("id"));
                town.name = cursor.getString(cursor.getColumnIndex("name"));
                town.code = cursor.getString(cursor.getColumnIndex("code"));
                towns.add(town);
            }
        }
        if (cursor != null) cursor.close();
        return towns;
    }

    /**
     * 根据zone的code返回中文名,没查到数据默认显示 ""
     */
    public String getZoneName(SQLiteDatabase db, String zoneCode) {
        ToastUtils.log("getZone code : " + zoneCode);

        String zoneName = "";
        // Codes shorter than six characters return "" without any query; a null code throws a
        // NullPointerException at length().
        if (zoneCode.length() < 6) {
            return zoneName;
        } else {
            // Example: "330106" gives province code "330000", city code "330100", and the full
            // code is looked up as the town.
            String provinceCode = zoneCode.substring(0, 2) + "0000";
            String cityCode = zoneCode.substring(0, 4) + "00";
            Cursor provinceCursor = db.rawQuery("SELECT * FROM t_address_province WHERE code=? ORDER BY id ", new String[]{provinceCode});
            Cursor cityCursor = db.rawQuery("SELECT * FROM t_address_city WHERE code=? ORDER BY id ", new String[]{cityCode});
            Cursor townCursor = db.rawQuery("SELECT * FROM t_address_town WHERE code=? ORDER BY id ", new String[]{zoneCode});
            String provinceName = "";
            String cityName = "";
            String townName = "";
            // Each level adds its name only when its row exists; a missing level is skipped and
            // the rest still go ahead.
            if (provinceCursor != null && provinceCursor.getCount() > 0) {
                provinceCursor.moveToFirst();
                provinceName = provinceCursor.getString(provinceCursor.getColumnIndex("name"));
                zoneName = provinceName;
            }
            if (cityCursor != null && cityCursor.getCount() > 0) {
                cityCursor.moveToFirst();
                cityName = cityCursor.getString(cityCursor.getColumnIndex("name"));
                // The city name is added only when it neither equals nor contains the province
                // name, so a city named like its province is not shown twice.
                if (cityName != null && !cityName.equals(provinceName) && !cityName.contains(provinceName)) {
                    zoneName += cityName;
                }
            }
            if (townCursor != null && townCursor.getCount() > 0) {
                townCursor.moveToFirst();
                townName = townCursor.getString(townCursor.getColumnIndex("name"));
                // The town name is checked only for equality with the other two names, not for
                // containment.
                if (townName != null && !townName.equals(cityName) && !townName.equals(provinceName)) {
                    zoneName += townName;
                }
            }
            // All three cursors are closed only after every read is done.
            if (provinceCursor != null) provinceCursor.close();
            if (cityCursor != null) cityCursor.close();
            if (townCursor != null) townCursor.close();
            return zoneName;
        }
    }
}
