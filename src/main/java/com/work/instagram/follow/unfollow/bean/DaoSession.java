/*
 * Holds one DAO for each of the four user tables, all sharing the session's database. The
 * constructor clones each DaoConfig from the master's map before giving it an identity scope, so
 * each session gets its own entity cache while the master's configs stay unchanged. It then
 * registers each DAO under its entity class, letting the base session's generic insert, load and
 * delete calls find the right DAO. clear empties those per-session caches.
 */
package com.work.instagram.follow.unfollow.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@link AbstractDaoSession} holding the DAOs of the user tables.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private config copies; clear acts on these, not on the master's map.
     */
    private final DaoConfig fanUsersDaoConfig;
    private final DaoConfig mutualUsersDaoConfig;
    private final DaoConfig unfollowUsersDaoConfig;
    private final DaoConfig ghostUsersDaoConfig;

    private final FanUsersDao fanUsersDao;
    private final MutualUsersDao mutualUsersDao;
    private final UnfollowUsersDao unfollowUsersDao;
    private final GhostUsersDao ghostUsersDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps this session's cache out of the master's template config; an
        // unregistered DAO class gives null from get, and clone then throws.
        fanUsersDaoConfig = daoConfigMap.get(FanUsersDao.class).clone();
        fanUsersDaoConfig.initIdentityScope(type);

        mutualUsersDaoConfig = daoConfigMap.get(MutualUsersDao.class).clone();
        mutualUsersDaoConfig.initIdentityScope(type);

        unfollowUsersDaoConfig = daoConfigMap.get(UnfollowUsersDao.class).clone();
        unfollowUsersDaoConfig.initIdentityScope(type);

        ghostUsersDaoConfig = daoConfigMap.get(GhostUsersDao.class).clone();
        ghostUsersDaoConfig.initIdentityScope(type);

        fanUsersDao = new FanUsersDao(fanUsersDaoConfig, this);
        mutualUsersDao = new MutualUsersDao(mutualUsersDaoConfig, this);
        unfollowUsersDao = new UnfollowUsersDao(unfollowUsersDaoConfig, this);
        ghostUsersDao = new GhostUsersDao(ghostUsersDaoConfig, this);

        // Maps each entity class to its DAO so calls that take only an entity can pick the table.
        registerDao(FanUsers.class, fanUsersDao);
        registerDao(MutualUsers.class, mutualUsersDao);
        registerDao(UnfollowUsers.class, unfollowUsersDao);
        registerDao(GhostUsers.class, ghostUsersDao);
    }
    
    /**
     * Drops cached entities in all four scopes so later loads read fresh rows instead of returning
     * objects already held; table rows are not touched.
     */
    public void clear() {
        fanUsersDaoConfig.clearIdentityScope();
        mutualUsersDaoConfig.clearIdentityScope();
        unfollowUsersDaoConfig.clearIdentityScope();
        ghostUsersDaoConfig.clearIdentityScope();
    }

    public FanUsersDao getFanUsersDao() {
        return fanUsersDao;
    }

    public MutualUsersDao getMutualUsersDao() {
        return mutualUsersDao;
    }

    public UnfollowUsersDao getUnfollowUsersDao() {
        return unfollowUsersDao;
    }

    public GhostUsersDao getGhostUsersDao() {
        return ghostUsersDao;
    }

}
