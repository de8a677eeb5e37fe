/*
 * Settings screen with a back button, a sign-in/out entry, a push toggle that starts or stops
 * NotiService, and a rate entry that opens the store page. The sign-out entry's label and listener
 * are chosen once in onCreate from the saved login flag, so a change in login state shows only
 * when the activity is created again. Signing out goes through showLogoutDialog, whose confirm
 * button calls Logout to clear the saved user data and close the screen.
 */
package com.cyteto.chinamovie.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Application.AppToast;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.Service.NotiService;
import com.google.android.gms.common.api.GoogleApiClient;

public class Setting extends BaseActivity {
    ImageButton im_titlebar_left;
    TextView logout_tv,  rate_tv, agree_tv, policy_tv;
    ImageView  push_iv;
    RelativeLayout push_rl;
    /**
     * Starts true each time the activity is created, and is kept only in this field: this class
     * never reads it from or writes it to AppPreferences.
     */
    private boolean isPush = true;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept as a field so the dialog's button listeners can dismiss it.
     */
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        im_titlebar_left = findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        logout_tv = findViewById(R.id.logout_tv);
        if (AppPreferences.loadUserIsLogin()){
            logout_tv.setText("Sign Out");
            logout_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLogoutDialog();
                }
            });
        }else{
            logout_tv.setText("Sign In");
            logout_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        
        push_rl = findViewById(R.id.push_rl);
        push_iv = findViewById(R.id.push_iv);
        push_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isPush, swaps the checkbox image and then stops or starts
                // NotiService to match, so after an even number of taps the state is the same as
                // at creation.
                if (isPush) {
                    isPush = false;
                    push_iv.setImageResource(R.drawable.checkbox_false);
                    Intent i = new Intent(Setting.this, NotiService.class);
                    stopService(i);
                } else {
                    isPush = true;
                    push_iv.setImageResource(R.drawable.checkbox_true);
                    Intent i = new Intent(Setting.this, NotiService.class);
                    startService(i);
                }
            }
        });
        
        
        rate_tv = findViewById(R.id.rate_tv);
        rate_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ap.openGoogleMarket(Setting.this, getPackageName());
            }
        });

        agree_tv = findViewById(R.id.agree_tv);
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    
            }
        });
        policy_tv = findViewById(R.id.policy_tv);
        policy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    
            }
        });

    }

    /**
     * Signs out by overwriting the saved session with an empty ticket, name and avatar, user id
     * "0" and login flag false. The toast appears only when the saved user type is not 0. finish()
     * closes Settings, so a new instance reads the signed-out flag and shows "Sign In".
     */
    private void Logout() {
        //清空配置資料
        AppPreferences.saveTicket("");
        AppPreferences.saveUserId("0");
        AppPreferences.saveUserName("");
        AppPreferences.saveUserAvatar("");
        AppPreferences.saveUserIsLogin(false);
        if (AppPreferences.loadUserType()!=0) AppToast.show("LOG OUT");
        finish();
    }

    private void showLogoutDialog() {
        // show() runs before the window content is replaced, because AlertDialog installs its own
        // layout when it is first shown, and a layout set earlier would be overwritten.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.messagedialog);
        // The views are looked up on the dialog window, not the activity, because they belong to
        // the messagedialog layout.
        TextView content_tv = window.findViewById(R.id.content_tv);
        content_tv.setText(getString(R.string.show_allvideos));
        TextView confirm_btn = window.findViewById(R.id.confirm_btn);
        TextView cancle_btn = window.findViewById(R.id.cancle_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before Logout calls finish(), so it is not left attached
                // to a finishing activity.
                alertDialog.dismiss();
                Logout();
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
