/*
 * Holds a Gson-parsed list of UserBean plus the next_max_id string; toString prints only the list.
 */
package com.work.instagram.follow.unfollow.bean;

import java.util.List;

public class Users {
    public  String next_max_id;
    public List<UserBean> users;

    @Override
    public String toString() {
        return "UsersResponse [users=" + users + "]";
    }
}
