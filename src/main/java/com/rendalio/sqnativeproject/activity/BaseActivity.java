/*
 * Base class for every screen, supplying a title bar with a back button, toasts, intent shortcuts,
 * window dimming and a bottom photo-picker popup. res is set in onCreate, while the toolbar and
 * title view are looked up on demand, so subclasses must call setContentView before initTitleBack
 * or setTitleText. The popup's take-photo and album buttons send clicks to this activity's
 * onClick, which is empty here. Subclasses override it and compare the clicked view with
 * buttonTakePhoto, buttonAlbum or their own views registered with setOnClickListener(this).
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.ActivityStack;

/**
 * 所有界面的基类：标题栏、提示、跳转、拍照弹窗。
 * 不调用 setContentView，子类在 super.onCreate 之后自己设置布局。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Resources res;

    /** 标题栏（R.id.id_toolbar），initTitleBack 时赋值 */
    protected Toolbar toolbar;

    /** 标题文字（R.id.title），setTitleText 时赋值 */
    protected TextView textview;

    /** 拍照/相册弹窗，两个按钮的点击交给 this.onClick */
    protected PopupWindow popupTakePhoto;
    protected View buttonTakePhoto;
    protected View buttonAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
    }

    /**
     * 显示返回按钮，点击关闭当前界面（独立的监听，不经过 onClick）
     */
    public void initTitleBack() {
        // Looked up again on each call; the current layout must contain R.id.id_toolbar.
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.base_ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitleText(String title) {
        // Looked up once and cached; later calls only change the text.
        if (textview == null) {
            textview = (TextView) findViewById(R.id.title);
        }
        textview.setText(title);
    }

    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int infoId) {
        Toast.makeText(this, infoId, Toast.LENGTH_SHORT).show();
    }

    public void changeActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void changeActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void changeActivity(Class<?> cls, String key, int value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * The bundle's extras are copied into the intent; LoginActivity passes type and uuid this way.
     */
    public void changeActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 界面不显示等待框，没有要关闭的
     */
    public void dismissDialog() {
    }

    /**
     * 设置窗口透明度，弹窗显示时变暗（0.6f），消失时恢复（1.0f）
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole window, including everything under the popup; 0.6f shows
        // it at 60 percent opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 底部弹出拍照/相册选择
     */
    public void showPhotoPopup() {
        // A new view and popup are built on each call, and buttonTakePhoto and buttonAlbum are
        // reassigned to the newest popup's buttons, so subclass onClick comparisons match the
        // popup that is showing.
        View view = getLayoutInflater().inflate(R.layout.base_popup_photo, null);
        buttonTakePhoto = view.findViewById(R.id.base_btn_take_photo);
        buttonAlbum = view.findViewById(R.id.base_btn_album);
        View buttonCancel = view.findViewById(R.id.base_btn_cancel);
        buttonTakePhoto.setOnClickListener(this);
        buttonAlbum.setOnClickListener(this);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener below, which restores full window alpha.
                if (popupTakePhoto != null) {
                    popupTakePhoto.dismiss();
                }
            }
        });

        popupTakePhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it; that also goes through onDismiss.
        popupTakePhoto.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupTakePhoto.setFocusable(true);
        popupTakePhoto.setOutsideTouchable(true);
        popupTakePhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        popupTakePhoto.setAnimationStyle(R.style.popupWindowStyle);
        // Full width, anchored to the bottom edge of the decor view with no offset.
        popupTakePhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dimmed after showing; onDismiss sets it back to 1.0f however the popup closes.
        backgroundAlpha(0.6f);
    }

    /**
     * 退出应用：关闭记录的界面和当前界面
     */
    public void quitApp() {
        ActivityStack.clearAllBefore();
        finish();
    }

    /**
     * Empty, so subclasses can call super.onClick(v) and then handle their own views.
     */
    @Override
    public void onClick(View v) {
    }
}
