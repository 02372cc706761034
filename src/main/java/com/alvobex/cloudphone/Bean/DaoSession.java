/*
 * Holds the single SceneBeanDao, bound to this session's own copy of its config. The entity cache
 * that the identity scope keeps therefore belongs to the session, and clear() empties it.
 */
package com.alvobex.cloudphone.Bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sceneBeanDaoConfig;

    private final SceneBeanDao sceneBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so sessions do not share one entity cache. get() returns null, and
        // this line fails, if DaoMaster has not registered SceneBeanDao.
        sceneBeanDaoConfig = daoConfigMap.get(SceneBeanDao.class).clone();
        sceneBeanDaoConfig.initIdentityScope(type);

        sceneBeanDao = new SceneBeanDao(sceneBeanDaoConfig, this);

        registerDao(com.alvobex.cloudphone.Bean.SceneBean.class, sceneBeanDao);
    }
    
    /**
     * After clearing, later loads build new SceneBean objects from the database rather than
     * returning cached ones.
     */
    public void clear() {
        sceneBeanDaoConfig.clearIdentityScope();
    }

    public SceneBeanDao getSceneBeanDao() {
        return sceneBeanDao;
    }

}
