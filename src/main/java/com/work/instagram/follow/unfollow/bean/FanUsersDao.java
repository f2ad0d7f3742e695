/*
 * Maps FanUsers objects to rows of the FAN_USERS table and back. Each property's ordinal in
 * Properties is its column position in createTable, its bind slot minus one in bindValues, and its
 * cursor index past offset in readEntity, so the three must stay in step. The key is pk, stored in
 * the _id column; an entity inserted with a null pk gets the row id SQLite assigns, which
 * updateKeyAfterInsert writes back into it.
 */
package com.work.instagram.follow.unfollow.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAN_USERS".
*/
public class FanUsersDao extends AbstractDao<FanUsers, Long> {

    public static final String TABLENAME = "FAN_USERS";

    /**
     * Properties of entity FanUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match createTable's column order and readEntity's offsets; Pk is
         * the only one flagged as primary key, named _id.
         */
        public final static Property Full_name = new Property(0, String.class, "full_name", false, "FULL_NAME");
        public final static Property Is_private = new Property(1, Boolean.class, "is_private", false, "IS_PRIVATE");
        public final static Property Pk = new Property(2, Long.class, "pk", true, "_id");
        public final static Property Profile_pic_url = new Property(3, String.class, "profile_pic_url", false, "PROFILE_PIC_URL");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        /**
         * Primitive int and boolean fields map to NOT NULL columns; Long, Boolean and String
         * fields map to nullable ones.
         */
        public final static Property Follower_count = new Property(5, int.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Following_count = new Property(6, int.class, "following_count", false, "FOLLOWING_COUNT");
        public final static Property IsFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
    }


    public FanUsersDao(DaoConfig config) {
        super(config);
    }
    
    public FanUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS "FAN_USERS" (...), which
        // does nothing if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so an insert with no pk bound
        // receives the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"FAN_USERS\" (" +
                "\"FULL_NAME\" TEXT," + // 0: full_name
                "\"IS_PRIVATE\" INTEGER," + // 1: is_private
                "\"_id\" INTEGER PRIMARY KEY ," + // 2: pk
                "\"PROFILE_PIC_URL\" TEXT," + // 3: profile_pic_url
                "\"USERNAME\" TEXT," + // 4: username
                "\"FOLLOWER_COUNT\" INTEGER NOT NULL ," + // 5: follower_count
                "\"FOLLOWING_COUNT\" INTEGER NOT NULL ," + // 6: following_count
                "\"IS_FAV\" INTEGER NOT NULL );"); // 7: isFav
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAN_USERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FanUsers entity) {
        // Resets every slot to NULL first, so a null field simply left unbound is written as NULL
        // instead of keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        String full_name = entity.getFull_name();
        if (full_name != null) {
            stmt.bindString(1, full_name);
        }
 
        // Stored as 1 for true and 0 for false; a null Boolean stays unbound and so becomes NULL.
        Boolean is_private = entity.getIs_private();
        if (is_private != null) {
            stmt.bindLong(2, is_private ? 1L: 0L);
        }
 
        Long pk = entity.getPk();
        if (pk != null) {
            // Slot is ordinal plus one: pk has ordinal 2 and binds to slot 3.
            stmt.bindLong(3, pk);
        }
 
        String profile_pic_url = entity.getProfile_pic_url();
        if (profile_pic_url != null) {
            stmt.bindString(4, profile_pic_url);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        // Primitive getters cannot be null, so these fill the NOT NULL columns unconditionally;
        // isFav true binds 1, false binds 0.
        stmt.bindLong(6, entity.getFollower_count());
        stmt.bindLong(7, entity.getFollowing_count());
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FanUsers entity) {
        // Same slot mapping as the DatabaseStatement overload, for the platform statement type; a
        // column change must be made in both.
        stmt.clearBindings();
 
        String full_name = entity.getFull_name();
        if (full_name != null) {
            stmt.bindString(1, full_name);
        }
 
        Boolean is_private = entity.getIs_private();
        if (is_private != null) {
            stmt.bindLong(2, is_private ? 1L: 0L);
        }
 
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(3, pk);
        }
 
        String profile_pic_url = entity.getProfile_pic_url();
        if (profile_pic_url != null) {
            stmt.bindString(4, profile_pic_url);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        stmt.bindLong(6, entity.getFollower_count());
        stmt.bindLong(7, entity.getFollowing_count());
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // All indexes are shifted by offset: with offset 3, pk is read from cursor column 5.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public FanUsers readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because the getters return primitives and
        // cannot give null; NOT NULL columns read directly, and any nonzero is_private or IS_FAV
        // value reads back as true.
        FanUsers entity = new FanUsers(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // full_name
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // is_private
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // pk
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profile_pic_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.getInt(offset + 5), // follower_count
            cursor.getInt(offset + 6), // following_count
            cursor.getShort(offset + 7) != 0 // isFav
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FanUsers entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // path.
        entity.setFull_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIs_private(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPk(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setProfile_pic_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollower_count(cursor.getInt(offset + 5));
        entity.setFollowing_count(cursor.getInt(offset + 6));
        entity.setIsFav(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FanUsers entity, long rowId) {
        // Because _id aliases rowid, the id SQLite assigned is the primary key; writing it back
        // lets the entity be updated or deleted afterwards.
        entity.setPk(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FanUsers entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(FanUsers entity) {
        // Expects a non-null entity; false means it has no pk yet, as before its first insert
        // without one.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls to write changed entities back by key.
        return true;
    }
    
}
