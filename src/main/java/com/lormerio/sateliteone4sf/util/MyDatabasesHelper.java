/*
 * Copies a bundled SQLite database from the app's raw resources into the databases directory
 * whenever any of three preference flags is unset, then opens it and reads and edits two tables:
 * satellite parameters and transponders. getSateListFromDB builds the satellite list and records,
 * in the mSatIndex fields, the list positions of satellites at certain sat_longitude values.
 * getTsListBySateNode compares its curSatePosition argument against those positions to record
 * where specific transponders fall in its returned list, so getSateListFromDB must run first for
 * the same list. The edit, add, lookup and delete methods work on single rows by db_id and share
 * the one connection opened in the constructor.
 */
package com.lormerio.sateliteone4sf.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Suppresses the lint warning about a hard-coded /data/data path, which APK_Databases_PATH holds
 * until the constructor replaces it.
 */
@SuppressLint("SdCardPath")
public class MyDatabasesHelper {

    private static final String TAG = MyDatabasesHelper.class.getSimpleName();

    /**
     * Table names used by every query below; TABLE_SAT rows are keyed by db_id, and TABLE_TS rows
     * point back to them through db_sat_para_id.
     */
    public static final String TABLE_SAT = "sat_para_table";
    public static final String TABLE_TS = "ts_table";

    /**
     * The same name is used for the copy target in copyFile and for the database handed to
     * DatabaseHelper, so both refer to one file name.
     */
    private static final String APK_DATABASE_IMPORT_NAME = "builtin.db";
    private String APK_Databases_PATH = "/data/data/com.lormerio.sateliteone4sf/databases";
    private SQLiteDatabase mOpenOrCreateDatabase;
    private Context mContext;

    /**
     * Preference keys; these two and "load_database" must all be true for the constructor to skip
     * the copy.
     */
    private static final String UPDATE_DB = "aa";
    private static final String UPDATE_DB_two = "bb";

    public static final int LNB_TYPE_ITEM_NORMAL = 0;
    public static final int LNB_TYPE_ITEM_CUSTOM = 1;

    int ii;

    public MyDatabasesHelper(Context context) {
        this.mContext = context;
        // Follows the real data directory rather than the fixed default. For example, a files dir
        // of ".../com.lormerio.sateliteone4sf/files" gives ".../com.lormerio.sateliteone4sf/databases".
        APK_Databases_PATH = mContext.getFilesDir().getParent() + "/databases";
        // Any one unset flag triggers a fresh copy, which replaces the existing database file and
        // any edits stored in it.
        if (!MySharePre.getSharePreBoolean("load_database", false)
                || !MySharePre.getSharePreBoolean(UPDATE_DB, false)
                || !MySharePre.getSharePreBoolean(UPDATE_DB_two, false)) {
            InputStream assets = mContext.getResources().openRawResource(R.raw.builtin);
            // Called before the three flags below are written, so they are set after it has run.
            // A failed copy leaves them unset, so the next start copies again.
            MySharePre.clearAll(true);
            if (copyFile(assets)) {
                MySharePre.setSharePreBoolean(UPDATE_DB, true);
                MySharePre.setSharePreBoolean(UPDATE_DB_two, true);
                MySharePre.setSharePreBoolean("load_database", true);
            }
        }

        // Opened after the copy step, so when a copy ran, this open sees the newly written file.
        mOpenOrCreateDatabase = new DatabaseHelper(context, APK_DATABASE_IMPORT_NAME, null, 3).getWritableDatabase();
    }

    /**
     * Returns the connection shared with this helper; closing it would make every later call here
     * fail.
     */
    public SQLiteDatabase getWritableDatabase() {
        return mOpenOrCreateDatabase;
    }

    /**
     * Logs the table names through exportData first, then counts all rows of TABLE_SAT; -1 is
     * returned only when the query yields no cursor.
     */
    public int getCount(){
        exportData();

        Cursor cursor = mOpenOrCreateDatabase.query(TABLE_SAT, null, null,
                null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Writes nothing out; it only logs the name of each entry in sqlite_master, which lists
     * tables, indexes and similar objects.
     */
    public void exportData() {

        Cursor cursorTable = this.mOpenOrCreateDatabase.rawQuery(
                "SELECT * FROM sqlite_master", new String[0]);
        // The loop ends once the position reaches the row count, so an empty master table skips
        // the body entirely.
        for (cursorTable.moveToFirst(); cursorTable.getPosition() < cursorTable
                .getCount(); cursorTable.moveToNext()) {
            String tableName = cursorTable.getString(cursorTable
                    .getColumnIndex("name"));

            Log.e(TAG, "---------------------tableName = " + tableName );
        }
        cursorTable.close();

    }

    /**
     * write db file to /data/data/packagename/databases
     * @param input resource db file
     * @return true on success
     */
    private boolean copyFile(InputStream input ) {
        Log.i(TAG, "copyFile filePath = ");
        FileOutputStream fos = null;
        try {
            // The buffer is sized from available() before any read, and the loop below fills
            // exactly that many bytes.
            int length = input.available();
            File dbFile = mContext.getDatabasePath(APK_DATABASE_IMPORT_NAME);
            Log.i(TAG, "fileName: "  + dbFile.getAbsolutePath());
            Log.i(TAG, "fileName1 getFilesDir: "  + mContext.getFilesDir().getParent());
            // mkdir creates only the last directory level, so the parent data directory must
            // already exist for it to succeed.
            File fileDir = new File(APK_Databases_PATH);
            if (!fileDir.exists()) {
                fileDir.mkdir();
                Log.e(TAG, "copyFile filePath = file0000000" );
            } else {
                Log.e(TAG, "copyFile filePath = file1111111111111" );
            }
            // An existing file is deleted and recreated empty, so the append-mode stream below
            // starts at offset zero and nothing of the old database remains.
            if(!dbFile.exists()){
                boolean createOk = dbFile.createNewFile();
                Log.e(TAG, "copyFile filePath = 1111111111111" + createOk );
            } else {
                dbFile.delete();
                dbFile.createNewFile();
                Log.e(TAG, "copyFile filePath = 2222222222222" );
            }
            fos = new FileOutputStream(dbFile,true);

            byte[] temp = new byte[length];

            int i = 0;
            int size = length;
            // read may return fewer bytes than asked, so i advances by each return value until
            // size bytes are buffered; reads of 4096 and then 904 fill a 5000-byte buffer in two
            // passes.
            while(i<size){
                i += input.read(temp, i, size-i);
                Log.i(TAG, "reading.......");
            }
            fos.write(temp,0,length);
            fos.flush();
            // Streams close here on success; the finally block closes them again and also handles
            // the failure path, where the method returns false.
            input.close();
            fos.close();
            Log.i(TAG, "save end");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when no IOException was thrown; by then the finally block has closed both
        // streams.
        return true;
    }

    /**
     * Same copy as the stream version, but reads from a file path and names the target after its
     * last segment: "/sdcard/x/my.db" writes my.db into the databases directory, and a path
     * without "/" is used whole because lastIndexOf gives -1 and +1 makes 0. It does not create
     * the databases directory first.
     */
    private boolean copyFile(String filePath ){
        Log.i(TAG, "copyFile filePath = " + filePath);
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            input = new FileInputStream(filePath);
            int length = input.available();
            File dbFile = mContext.getDatabasePath(filePath.substring(filePath.lastIndexOf("/")+1));
            Log.i(TAG, "fileName: "  + dbFile.getAbsolutePath());
            if(!dbFile.exists()){
                dbFile.createNewFile();
            }else{
                dbFile.delete();
                dbFile.createNewFile();
            }
            fos = new FileOutputStream(dbFile,true);

            byte[] temp = new byte[length];
            int i = 0;
            int size = length;
            while(i<size){
                i += input.read(temp, i, size-i);
                Log.i(TAG, "reading.......");
            }
            fos.write(temp,0,length);
            fos.flush();
            input.close();
            fos.close();
            Log.i(TAG, "save end");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public List<DbSatEntity> getSateListFromDB(int curPosition) {
        // Builds one DbSatEntity per TABLE_SAT row in cursor order and returns null, not an empty
        // list, when there is no cursor or no row. It also resets and refills the mSatIndex fields
        // and mSateSelectedTotalNum, and appends selected rows' positions to mSatIndexs.
        Log.i(TAG, "getSateListFromDB: enter");
        DbSatEntity satEntity;
        List<DbSatEntity> list = null;
        int total;
        String selection = null;
        Cursor cursor = null;
        // Reset so a longitude absent from this read leaves its index at -1 instead of a position
        // from an earlier list.
        mSatIndex10W = -1;
        mSatIndex90E = -1;
        mSatIndex130E = -1;
        mSatIndex192E = -1;
        mSatIndex253E = -1;
        mSatIndex282E = -1;
        // Positions 1 to 18 each yield a non-empty selection; only 0 and values outside 0 to 18
        // leave it null.
        switch (curPosition) {
            case 0:
                selection = null;
                Log.i(TAG, "show all sat");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                StringBuilder sb = new StringBuilder();
                sb.append("sat_longitude")
                        .append(" = ")
                        .append(282)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(130)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(192)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(235);
                selection = sb.toString();
                break;
            case 8:
                StringBuilder mSb = new StringBuilder();
                mSb.append("sat_longitude")
                        .append(" = ")
                        .append(90)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(130)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(192)
                        .append(" or ")
                        .append("sat_longitude")
                        .append(" = ")
                        .append(235);
                selection = mSb.toString();
                break;
            case 11:
                StringBuilder sb1 = new StringBuilder();
                sb1.append("sat_longitude")
                        .append(" = ")
                        .append(-10)
                        .append(" and lof_hi=")
                        .append(10600);
                selection = sb1.toString();
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                selection = "sat_longitude" + " = "
                        + 130;
                break;
            case 17:
                selection = "sat_longitude" + " = "
                        + 235;
                break;
            case 18:
                selection = "sat_longitude" + " = "
                        + 192;
                break;
        }
        Log.i(TAG, "getSateListFromDB: select: " + selection);
        mSateSelectedTotalNum = 0;
        try {
            // Every row is read regardless of selection; selection only matters near the end of
            // the loop body.
            cursor = mOpenOrCreateDatabase.query(TABLE_SAT, null, null,
                    null, null, null, null);
            Log.e(TAG,"----------------- = cur");
            if (null == cursor) {
                return list;
            }
            total = cursor.getCount();
            Log.e(TAG,"----------------- = n = " + total);
            if (total <= 0) {
                return list;
            }
            cursor.moveToFirst();
            // i counts rows read so far, so it equals list.size() before the add and is the row's
            // position in the returned list.
            int i = 0;
            while (!cursor.isAfterLast()) {

                satEntity = new DbSatEntity();
                if (null == list) {
                    list = new ArrayList<>();
                }
                satEntity.setDbId(cursor.getInt(cursor.getColumnIndex("db_id")));
                satEntity.setFlags(0);
                satEntity.setPositionNumber(cursor.getInt(cursor
                        .getColumnIndex("pos_num")));
                String name = cursor.getString(cursor
                        .getColumnIndex("sat_name"));
                if (!TextUtils.isEmpty(name) && !name.equals("")) {
                    // Skip leading control characters in the stored name
                    byte[] byteNames = name.getBytes();
                    // nameStart counts leading bytes below 0x20: for bytes 0x01 0x02 'S' 'a' 't'
                    // it ends at 2 and the name becomes "Sat". Bytes of 0x80 and above stop the
                    // scan because the & 0xFF mask keeps them unsigned.
                    int nameStart = 0;
                    for (int j = 0; j < byteNames.length; j++) {
                        if ((byteNames[j] & 0xFF) < 0x20) {
                            nameStart++;
                        } else {
                            break;
                        }
                    }
                    name = new String(byteNames, nameStart, byteNames.length - nameStart);
                }
                satEntity.setName(name);
                // A selected value of 0 means not selected; any other value marks the entity,
                // records its position in mSatIndexs and increments mSateSelectedTotalNum.
                if (cursor.getInt(cursor
                        .getColumnIndex("selected")) == 0) {
                    satEntity.setSelectedFlag(false);
                } else {
                    satEntity.setSelectedFlag(true);
                    mSatIndexs.add(i);
                    mSateSelectedTotalNum += 1;
                }
                i++;
                satEntity.setLnbNo(cursor.getInt(cursor
                        .getColumnIndex("lnb_num")));
                int lofLo = cursor.getInt(cursor
                        .getColumnIndex("lof_lo"));
                satEntity.setLoLOF(lofLo);
                int lofHi = cursor.getInt(cursor
                        .getColumnIndex("lof_hi"));
                satEntity.setHiLOF(lofHi);
                if (UtilsInstallation.checkLnbType(lofLo, lofHi)) {
                    satEntity.setLNBType(LNB_TYPE_ITEM_NORMAL);
                } else {
                    satEntity.setLNBType(LNB_TYPE_ITEM_CUSTOM);
                }
                satEntity.setLofThreshold(cursor.getInt(cursor
                        .getColumnIndex("lof_threshold")));
                satEntity.setLNBPwrOnOff(cursor.getInt(cursor
                        .getColumnIndex("voltage")));
                satEntity.set22KOnOff(cursor.getInt(cursor
                        .getColumnIndex("signal_22khz")));
                satEntity.setToneburstType(cursor.getInt(cursor
                        .getColumnIndex("tone_burst")));
                satEntity.setSwtPort(cursor.getInt(cursor
                        .getColumnIndex("diseqc_mode")));
                satEntity.setLnbConfig10(cursor.getInt(cursor
                        .getColumnIndex("committed_cmd")));
                int uncommittedCmd = cursor.getInt(cursor
                        .getColumnIndex("uncommitted_cmd"));
                // An uncommitted_cmd of 11700 is stored in the entity as 0; every other value
                // passes through unchanged.
                satEntity.setLnbConfig11(uncommittedCmd == 11700 ? 0
                        : uncommittedCmd);
                satEntity.setMotMode(0x00);
                satEntity.setMotoNo(cursor.getInt(cursor
                        .getColumnIndex("motor_num")));
                satEntity.setFastDiseqc(cursor.getInt(cursor
                        .getColumnIndex("fast_diseqc")));
                satEntity.setDiseqcRepeat(cursor.getInt(cursor
                        .getColumnIndex("sequence_repeat")));
                satEntity.setDiseqcSequence(cursor.getInt(cursor
                        .getColumnIndex("cmd_order")));
                satEntity.setLongitude(cursor.getDouble(cursor
                        .getColumnIndex("longitude")));
                satEntity.setLatitude(cursor.getDouble(cursor
                        .getColumnIndex("latitude")));
                int val = cursor.getInt(cursor
                        .getColumnIndex("sat_longitude"));
                satEntity.setSatLongitude(val);
                satEntity.setPosition(val);
                // list.size() is read before the add below, so it is this entity's index in the
                // returned list; when two rows share a longitude, the later row's index is kept.
                if (val == 130) {
                    mSatIndex130E = list.size();
                } else if (val == 192) {
                    mSatIndex192E = list.size();
                } else if (val == 235) {
                    mSatIndex253E = list.size();
                } else if (val == 282) {
                    mSatIndex282E = list.size();
                } else if (val == 90) {
                    mSatIndex90E = list.size();
                } else if (val == -10) {
                    mSatIndex10W = list.size();
                }
                // A non-null selection, i.e. curPosition 1 to 18, marks every entity selected,
                // overriding the column read above, while mSateSelectedTotalNum still counts only
                // rows whose column was non-zero.
                if (!TextUtils.isEmpty(selection)) {
                    satEntity.setSelectedFlag(true);
                }
                list.add(satEntity);
                cursor.moveToNext();
            }
        } finally {
            // Closes the cursor even when a column lookup throws, so the exception propagates
            // after the cursor is released.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    private int mCurSatePos;
    /**
     * Index of the first transponder with db_id 0 seen while this is still -1; once set, later
     * calls leave it unchanged.
     */
    public int mCurTpPos = -1;
    /**
     * Positions, within the list returned by getTsListBySateNode, of transponders matched there;
     * each is written only on a match and never reset, so it keeps its last value until another
     * match.
     */
    private int mIndex192E;
    private int mIndex130E;
    private int mIndex282E;
    private int mIndexNC;
    private int mIndexOrangePL;
    private int mIndexPolsat;
    private int mIndexSmart;
    private int mIndexTnkhd;
    private int mIndex90E;
    private int mIndexTnt;
    private int mIndexSkylink;
    private int mIndex235E;
    private int mIndexNordig;
    /**
     * Positions in the last satellite list of the entries whose sat_longitude was -10, 90, 130,
     * 192, 235 and 282 in field order, with mSatIndex253E holding 235, or -1 when absent.
     */
    private int mSatIndex10W = -1;
    private int mSatIndex90E = -1;
    private int mSatIndex130E = -1;
    private int mSatIndex192E = -1;
    private int mSatIndex253E = -1;
    private int mSatIndex282E = -1;
    /**
     * Number of rows whose selected column was non-zero in the last getSateListFromDB call.
     */
    private int mSateSelectedTotalNum;
    /**
     * Positions of selected rows; getSateListFromDB appends on each call, so entries from every
     * call accumulate.
     */
    private LinkedList<Integer> mSatIndexs = new LinkedList<Integer>();

    public List<DbTransponderEntity> getTsListBySateNode(DbSatEntity item, int curSatePosition) {
        // Returns the item's cached transponder list when present; otherwise queries TABLE_TS for
        // rows whose db_sat_para_id equals the item's db_id, caches the built list on the item and
        // returns it. With no matching rows nothing is cached and null is returned, so the next
        // call queries again. curSatePosition must be the item's index in the last satellite list
        // for the index fields to be set.
        Log.i(TAG, "getTsListBySateNode&");
        Cursor cursor = null;
        if (item.transponder == null) {
            try {
                int satParaId = item.getDbId();
                cursor = mOpenOrCreateDatabase.query(MyDatabasesHelper.TABLE_TS, null,
                        "db_sat_para_id = ?",
                        new String[]{String.valueOf(satParaId)}, null,
                        null, null);
                if (null != cursor && cursor.getCount() > 0) {
                    List<DbTransponderEntity> mTpList = new ArrayList<DbTransponderEntity>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DbTransponderEntity mTsEntity = new DbTransponderEntity();
                        mTsEntity.setSatParaId(cursor.getInt(cursor.getColumnIndex("db_sat_para_id")));
                        int id = cursor.getInt(cursor.getColumnIndex("db_id"));
                        // Only the first db_id 0 row counts, and only while mCurTpPos is still -1
                        // from this call or an earlier one.
                        if (-1 == mCurTpPos && id == 0) {
                            mCurTpPos = mTpList.size();
                            Log.i(TAG, "getTsListBySateNode: db_id:" + id + "; tpPosition: "
                                    + mCurSatePos + "; curTsID: " + 0 + " is equals");
                        }
                        mTsEntity.setDbId(id);
                        mTsEntity.setTsId(cursor.getInt(cursor.getColumnIndex("ts_id")));
                        mTsEntity.setNetworkId(cursor.getInt(cursor.getColumnIndex("network_id")));
                        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
                        mTsEntity.setFrequency(freq);
                        int pol = cursor.getInt(cursor.getColumnIndex("polar"));
                        // Polarization values 0 and 1 are swapped between database and entity
                        if (pol == 0) {
                            pol = 1;
                        } else if (pol == 1) {
                            pol = 0;
                        }
                        // Values other than 0 and 1 are stored unchanged; the checks below use the
                        // swapped value, so pol 1 there means a database value of 0.
                        mTsEntity.setPolarization(pol);
                        int symb = cursor.getInt(cursor.getColumnIndex("symb"));
                        mTsEntity.setSymbol(symb);

                        // Each match records mTpList.size() before the add, which is the
                        // transponder's index. With the 130 satellite at list position 3 and
                        // curSatePosition 3, a row with symb 27500000, freq 11054000 and database
                        // polar 1 (entity 0) sets mIndex130E.
                        if (27500000 == symb) {
                            switch (freq) {
                                case 10719000:
                                    if (mSatIndex130E == curSatePosition && pol == 1) {
                                        mIndexNC = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexNC position is " + mIndexNC);
                                    }
                                    break;

                                case 10911000:
                                    if (mSatIndex130E == curSatePosition && pol == 1) {
                                        mIndexOrangePL = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexOrangePL position is " + mIndexOrangePL);
                                    }
                                    break;
                                case 11054000:
                                    if (mSatIndex130E == curSatePosition && pol == 0) {
                                        mIndex130E = mTpList.size();
                                    }
                                    break;
                                case 11158000:
                                    if (mSatIndex130E == curSatePosition && pol == 1) {
                                        mIndexPolsat = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexPolsat position is " + mIndexPolsat);
                                    }
                                    break;
                                case 11393000:
                                    if (mSatIndex130E == curSatePosition && pol == 1) {
                                        mIndexSmart = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexSmart position is " + mIndexSmart);
                                    }
                                    break;
                                case 11449000:
                                    if (mSatIndex130E == curSatePosition && pol == 0) {
                                        mIndexTnkhd = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexTnkhd position is " + mIndexTnkhd);
                                    }
                                    break;
                                case 12070000:
                                    // mIndexSkylink and mIndex235E receive the same index under
                                    // the same condition.
                                    if (mSatIndex253E == curSatePosition && pol == 0) {
                                        mIndexSkylink = mTpList.size();
                                        Log.i(TAG, "getTsListBySateNode& mIndexSkylink position is " + mIndexSkylink);
                                    }

                                    if (mSatIndex253E == curSatePosition && pol == 0) {
                                        mIndex235E = mTpList.size();
                                    }
                                    break;
                                case 12074000:
                                    if (mSatIndex90E == curSatePosition && pol == 1) {
                                        mIndex90E = mTpList.size();
                                    }
                                    break;
                                case 12402000:
                                    // Polarization is not checked for this frequency.
                                    if (mSatIndex192E == curSatePosition) {
                                        mIndexTnt = mTpList.size();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (mSatIndex192E == curSatePosition && 22000000 == symb && 12515000 == freq && pol == 0) {
                            mIndex192E = mTpList.size();
                            Log.i(TAG, "getTsListBySateNode& mIndex192E position is " + mIndex192E);
                        } else if (mSatIndex10W == curSatePosition && 24500000 == symb && 11261000 == freq && pol == 0) {
                            mIndexNordig = mTpList.size();
                        } else if (mSatIndex282E == curSatePosition && 22000000 == symb && 10714000 == freq && pol == 1) {
                            mIndex282E = mTpList.size();
                        }
                        mTpList.add(mTsEntity);
                        cursor.moveToNext();
                    }
                    // Cached only when at least one row was read, which is what the null check at
                    // the top relies on.
                    item.transponder = mTpList;
                }
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return item.transponder;
    }

    /**
     * Updates the satellite row with the given db_id.
     *
     * @param index  db_id of the satellite
     * @param values columns to update
     * @return true if at least one row was updated
     */
    public boolean editSateData(int index, ContentValues values) {
        boolean result = false;
        int lines = mOpenOrCreateDatabase.update(MyDatabasesHelper.TABLE_SAT, values, "db_id = ?",
                new String[]{String.valueOf(index)});
        if (lines > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Updates the TABLE_TS row with this db_id and returns the number of rows changed, 0 when none
     * matches.
     */
    public int editTpData(int index, ContentValues values) {
        return mOpenOrCreateDatabase.update(MyDatabasesHelper.TABLE_TS, values, "db_id=?",
                new String[]{String.valueOf(index)});
    }

    public void addTpData(DbSatEntity mSateItem, ContentValues values, DbTransponderEntity mTpEntity, List<DbTransponderEntity> mTpList, List<DbSatEntity> mSateList) {
        // Adds fixed fields to the caller's values in place (parent db_id, ts_id -1, source "3",
        // zeroed signal fields), inserts the row, then appends mTpEntity to mTpList, or to a new
        // list when that is null, and caches the list on mSateItem. The new row's db_id is not set
        // on mTpEntity; getTsId can find it.
        values.put("db_sat_para_id", mSateItem.getDbId());
        values.put("ts_id", -1);
        values.put("src", String.valueOf(3));
        values.put("db_net_id", -1);
        values.put("mod", 0);
        values.put("bw", 0);
        values.put("snr", 0);
        values.put("ber", 0);
        values.put("strength", 0);
        values.put("dvbt_flag", -1);
        mOpenOrCreateDatabase.insert(MyDatabasesHelper.TABLE_TS, null, values);
        if (null != mTpList) {
            mTpList.add(mTpEntity);
            mSateItem.transponder = mTpList;
        } else {
            List<DbTransponderEntity> mTmpTpList = new ArrayList<DbTransponderEntity>();
            mTmpTpList.add(mTpEntity);
            mSateItem.transponder = mTmpTpList;
        }
    }

    // Looks up the db_id of a transponder, or -1 if none matches
    public int getTsId(int satParaId, int freq, int symbolRate, int polar) {
        Cursor c = null;
        int dbId = -1;
        try {
            // The int arguments are joined directly into the selection string; with several
            // matching rows, only the first row's db_id is returned.
            c = mOpenOrCreateDatabase.query(MyDatabasesHelper.TABLE_TS, new String[]{"db_id"},
                    "db_sat_para_id" + "=" + satParaId + " and "
                            + "freq" + "=" + freq + " and "
                            + "symb" + "=" + symbolRate + " and "
                            + "polar" + "=" + polar, null, null, null, null);
            if (null != c && c.moveToFirst()) {
                dbId = c.getInt(0);
            }
        } finally {
            try {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dbId;
    }

    public int deleteTs(int dbId) {
        // Returns the number of rows deleted, 0 when no row has this db_id; transponder lists
        // cached on satellite entities are not changed here.
        return mOpenOrCreateDatabase.delete(MyDatabasesHelper.TABLE_TS, "db_id = " + dbId, null);
    }


}
