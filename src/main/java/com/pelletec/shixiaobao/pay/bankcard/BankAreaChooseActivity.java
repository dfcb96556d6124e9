/*
 * Lets the user pick a bank-account province and then a city, shown as two lists that
 * TextTabAdapter drives. Provinces load from PaymentApi.getUbankProvinces in initViews, and the
 * cities of the first province load right after. Tapping a province (listener type 1) loads its
 * cities. Tapping a city (listener type 2) returns "city_name" and "city_code" with RESULT_OK and
 * finishes. cityRequestSeq numbers each city request so that a slower, older response cannot
 * overwrite the list for a later tap.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.TextTabAdapter;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.pay.model.BankCityModel;
import com.pelletec.shixiaobao.pay.model.BankProvinceModel;

import java.util.List;

/**
 * 开户行 省 ，市选择界面
 */
public class BankAreaChooseActivity extends BaseActivity implements TextTabAdapter.TabSelectListener {


    private RecyclerView rvProvince;
    private RecyclerView rvCity;
    private TextTabAdapter provinceAdapter;
    private TextTabAdapter cityAdapter;
    /**
     * The province and city lists are kept beside their name arrays because tab positions index
     * both the same way; each name array is built in list order.
     */
    private List<BankProvinceModel.Province> provinces;
    private String[] provinceNames;
    private String[] cityNames;
    private List<BankCityModel.City> cities;
    /**
     * Incremented once per loadCities call; each callback compares it against its own captured
     * number.
     */
    private int cityRequestSeq;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_area_choose;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return  true;
    }

    @Override
    protected boolean showRightButtons() {
        return true;
    }

    @Override
    protected void initViews() {
        titleText.setText("地区选择");
        rvProvince = (RecyclerView) findViewById(R.id.rv_province);
        rvCity = (RecyclerView) findViewById(R.id.rv_city);
        rvProvince.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProvince.addItemDecoration(new DividerItemDecoration(this, 0));
        rvCity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCity.addItemDecoration(new DividerItemDecoration(this, 0));

        loadProvinces();

    }

    private void loadProvinces() {
        HttpCallback provinceCall = new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                handleProvinces((BankProvinceModel) result);
            }

            public void handleProvinces(BankProvinceModel bankProvinceModel) {
                if (bankProvinceModel.getStatus() == 200) {
                    // A null or empty province list leaves the province view without an adapter
                    // and loads no cities.
                    if (bankProvinceModel.getData() != null && bankProvinceModel.getData().size() > 0) {
                        provinces = bankProvinceModel.getData();
                        int provinceSize = provinces.size();
                        provinceNames = new String[provinceSize];
                        for (int i = 0; i < provinceSize; i++) {
                            provinceNames[i] = provinces.get(i).getProvinceName();
                        }

                        provinceAdapter = new TextTabAdapter(BankAreaChooseActivity.this, provinceNames);
                        // The second argument is the tag onTabClick receives; 1 marks the province
                        // list and 2 the city list.
                        provinceAdapter.setListener(BankAreaChooseActivity.this, 1);
                        rvProvince.setAdapter(provinceAdapter);

                        // The first province's cities are loaded at once, so the city pane is
                        // filled without a tap.
                        loadCities(provinces.get(0).getProvinceCode());
                    }
                } else if (bankProvinceModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    ToastUtil.showToast(bankProvinceModel.getMessage());
                    handleEventDone(bankProvinceModel.getStatus());
                }
            }

            @Override
            public void onError(ApiException ex) {
                handleEvent(ex.getCode());
                Logger.e(ex.getMessage());
            }
        };

        PaymentApi.getUbankProvinces(this, provinceCall);


    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onTabClick(int position, int type) {

        switch (type) {
            case 1:
                // Position indexes the same provinces list the adapter's names were built from.
                loadCities(provinces.get(position).getProvinceCode());
                break;

            case 2:
                // Reads the cities from the latest applied response, which the sequence check
                // keeps matched to the province tapped last.
                String cityName = cities.get(position).getCityName();
                String cityCode = cities.get(position).getAreaCode();
                Intent intent = new Intent();
                // Null names or codes are replaced through StringUtil.nonNull before they go back
                // to AddBankCardActivity.
                intent.putExtra("city_name", StringUtil.nonNull(cityName));
                intent.putExtra("city_code", StringUtil.nonNull(cityCode));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void loadCities(String provinceCode) {
        // The number is captured before the request goes out. For example, tapping province A (seq
        // 1) and then B (seq 2) means a late response for A sees 1 != 2 and is dropped, so B's
        // cities stay shown.
        final int seq = ++cityRequestSeq;
        HttpCallback cityCall = new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                if (seq != cityRequestSeq) {
                    return;
                }
                handleCities((BankCityModel) result);
            }

            // Each success with data replaces both cities and the city adapter. An empty or null
            // list clears the previous cities and adapter.
            public void handleCities(BankCityModel bankCityModel) {
                if (bankCityModel.getStatus() == 200) {
                    if (bankCityModel.getData() != null && bankCityModel.getData().size() > 0) {

                        cities = bankCityModel.getData();
                        int citySize = cities.size();
                        cityNames = new String[citySize];
                        for (int i = 0; i < citySize; i++) {
                            cityNames[i] = cities.get(i).getCityName();
                        }

                        cityAdapter = new TextTabAdapter(BankAreaChooseActivity.this, cityNames);
                        cityAdapter.setListener(BankAreaChooseActivity.this, 2);
                        rvCity.setAdapter(cityAdapter);
                    } else {
                        cities = null;
                        cityNames = null;
                        cityAdapter = null;
                        rvCity.setAdapter(null);
                    }

                } else if (bankCityModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    ToastUtil.showToast(bankCityModel.getMessage());
                    handleEventDone(bankCityModel.getStatus());
                }
            }

            @Override
            public void onError(ApiException ex) {
                handleEvent(ex.getCode());
                Logger.e(ex.getMessage());
            }
        };

        // The request is asynchronous, so the city pane keeps the previous province's cities until
        // this response arrives.
        PaymentApi.getUbankCities(this, provinceCode, cityCall);
    }
}
