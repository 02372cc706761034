/*
 * Singleton wrapper around SceneBeanDao that adds, updates, deletes and looks up scenes by sceneID
 * or by device MAC. initDbHelp must run before anything else, as MyApp.init does; until then the
 * DAO is null and every other method fails. The database file is opened through DevOpenHelper, so
 * its rows are dropped whenever the schema version changes.
 */
package com.alvobex.cloudphone.Bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneBeanSqlUtil {

    private static final SceneBeanSqlUtil ourInstance = new SceneBeanSqlUtil();

    public static SceneBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private SceneBeanSqlUtil() {
    }

    /**
     * Null until initDbHelp runs; a second call replaces it with a DAO from a new session.
     */
    private SceneBeanDao mSceneBeanDao;

    public void initDbHelp(Context context) {

        // A null cursor factory makes SQLite use its default cursors.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,"SceneBean-db",null);

        SQLiteDatabase db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);

        DaoSession session = daoMaster.newSession();

        mSceneBeanDao = session.getSceneBeanDao();

    }

    public void add(SceneBean info){

        // Replaces on a conflict in either the primary key or the unique SCENE_ID, then writes the
        // row id back into info.
        mSceneBeanDao.insertOrReplace(info);

    }

    public void update(SceneBean info){

        // Matches the row by id, so info must already carry the key assigned on insert.
        mSceneBeanDao.update(info);

    }

    public void delByID(String sceneID) {
        // A null sceneID is turned into an empty string. The query then matches only rows whose
        // SCENE_ID is "", never rows where it is NULL, since SQL equality does not match NULL.
        if (sceneID == null) {
            sceneID = "";
        }

        List<SceneBean> sceneList = (List<SceneBean>) mSceneBeanDao.queryBuilder().where(SceneBeanDao.Properties.SceneID.eq(sceneID)).list();

        if (sceneList.size() > 0) {
            // All matches are deleted in one transaction. An empty result skips the call.
            mSceneBeanDao.deleteInTx(sceneList);
        }
    }

    /**
     * 删除所有场景
     */
    public void delAll() {
        try {
            // Loads every row and deletes them in one transaction. Any exception is printed, and
            // the table is left as it was.
            List<SceneBean> beanList = mSceneBeanDao.queryBuilder().build().list();
            mSceneBeanDao.deleteInTx(beanList);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a null id or when nothing matches. Because SCENE_ID is unique, at most one
     * row can match, so taking the first is exact.
     */
    public SceneBean searchByActionID(String sceneID) {
        if (sceneID == null) {
            return null;
        }

        List<SceneBean> sceneList = (List<SceneBean>) mSceneBeanDao.queryBuilder().where(SceneBeanDao.Properties.SceneID.eq(sceneID)).list();
        if (sceneList.size() > 0) {
            return sceneList.get(0);
        }

        return null;
    }

    /**
     * 根据设备mac找到对应的场景列表
     */
    public List<SceneBean> searchAll(String devMac) {
        // A null or empty MAC returns a new empty list without querying.
        if (TextUtils.isEmpty(devMac)) {
            return new ArrayList<SceneBean>();
        }
        // Ordering is by SCENE_ID as text, so "10" sorts before "9".
        List<SceneBean> sceneBeanList = mSceneBeanDao.queryBuilder().where(SceneBeanDao.Properties.DevMac.eq(devMac)).orderAsc(SceneBeanDao.Properties.SceneID).build().list();
        if (sceneBeanList == null) {
            sceneBeanList = new ArrayList<>();
        }

        return sceneBeanList;
    }




}
