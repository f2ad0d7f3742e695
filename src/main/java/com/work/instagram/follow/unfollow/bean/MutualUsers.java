package com.work.instagram.follow.unfollow.bean;

/**
 * A row of table "MUTUAL_USERS", in the column order of MutualUsersDao.
 */
public class MutualUsers extends UserEntity {

    public MutualUsers() {
    }

    /**
     * Argument order must match Row.create, since ApiClient passes MutualUsers::new.
     */
    public MutualUsers(String full_name, Boolean is_private, Long pk, String profile_pic_url, String username,
            int follower_count, int following_count, boolean isFav) {
        super(full_name, is_private, pk, profile_pic_url, username, follower_count, following_count, isFav);
    }
}
