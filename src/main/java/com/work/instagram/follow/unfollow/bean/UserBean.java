/*
 * Holds one user as parsed by Gson, with @SerializedName mapping each snake_case JSON key to its
 * field. Unannotated fields use their Java names as JSON keys, so they stay at their defaults
 * unless the JSON has those exact names.
 */
package com.work.instagram.follow.unfollow.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    @SerializedName("allow_contacts_sync")
    public boolean allowContactsSync;
    @SerializedName("full_name")
    public String fullUserName;
    @SerializedName("has_anonymous_profile_picture")
    public boolean hasAnonymousPicture;
    @SerializedName("username")
    public String userName;
    /**
     * Held as a String here, while the DAO entities store is_private as a Boolean.
     */
    @SerializedName("is_private")
    public String isPrivate;

    @SerializedName("fbuid")
    public String userFbuid;
    /**
     * Kept as a String, though the DAO tables key rows on a Long pk.
     */
    @SerializedName("pk")
    public String userPk;
    @SerializedName("profile_pic_url")
    public String profilePicUrl;
    @SerializedName("profile_pic_id")
    public String profilePicId;
    @SerializedName("usertags_count")
    public int userTagsCount;
    @SerializedName("following_count")
    public int userFollowingCount;
    @SerializedName("is_verified")
    public boolean isVerified;
    @SerializedName("follower_count")
    public int userFollowerCount;
    @SerializedName("media_count")
    public int userMediaCount;
    @SerializedName("is_favorite")
    public boolean isFavorite;

    public boolean isExcluded;

    public int localAdapterState;

    public String requiredSpecialAction;

    public String userPass;

    public boolean hasRequestedStatus;
    public boolean hasErrorStatus;


}
