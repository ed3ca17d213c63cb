/*
 * Builds a simple dialog with a title, a message and up to two buttons through chained calls.
 * builder must be called first, because it inflates the layout, finds the child views and creates
 * the Dialog that every setter and show rely on; calling a setter before it throws
 * NullPointerException. Each button click runs the caller's listener and then dismisses the
 * dialog.
 */
package com.rendalio.sqnativeproject.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;

/**
 * 链式调用的提示框：new AlertDialog(ctx).builder().setTitle().setMsg()
 * .setPositiveButton().setNegativeButton().show()。点击任一按钮后对话框关闭。
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private TextView negBtn;
    private TextView posBtn;
    private View btnLine;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_alert_dialog, null);
        titleTv = (TextView) view.findViewById(R.id.base_dialog_title);
        msgTv = (TextView) view.findViewById(R.id.base_dialog_msg);
        negBtn = (TextView) view.findViewById(R.id.base_dialog_neg);
        posBtn = (TextView) view.findViewById(R.id.base_dialog_pos);
        btnLine = view.findViewById(R.id.base_dialog_line);

        // 宽度为屏幕的 80%
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // With a 1080-pixel-wide display the width computed above is 1080 * 4 / 5 = 864 pixels;
        // multiplying before dividing keeps integer precision.
        dialog = new Dialog(context, R.style.BaseAlertDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        msgTv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(posBtn, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negBtn, text, listener);
    }

    private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, since it is called without a check; the dismiss
                // runs after it returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        // The divider between the buttons is shown only once both buttons are visible, so it stays
        // hidden while only one button is set.
        boolean both = posBtn.getVisibility() == View.VISIBLE && negBtn.getVisibility() == View.VISIBLE;
        btnLine.setVisibility(both ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
