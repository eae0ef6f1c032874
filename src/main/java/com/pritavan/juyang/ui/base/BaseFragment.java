/*
 * Base for fragments that inflate the layout named by getLayoutId, bind its annotated views on
 * creation and unbind them in onDestroyView, so bound fields are valid only between those calls.
 * After the view is created, it resizes the title bar for the status bar as BaseActivity does. Its
 * dialog, error and launch helpers forward to the host activity, which must be a BaseActivity for
 * the cast in getBaseActivity to succeed.
 */
package com.pritavan.juyang.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norletor.mylibrary.utils.StatusBarUtil;
import com.pritavan.juyang.R;

public abstract class BaseFragment extends Fragment {
    protected String TAG = "BaseFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is set here rather than at construction, so it reads "BaseFragment" until the
        // first view is created.
        TAG = "dev-" + this.getClass().getSimpleName();
        View rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fixTitleBar();
    }

    private void fixTitleBar() {
        // getView is non-null here because this runs from onViewCreated; title_bar must sit in a
        // LinearLayout for the cast below.
        View viewTitle = getView().findViewById(R.id.title_bar);
        if(viewTitle!=null) {
            if (Build.VERSION.SDK_INT >= 19) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.title_bar_height)
                        + StatusBarUtil.getStatusBarHeight(getActivity());
                viewTitle.setLayoutParams(params);
            }
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    protected void startActivity(Class<? extends Activity> cls) {
        getActivity().startActivity(new Intent(getActivity(), cls));
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void showApiErrorMsg(int code, String msg) {
        getBaseActivity().showApiErrorMsg(code, msg);
    }

    protected void showProgressDialog() {
        getBaseActivity().showProgressDialog();
    }

    protected void cancelProgressDialog() {
        getBaseActivity().cancelProgressDialog();
    }
}
