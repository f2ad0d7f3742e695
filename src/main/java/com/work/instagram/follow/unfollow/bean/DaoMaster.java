/*
 * Sets up the SQLite schema for four user tables and hands out sessions over it. An OpenHelper
 * subclass creates every table when the database file is first made, while DevOpenHelper, on a
 * schema version change, drops all four tables and creates them again, so stored rows are lost.
 * The DaoMaster constructor registers the four DAO classes so that each session built by
 * newSession gets a config for each one. newDevSession chains helper, writable database, master
 * and session in a single call.
 */
package com.work.instagram.follow.unfollow.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes the helper call
     * onUpgrade on an existing database, which in DevOpenHelper wipes all four tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if the table is already there; onCreate
        // passes false because SQLiteOpenHelper runs it only for a new database.
        FanUsersDao.createTable(db, ifNotExists);
        MutualUsersDao.createTable(db, ifNotExists);
        UnfollowUsersDao.createTable(db, ifNotExists);
        GhostUsersDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an SQL error, which the
        // upgrade path depends on.
        FanUsersDao.dropTable(db, ifExists);
        MutualUsersDao.dropTable(db, ifExists);
        UnfollowUsersDao.dropTable(db, ifExists);
        GhostUsersDao.dropTable(db, ifExists);
    }
    
    /**
     * Both constructors pin the version to SCHEMA_VERSION; upgrade handling is left to subclasses
     * such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop must come before onCreate, since createAllTables(db, false) would fail on any
            // table still present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass builds a DaoConfig kept in daoConfigMap, which DaoSession looks up per
     * DAO class; a DAO missing here would give the session a null config.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FanUsersDao.class);
        registerDaoClass(MutualUsersDao.class);
        registerDaoClass(UnfollowUsersDao.class);
        registerDaoClass(GhostUsersDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key for the session's life, so loading the same row
        // twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Getting the writable database is what triggers onCreate or onUpgrade, so with
        // DevOpenHelper a version change erases data at this point.
        Database db = (new DevOpenHelper(context, name)).getWritableDb();
        return (new DaoMaster(db)).newSession();
    }
}
