/*
 * Shows an information page built from the activity_info layout. It has two text links that are
 * underlined once the views exist. A tap on either link sends an ACTION_VIEW intent with a fixed
 * web address to whichever app handles it. The views and the click handler are connected by
 * ButterKnife through the @Bind and @OnClick annotations.
 */
package com.pritavan.juyang.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseFragment;
import com.pritavan.juyang.ui.base.UIHelper;

public class InfoFragment extends BaseFragment
{
    @Bind(R.id.tv_faq_web) TextView tvFaqWeb;
    @Bind(R.id.tv_support_web) TextView tvSupportWeb;


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound by the time onViewCreated runs, so they can be styled here.
        UIHelper.addUnderLine(tvSupportWeb);
        UIHelper.addUnderLine(tvFaqWeb);
    }



    /**
     * A single handler serves both links and branches on the clicked view's id.
     */
    @OnClick({ R.id.tv_support_web, R.id.tv_faq_web })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_support_web:
                openWebSite("http://www.helpdesk.example");
                break;
            case R.id.tv_faq_web:
                openWebSite("http://www.vendor.example");
                break;
        }
    }

    private void openWebSite(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override protected int getLayoutId() {
        return R.layout.activity_info;
    }
}
