/*
 * One user row with getters and setters for the columns the four tables share; the full
 * constructor takes them in ApiClient.Row's order, so subclass constructors can be passed as
 * method references, and the empty one leaves the fields unset for the setters.
 */
package com.work.instagram.follow.unfollow.bean;

/**
 * The columns that the four user tables share, in their DAOs' column order.
 */
public abstract class UserEntity {
    private String full_name;
    private Boolean is_private;
    /**
     * The table key: ApiClient.rewrite matches favourites and inserts rows by it, and lookups such
     * as load(31L) go through it.
     */
    private Long pk;
    private String profile_pic_url;
    private String username;
    private int follower_count;
    private int following_count;
    /**
     * The only field ApiClient.rewrite carries across a sync; all the others are replaced from the
     * API.
     */
    private boolean isFav;

    /**
     * Leaves references null, counts 0 and isFav false until the setters fill them.
     */
    protected UserEntity() {
    }

    protected UserEntity(String full_name, Boolean is_private, Long pk, String profile_pic_url, String username,
            int follower_count, int following_count, boolean isFav) {
        this.full_name = full_name;
        this.is_private = is_private;
        this.pk = pk;
        this.profile_pic_url = profile_pic_url;
        this.username = username;
        this.follower_count = follower_count;
        this.following_count = following_count;
        this.isFav = isFav;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public Boolean getIs_private() {
        return is_private;
    }

    public void setIs_private(Boolean is_private) {
        this.is_private = is_private;
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }
}
