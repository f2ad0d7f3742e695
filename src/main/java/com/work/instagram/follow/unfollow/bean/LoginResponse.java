/*
 * Login reply carrying the signed-in user's data in logged_in_user.
 */
package com.work.instagram.follow.unfollow.bean;

public class LoginResponse extends BaseResponse {

    public UserBean logged_in_user;



}
