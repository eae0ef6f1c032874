/*
 * Common base for the app's activities. onCreate locks portrait orientation, makes the status bar
 * transparent and sets a per-class log TAG. It also caches the input-method manager, context and
 * application, so subclasses must call super.onCreate before using those. onStart enlarges the
 * title bar to cover the status bar, and pause and resume are reported to Umeng analytics. Shared
 * helpers cover launching activities (through a parent when embedded), a lazily created progress
 * dialog that finish dismisses, toasts, title text, keyboard handling and API error display.
 */
package com.pritavan.juyang.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.mylibrary.ui.MyProgressDialog;
import com.norletor.mylibrary.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.pritavan.juyang.R;
import com.pritavan.juyang.main.MyApplication;

import os.sys.ScreenManager;

public class BaseActivity extends FragmentActivity {
    protected boolean D = true;
    protected String TAG = "dev";
    public boolean hasTitleBar = true;

    public Context context;
    public MyApplication sysApplication;

    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TAG = "dev-" + this.getClass().getSimpleName();
        StatusBarUtil.setColor(this, android.R.color.transparent);
        mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.context = this;
        this.sysApplication = (MyApplication) getApplication();

    }


    /**
     * Public with a single View parameter, the signature a layout's onClick attribute requires.
     * Unlike enableReturning, it goes through ScreenManager instead of calling finish.
     */
    public void back(View view) {
        ScreenManager.getScreenManager().popActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Runs after subclasses set their layout in onCreate, so the title views can be found. With
     * hasTitleBar set and a title_bar present, that view's height becomes title_bar_height plus
     * the status-bar height. Otherwise, including when title_bar is missing, frame_title or else
     * layout_header gets the status-bar height plus 140. Heights are assigned rather than added,
     * so repeated starts give the same size, and nothing changes below API 19.
     */
    @Override
    protected void onStart() {
        super.onStart();
        View viewTitle = this.findViewById(R.id.title_bar);
        if (hasTitleBar && viewTitle != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                // title_bar must sit inside a LinearLayout, since its params are cast to
                // LinearLayout.LayoutParams here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                        + StatusBarUtil.getStatusBarHeight(this);
                viewTitle.setLayoutParams(params);
            }
        } else {
            viewTitle = this.findViewById(R.id.frame_title);
            if (viewTitle == null)
                viewTitle = findViewById(R.id.layout_header);
            if (viewTitle != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (viewTitle.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
                        params.height = StatusBarUtil.getStatusBarHeight(this) + 140;
                        viewTitle.setLayoutParams(params);
                    } else if (viewTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
                        params.height = StatusBarUtil.getStatusBarHeight(this) + 140;
                        viewTitle.setLayoutParams(params);
                    }
                }
            }
        }
    }


    /**
     * Goes through the startActivity(Intent) override below, so parent delegation applies here
     * too.
     */
    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When this activity is embedded in a parent, the parent makes the launch instead.
        if (getParent() != null) {
            getParent().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (getParent() != null) {
            getParent().startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Call after setContentView, since it looks up btnBack in the layout; if there is none,
     * nothing happens.
     */
    protected void enableReturning() {
        View btnBack = findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void enableSwipeBack() {
        // setTheme affects only views created after it, so this must run before setContentView.
        this.setTheme(R.style.SwipeBackTheme);
    }

    @Override
    public void setTitle(CharSequence text) {
        // If the layout has no title_text TextView, the resulting exception is printed and the
        // title stays unchanged.
        try {
            ((TextView) findViewById(R.id.title_text)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int resId) {
        try {
            ((TextView) findViewById(R.id.title_text)).setText(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(CharSequence text) {
        UIHelper.showToast(this, text);
    }

    public void showToast(int resId) {
        UIHelper.showToast(this, getResources().getString(resId));
    }

    public void showProgressDialog(CharSequence msg) {
        // The dialog is created once and then reused; the no-argument overload passes a null
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(this);
        }
        mProgressDialog.show(msg);
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getResources().getString(resId));
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private long mLastTimeTitleClicked;

    /**
     * 点击标题栏两次滚动到顶部
     */
    protected void enableScrollToTop(final View containerView) {
        // Requires a title_bar view in the layout, as its listener is set without a null check.
        this.findViewById(R.id.title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastTimeTitleClicked starts at 0, so the first click only records its time.
                // Example: clicks at 5000 ms and 5600 ms are 600 apart, under 1000, so the second
                // one scrolls; a third at 7000 ms is 1400 after 5600 and does not.
                if (System.currentTimeMillis() - mLastTimeTitleClicked < 1000) {// 双击
                    if (containerView instanceof RecyclerView) {
                        ((RecyclerView) containerView).smoothScrollToPosition(0);
                    } else {
                        containerView.scrollTo(0, 0);
                    }
                }
                mLastTimeTitleClicked = System.currentTimeMillis();
            }
        });
    }

    private InputMethodManager mInputManager;

    /**
     * 输入法是否是激活着的
     */
    protected boolean isInputManagerActive() {
        // mInputManager is set in onCreate, so these keyboard helpers work only after it has run.
        return mInputManager.isActive();
    }

    /**
     * 隐藏输入法
     */
    protected void hideInputManager(EditText editText) {
        if (mInputManager.isActive()) {
            mInputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    protected void showApiErrorMsg(int code, String msg) {
        cancelProgressDialog();
        Log.i(TAG, "showApiErrorMsg: " + code + "," + msg);
        // Code -1 shows the net_error string; any other code shows msg, and a null or empty msg
        // shows nothing because UIHelper.showToast skips empty text.
        switch (code) {
            case -1:
                showToast(R.string.net_error);
                break;
            default:
                showToast(msg);
                break;
        }
    }

    @Override
    public void finish() {
        // Dismisses the progress dialog before the activity goes away, so its window is not left
        // attached to a finished activity.
        cancelProgressDialog();
        super.finish();
    }

    /**
     * 暴露给Fragment的onActivityResult
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
