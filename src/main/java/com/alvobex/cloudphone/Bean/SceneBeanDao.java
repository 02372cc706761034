/*
 * Maps SceneBean to the SCENE_BEAN table. createTable and dropTable issue the DDL, bindValues
 * copies fields into statement slots 1 to 16, and readKey and readEntity copy cursor columns back
 * starting at a given offset. Properties ties each field to its column index and name for query
 * building. Property ordinals, DDL column order, bind positions and cursor offsets must stay
 * aligned, with bind position equal to ordinal plus one. The two bindValues overloads do identical
 * work for the Database wrapper and for raw SQLiteStatement, so a change to one must be made in
 * the other.
 */
package com.alvobex.cloudphone.Bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SceneBeanDao extends AbstractDao<SceneBean, Long> {

    public static final String TABLENAME = "SCENE_BEAN";

    /**
     * Properties of entity SceneBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are the ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the cursor offset readEntity uses, and the key column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SceneID = new Property(1, String.class, "sceneID", false, "SCENE_ID");
        /**
         * Declared as primitive boolean, matching the NOT NULL integer column.
         */
        public final static Property IsRGB = new Property(2, boolean.class, "isRGB", false, "IS_RGB");
        public final static Property SceneName = new Property(3, String.class, "sceneName", false, "SCENE_NAME");
        public final static Property DevName = new Property(4, String.class, "devName", false, "DEV_NAME");
        public final static Property DevMac = new Property(5, String.class, "devMac", false, "DEV_MAC");
        public final static Property Model = new Property(6, String.class, "model", false, "MODEL");
        public final static Property Power = new Property(7, String.class, "power", false, "POWER");
        public final static Property TDNum = new Property(8, String.class, "TDNum", false, "TDNUM");
        public final static Property LDNum = new Property(9, String.class, "LDNum", false, "LDNUM");
        public final static Property SWNum = new Property(10, String.class, "SWNum", false, "SWNUM");
        public final static Property SXNum = new Property(11, String.class, "SXNum", false, "SXNUM");
        public final static Property SCNum = new Property(12, String.class, "SCNum", false, "SCNUM");
        public final static Property QJNum = new Property(13, String.class, "QJNum", false, "QJNUM");
        public final static Property TimeNum = new Property(14, String.class, "TimeNum", false, "TIME_NUM");
        public final static Property SaveTime = new Property(15, String.class, "saveTime", false, "SAVE_TIME");
    }


    public SceneBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SceneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // onCreate passes false, so a clash with an existing table raises an error instead of
        // being ignored.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. UNIQUE on SCENE_ID still
        // permits several rows whose SCENE_ID is NULL, because SQLite treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCENE_ID\" TEXT UNIQUE ," + // 1: sceneID
                "\"IS_RGB\" INTEGER NOT NULL ," + // 2: isRGB
                "\"SCENE_NAME\" TEXT," + // 3: sceneName
                "\"DEV_NAME\" TEXT," + // 4: devName
                "\"DEV_MAC\" TEXT," + // 5: devMac
                "\"MODEL\" TEXT," + // 6: model
                "\"POWER\" TEXT," + // 7: power
                "\"TDNUM\" TEXT," + // 8: TDNum
                "\"LDNUM\" TEXT," + // 9: LDNum
                "\"SWNUM\" TEXT," + // 10: SWNum
                "\"SXNUM\" TEXT," + // 11: SXNum
                "\"SCNUM\" TEXT," + // 12: SCNum
                "\"QJNUM\" TEXT," + // 13: QJNum
                "\"TIME_NUM\" TEXT," + // 14: TimeNum
                "\"SAVE_TIME\" TEXT);"); // 15: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist succeeds quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SceneBean entity) {
        // Statements are reused, so bindings are cleared first; otherwise a null field would keep
        // the previous entity's value. A null field leaves its slot unbound, which stores NULL.
        // For example, a null sceneName makes slot 4 NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With id null, slot 1 stays NULL and SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String sceneID = entity.getSceneID();
        if (sceneID != null) {
            stmt.bindString(2, sceneID);
        }
        // Bound on every call as 1 or 0 because the column is NOT NULL.
        stmt.bindLong(3, entity.getIsRGB() ? 1L: 0L);
 
        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(4, sceneName);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(5, devName);
        }
 
        String devMac = entity.getDevMac();
        if (devMac != null) {
            stmt.bindString(6, devMac);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }
 
        String power = entity.getPower();
        if (power != null) {
            stmt.bindString(8, power);
        }
 
        String TDNum = entity.getTDNum();
        if (TDNum != null) {
            stmt.bindString(9, TDNum);
        }
 
        String LDNum = entity.getLDNum();
        if (LDNum != null) {
            stmt.bindString(10, LDNum);
        }
 
        String SWNum = entity.getSWNum();
        if (SWNum != null) {
            stmt.bindString(11, SWNum);
        }
 
        String SXNum = entity.getSXNum();
        if (SXNum != null) {
            stmt.bindString(12, SXNum);
        }
 
        String SCNum = entity.getSCNum();
        if (SCNum != null) {
            stmt.bindString(13, SCNum);
        }
 
        String QJNum = entity.getQJNum();
        if (QJNum != null) {
            stmt.bindString(14, QJNum);
        }
 
        String TimeNum = entity.getTimeNum();
        if (TimeNum != null) {
            stmt.bindString(15, TimeNum);
        }
 
        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(16, saveTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SceneBean entity) {
        // Same slot layout and null handling as the Database overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sceneID = entity.getSceneID();
        if (sceneID != null) {
            stmt.bindString(2, sceneID);
        }
        stmt.bindLong(3, entity.getIsRGB() ? 1L: 0L);
 
        String sceneName = entity.getSceneName();
        if (sceneName != null) {
            stmt.bindString(4, sceneName);
        }
 
        String devName = entity.getDevName();
        if (devName != null) {
            stmt.bindString(5, devName);
        }
 
        String devMac = entity.getDevMac();
        if (devMac != null) {
            stmt.bindString(6, devMac);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }
 
        String power = entity.getPower();
        if (power != null) {
            stmt.bindString(8, power);
        }
 
        String TDNum = entity.getTDNum();
        if (TDNum != null) {
            stmt.bindString(9, TDNum);
        }
 
        String LDNum = entity.getLDNum();
        if (LDNum != null) {
            stmt.bindString(10, LDNum);
        }
 
        String SWNum = entity.getSWNum();
        if (SWNum != null) {
            stmt.bindString(11, SWNum);
        }
 
        String SXNum = entity.getSXNum();
        if (SXNum != null) {
            stmt.bindString(12, SXNum);
        }
 
        String SCNum = entity.getSCNum();
        if (SCNum != null) {
            stmt.bindString(13, SCNum);
        }
 
        String QJNum = entity.getQJNum();
        if (QJNum != null) {
            stmt.bindString(14, QJNum);
        }
 
        String TimeNum = entity.getTimeNum();
        if (TimeNum != null) {
            stmt.bindString(15, TimeNum);
        }
 
        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(16, saveTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 relative to the entity's first column is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SceneBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same mapping works
        // when other columns come first. isRGB is read without a null check because its column is
        // NOT NULL, and any non-zero value becomes true.
        SceneBean entity = new SceneBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sceneID
            cursor.getShort(offset + 2) != 0, // isRGB
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sceneName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // devName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // devMac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // model
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // power
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // TDNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // LDNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // SWNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // SXNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // SCNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // QJNum
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // TimeNum
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // saveTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SceneBean entity, int offset) {
        // Refreshes an existing object in place with the same column mapping, overwriting every
        // field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsRGB(cursor.getShort(offset + 2) != 0);
        entity.setSceneName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDevName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDevMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPower(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTDNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLDNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSWNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSXNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSCNum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQJNum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTimeNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSaveTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SceneBean entity, long rowId) {
        // Writes the rowid SQLite returned back into the entity. For example, the first insert
        // into an empty table returns 1, and the bean's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SceneBean entity) {
        // Accepts a null entity and returns null for it. hasKey below dereferences its argument,
        // so it expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SceneBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() and insertOrReplace write over existing rows.
        return true;
    }
    
}
