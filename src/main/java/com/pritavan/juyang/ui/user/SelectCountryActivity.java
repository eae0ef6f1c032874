/*
 * Shows a searchable list of country codes and hands the tapped one back to the caller. The full
 * list is loaded once into countryCodeList. resultList is what the adapter renders: every search
 * edit clears it, refills it from the full list and redraws through notifyDataSetChanged. Tapping
 * a row puts the CountryCode into the result Intent under the class's name and finishes with
 * RESULT_OK. The login and register screens read it back with getSerializableExtra under that same
 * key.
 */
package com.pritavan.juyang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norletor.mylibrary.list.CommonRecyclerViewAdapter;
import com.norletor.mylibrary.list.HeaderRecyclerView;
import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.base.BaseActivity;
import com.pritavan.juyang.utils.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity {
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.recycler_view)
    HeaderRecyclerView recyclerView;
    /**
     * Passed to the adapter when it is built, and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    List<CountryCode> resultList;
    List<CountryCode> countryCodeList;
    CommonRecyclerViewAdapter<CountryCode> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        ButterKnife.bind(this);
        enableReturning();

        resultList = new ArrayList<>();
        countryCodeList = CountryCode.getCountryList();
        // Start with every country visible, the same as the empty-search case.
        resultList.addAll(countryCodeList);
        adapter = new CommonRecyclerViewAdapter<CountryCode>(R.layout.list_item_country, resultList) {
            @Override
            public void onBindData(MyViewHolder holder, int position, CountryCode item) {
                holder.setText(R.id.tv_name, item.englishName);
                holder.setText(R.id.tv_code, "+" + item.code);
                holder.setOnClickListener(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        // The key is the class's name, which both callers use when reading the
                        // extra.
                        data.putExtra(CountryCode.class.getName(), item);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                resultList.clear();
                // The text is lowercased and trimmed, so "  CHI " filters the same as "chi", and
                // whitespace-only input counts as empty and restores the full list.
                String content = s.toString().toLowerCase().trim();
                if (TextUtils.isEmpty(content)) {
                    resultList.addAll(countryCodeList);
                } else {
                    for (CountryCode item : countryCodeList) {
                        // The match can fall anywhere in the joined English name, Chinese name and
                        // code, so typing "86" finds an entry whose code is 86. Because the fields
                        // are joined with no separator, a query can also span the end of one field
                        // and the start of the next.
                        if ((item.englishName + item.chineseName + item.code).toLowerCase().contains(content)) {
                            resultList.add(item);
                        }
                    }
                }
                // Redraw after every edit, including when nothing matched and the list is now
                // empty.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
