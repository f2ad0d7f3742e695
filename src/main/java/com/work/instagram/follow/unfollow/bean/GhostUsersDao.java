/*
 * Converts between GhostUsers objects and rows of the GHOST_USERS table, with the same eight
 * columns and layout as the fan table. A property's ordinal in Properties gives its column
 * position in createTable, its bind slot minus one in bindValues, and its cursor index past offset
 * in readEntity, so a change to one must be made to all. The key pk lives in the _id column;
 * inserting with pk null lets SQLite choose the row id, which updateKeyAfterInsert copies into the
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
 * DAO for table "GHOST_USERS".
*/
public class GhostUsersDao extends AbstractDao<GhostUsers, Long> {

    public static final String TABLENAME = "GHOST_USERS";

    /**
     * Properties of entity GhostUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 fix column order and read offsets; only Pk is marked as primary key and
         * maps to _id.
         */
        public final static Property Full_name = new Property(0, String.class, "full_name", false, "FULL_NAME");
        public final static Property Is_private = new Property(1, Boolean.class, "is_private", false, "IS_PRIVATE");
        public final static Property Pk = new Property(2, Long.class, "pk", true, "_id");
        public final static Property Profile_pic_url = new Property(3, String.class, "profile_pic_url", false, "PROFILE_PIC_URL");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        /**
         * int and boolean properties use NOT NULL columns, while Long, Boolean and String ones may
         * be NULL.
         */
        public final static Property Follower_count = new Property(5, int.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Following_count = new Property(6, int.class, "following_count", false, "FOLLOWING_COUNT");
        public final static Property IsFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
    }


    public GhostUsersDao(DaoConfig config) {
        super(config);
    }
    
    public GhostUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists false yields plain CREATE TABLE "GHOST_USERS" (...), which errors
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert leaving pk unbound gets
        // a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"GHOST_USERS\" (" +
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GHOST_USERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GhostUsers entity) {
        // Clearing sets every slot back to NULL, which is what makes skipping a null field store
        // NULL instead of a stale value from the statement's last use.
        stmt.clearBindings();
 
        String full_name = entity.getFull_name();
        if (full_name != null) {
            stmt.bindString(1, full_name);
        }
 
        // true binds 1 and false binds 0; a null Boolean is skipped and ends up NULL.
        Boolean is_private = entity.getIs_private();
        if (is_private != null) {
            stmt.bindLong(2, is_private ? 1L: 0L);
        }
 
        Long pk = entity.getPk();
        if (pk != null) {
            // Slot number is ordinal plus one, so pk at ordinal 2 binds to slot 3.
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
        // These primitives have no null case and feed the NOT NULL columns every time; isFav false
        // binds 0.
        stmt.bindLong(6, entity.getFollower_count());
        stmt.bindLong(7, entity.getFollowing_count());
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GhostUsers entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; both must change
        // together when columns do.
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
        // Offset shifts every index: with offset 8 the key comes from cursor column 10.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public GhostUsers readEntity(Cursor cursor, int offset) {
        // isNull guards the nullable columns since primitive getters cannot return null; NOT NULL
        // columns are read directly, and a nonzero stored flag becomes true.
        GhostUsers entity = new GhostUsers(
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
    public void readEntity(Cursor cursor, GhostUsers entity, int offset) {
        // Overwrites all fields of an existing entity using the same mapping as the constructor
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
    protected final Long updateKeyAfterInsert(GhostUsers entity, long rowId) {
        // The SQLite-assigned row id equals the primary key here, and storing it lets later
        // updates and deletes find the row.
        entity.setPk(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GhostUsers entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getPk();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(GhostUsers entity) {
        // Needs a non-null entity; a null pk means no key has been assigned yet, as before a
        // keyless insert.
        return entity.getPk() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls write changed entities back by key.
        return true;
    }
    
}
