/*
 * Maps MutualUsers entities to rows of the MUTUAL_USERS SQLite table through greenDAO's
 * AbstractDao, keyed by the Long pk stored in the _id column. The static createTable and dropTable
 * manage the schema, and the column order they declare must match the Property ordinals, the
 * 1-based bind indexes in bindValues and the 0-based cursor offsets in readKey and readEntity.
 * Writes go from entity to statement through bindValues, reads go from cursor to entity through
 * readEntity, and after an insert updateKeyAfterInsert puts the generated row id back into the
 * entity.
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
 * DAO for table "MUTUAL_USERS".
 */
public class MutualUsersDao extends AbstractDao<MutualUsers, Long> {

    public static final String TABLENAME = "MUTUAL_USERS";

    /**
     * Properties of entity MutualUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position relative to the cursor offset and is one less than
         * the bind index used for it; pk is the only property flagged as primary key and maps to
         * the _id column rather than a PK column.
         */
        public final static Property Full_name = new Property(0, String.class, "full_name", false, "FULL_NAME");
        public final static Property Is_private = new Property(1, Boolean.class, "is_private", false, "IS_PRIVATE");
        public final static Property Pk = new Property(2, Long.class, "pk", true, "_id");
        public final static Property Profile_pic_url = new Property(3, String.class, "profile_pic_url", false, "PROFILE_PIC_URL");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        /**
         * These three use primitive types, so they have no null state, which is why the table
         * declares their columns NOT NULL.
         */
        public final static Property Follower_count = new Property(5, int.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Following_count = new Property(6, int.class, "following_count", false, "FOLLOWING_COUNT");
        public final static Property IsFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
    }


    public MutualUsersDao(DaoConfig config) {
        super(config);
    }
    
    public MutualUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "MUTUAL_USERS" (...), so
        // calling it when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
        // NULL _id gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"MUTUAL_USERS\" (" +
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
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUTUAL_USERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MutualUsers entity) {
        // Clearing first matters because the statement can be reused: a nullable field skipped
        // below must go in as NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        String full_name = entity.getFull_name();
        if (full_name != null) {
            stmt.bindString(1, full_name);
        }
 
        Boolean is_private = entity.getIs_private();
        if (is_private != null) {
            // Booleans are stored as 1 or 0; a null is_private is left unbound and so stored as
            // NULL.
            stmt.bindLong(2, is_private ? 1L: 0L);
        }
 
        Long pk = entity.getPk();
        if (pk != null) {
            // When pk is null it stays unbound, so on insert _id is NULL and SQLite assigns the
            // key.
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
        // isFav is a primitive, so it is bound on every call, as 1 for true and 0 for false.
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MutualUsers entity) {
        // Same column-to-index mapping as the DatabaseStatement overload, for the raw Android
        // SQLiteStatement.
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
        // _id is the third column, so the key is read at offset + 2; with offset 0 that is cursor
        // column 2, and a NULL there gives null.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public MutualUsers readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 7 in table order; nullable columns become null
        // when NULL, IS_PRIVATE and IS_FAV become true for any nonzero value, and the NOT NULL
        // count columns are read as plain ints.
        MutualUsers entity = new MutualUsers(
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
    public void readEntity(Cursor cursor, MutualUsers entity, int offset) {
        // Overwrites every field of the given entity in place, using the same column mapping as
        // the constructing overload.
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
    protected final Long updateKeyAfterInsert(MutualUsers entity, long rowId) {
        // Stores the SQLite row id as pk, which for this table is the _id value, so the entity
        // carries the key it was inserted under.
        entity.setPk(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MutualUsers entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MutualUsers entity) {
        // Unlike getKey, this dereferences entity without a check, so a null entity throws a
        // NullPointerException.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
