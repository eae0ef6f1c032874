/*
 * Screen that shows a fixed web link and opens it in an external viewer when tapped.
 */
package com.pritavan.juyang.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseActivity;

public class CompanyInfoActivity extends BaseActivity {
    private static final String LINK = "https://www.vendor.example";

    @Bind(R.id.tv_link)
    TextView tvLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        enableReturning();
        // Binding must come after setContentView so the views exist, and tvLink stays null until
        // this line runs.
        ButterKnife.bind(this);
        tvLink.setText(LINK);
    }

    @OnClick(R.id.tv_link)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(LINK));
        // If no installed app handles a VIEW intent for this URI, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }
}
