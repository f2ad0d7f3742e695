/*
 * Reads the username and password fields when the login button is tapped and hands them to the
 * shared ApiClient; its callback, run on the UI thread, opens MainActivity and closes this screen
 * on an "ok" status, and otherwise shows the login_fail toast.
 */
package com.work.instagram.follow.unfollow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.work.instagram.follow.unfollow.R;
import com.work.instagram.follow.unfollow.UnfollowApplication;
import com.work.instagram.follow.unfollow.bean.BaseResponse;
import com.work.instagram.follow.unfollow.util.RequestCallback;

/**
 * The launcher: logs the account in and opens the home screen, or shows a toast.
 */
public class LoginActivity extends BaseActivity {

    private EditText usernameView, passwordView;

    @Override
    protected void initViews() {
        super.initViews();
        usernameView = (EditText) findViewById(R.id.et_username);
        passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed.
        String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        UnfollowApplication.getApiClient().login(this, username, password, new RequestCallback() {
            @Override
            public void onResult(BaseResponse response) {
                // A null response means the request failed to reach the server or to parse, and is
                // handled like a refused log-in.
                if (response != null && "ok".equals(response.status)) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from home
                    // leaves the app instead of returning here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
