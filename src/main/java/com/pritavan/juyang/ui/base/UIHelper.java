/*
 * Static UI helpers with no shared state. They cover text decoration through paint flags and HTML
 * spans, toasts that skip empty input, delayed keyboard display and dialog sizing. They also look
 * up the version name and status-bar height, falling back to an empty string or 0 on failure.
 */
package com.pritavan.juyang.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

    /**
     * 给TextView 添加下划线
     */
    public static void addUnderLine(TextView textView) {
        // ORs the underline flag into the existing flags, so other paint flags stay set.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 显示Toast提示(来自string)
     */
    public static void showToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        Toast.makeText(context, text.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * 显示Toast提示(来自res)
     */
    public static void showToast(Context context, int resId) {
        // Ids of 0 or below are ignored; a valid id is resolved to its string and then passes
        // through the empty-text check of the overload above.
        if (resId <= 0) return;
        showToast(context, context.getResources().getString(resId));
    }


    /**
     * EditText获取焦点并显示软键盘
     */
    public static void setEditTextFocused(final EditText input) {
        // Shows the keyboard after 200 ms on the Timer thread, so the view has time to take focus;
        // the Timer is cancelled then, which ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) input.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * 设置Dialog宽高
     * height:WRAP_CONTENT
     * width:覆盖手机屏幕的95%
     */
    public static void setDialogSize(Context mContext, Dialog dialog) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives a dialog width of 1026 (1080 × 0.95,
        // truncated to int).
        params.width = (int) (display.getWidth() * .95);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 给TextView前添加Icon
     */
    public static void addImageBeforeText(final TextView textView, int resId) {

        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The img tag's src holds the resource id as decimal text, so it is parsed back to
                // an int here, and the drawable is sized to its intrinsic bounds so it can be
                // drawn.
                Drawable drawable = textView.getContext().getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        // The current text is read as a plain string and becomes part of the HTML, so any existing
        // spans are dropped and the text itself is parsed as markup.
        String src = new StringBuffer().append("<img src=\"").append(resId).append("\"/>").append(textView.getText().toString()).toString();
        textView.setText(Html.fromHtml(src, imageGetter, null));

    }

    /**
     * 标记指定的字符串
     *
     * @param src     源字符串
     * @param subText 需要标记的关键词
     * @param color   关键词的颜色
     */
    public static Spanned markText(String src, String subText, String color) {
        // String.replace swaps every occurrence, so markText("a cat and a cat", "cat") colors
        // both; src and subText must be non-null.
        return Html.fromHtml(src.replace(subText, "<font color ='" + color + "'>" + subText + "</font>"));
    }

    /**
     * 标记指定的字符串为红色
     *
     * @param src    源字符串
     * @param subStr 需要标记的关键词
     */
    public static Spanned markText(String src, String subStr) {
        return markText(src, subStr, "#ff1111");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // R.dimen class; any failure along the way leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
