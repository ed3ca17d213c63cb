/*
 * A full-screen splash plays an animation on the splash image and, when the animation ends, routes
 * by the stored app version and login flag. A stored version of 0, or one different from the
 * installed version code, leads to the guide and records the current code. A matching version
 * leads to the main screen when logged in, and otherwise to login after clearing earlier
 * activities. The splash then always finishes itself.
 */
package com.rendalio.sqnativeproject.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.splash_img)
    SimpleDraweeView splish;

    /**
     * The end callback drives navigation, so the next screen opens only once the animation
     * finishes.
     */
    AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            startActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        initView();


    }


    private void initView() {

        splish.setImageURI(Uri.parse("res://sadf/" + R.drawable.splash));

        Animator animation = AnimatorInflater.loadAnimator(this, R.animator.welcome_animator);
        animation.setTarget(splish);
        animation.addListener(adapter);
        animation.start();
    }

    private void startActivity() {
        int version = SPUtils.readInt(this, "VERSION");
        if (version == 0) {//初次安装
            changeActivity(GuideActivity.class);
            SPUtils.saveInt(this, "VERSION", SystemUtils.getAppVersionCode(this));
        } else {
            if (SystemUtils.getAppVersionCode(this) == version) {//软件未有更新
                boolean isLogin = SPUtils.readBoolean(this, "isLogin");
                if (isLogin) {//已经登录
                    changeActivity(MainActivity.class);
                } else {
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                }
            } else {//软件有更新
                changeActivity(GuideActivity.class);
                SPUtils.saveInt(this, "VERSION", SystemUtils.getAppVersionCode(this));
            }
        }
        // This runs on every branch, so pressing back does not return to the splash.
        finish();
    }
}
