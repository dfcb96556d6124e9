/*
 * Lets the user pick a province and city, and in three-level mode also a district, from the
 * region.json asset, and returns the choice to the caller. handleIntentExtras reads the level
 * count and then loads and parses the asset; init() splits entries by regionLevel into bean lists
 * and selects the first province and city as defaults. loadCitiesForProvince fills the name and
 * code caches for one province, and onTabClick reads those caches on each tap, rebuilding the
 * adapters of the columns to its right. In two-level mode a city tap ends the activity; in
 * three-level mode the finish button returns a CityModel.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.TextTabAdapter;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.model.other.AddressBean;
import com.pelletec.shixiaobao.model.other.CityModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class represents 省市区选择
 */
public class CityPickActivity extends BaseActivity implements TextTabAdapter.TabSelectListener {

    private RecyclerView cityRecycler, districtRecycler;
    private TextTabAdapter cityAdapter, districtAdapter;
    private JSONObject regionJson;
    protected String provinceName;
    protected String cityName = "";
    protected String districtName = "";
    /**
     * Keyed by province name; each value holds that province's city names in the same order as the
     * codes in cityCodesByProvince.
     */
    protected Map<String, String[]> cityNamesByProvince = new HashMap<>();
    /**
     * Keyed by city name followed directly by province name, e.g. city "C" in province "P" gives
     * "CP", so equal city names in different provinces keep separate lists.
     */
    protected Map<String, String[]> districtNamesByCity = new HashMap<>();
    /**
     * Keyed by province region code as a string; the codes line up index for index with the names
     * in cityNamesByProvince.
     */
    protected Map<String, String[]> cityCodesByProvince = new HashMap<>();
    /**
     * Keyed by city region code as a string; index i is the code of the district whose name is at
     * index i of the matching districtNamesByCity entry.
     */
    protected Map<String, String[]> districtCodesByCity = new HashMap<>();
    protected String[] provinceNames;
    /**
     * Placeholder arrays; init() replaces both with the lists for the default province and city.
     */
    private String[] districtNames = new String[20];
    private String[] cityNames = new String[20];
    /**
     * Codes of the current selection, parsed from region code strings; onTabClick sets a code to 0
     * when its column has no entries.
     */
    private int provinceCode = 0;
    private int cityCode = 0;
    private int districtCode = 0;
    /**
     * Scratch lists reused by loadCitiesForProvince; they are cleared before each fill, so only
     * the arrays copied into the maps keep their contents.
     */
    private List<String> cityNameList = new ArrayList<>();
    private List<String> districtNameList = new ArrayList<>();
    private List<String> cityCodeList = new ArrayList<>();
    private List<String> districtCodeList = new ArrayList<>();
    /**
     * Entries of region.json split by regionLevel; districtBeans stays empty unless number is 3.
     */
    private List<AddressBean> provinceBeans = new ArrayList<>();
    private List<AddressBean> cityBeans = new ArrayList<>();
    private List<AddressBean> districtBeans = new ArrayList<>();

    /**
     * 选择级别:2级
     */
    private int number = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_picker;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showRightButtons() {
        return true;
    }

    @Override
    protected void initViews() {
        this.titleText.setText("地区选择");

        // The finish button is only shown in three-level mode; in two-level mode tapping a city
        // returns the result instead.
        if (this.number == 3) {
            this.finishText.setVisibility(View.VISIBLE);
            this.finishText.setText("完成");
        }

        RecyclerView provinceRecycler = (RecyclerView) findViewById(R.id.recycle1);
        cityRecycler = (RecyclerView) findViewById(R.id.recycle2);
        districtRecycler = (RecyclerView) findViewById(R.id.recycle3);

        provinceRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // provinceNames comes from init(), reached from handleIntentExtras through loadRegionJson;
        // the province adapter is never replaced, unlike the city and district adapters that
        // onTabClick rebuilds.
        TextTabAdapter provinceAdapter = new TextTabAdapter(this, this.provinceNames);
        this.cityAdapter = new TextTabAdapter(this, this.cityNames);
        // The second argument tags the column (1 province, 2 city, 3 district). It comes back as
        // the column parameter of onTabClick.
        provinceAdapter.setListener(this, 1);
        this.cityAdapter.setListener(this, 2);
        provinceRecycler.setAdapter(provinceAdapter);
        cityRecycler.setAdapter(this.cityAdapter);
        provinceRecycler.addItemDecoration(new DividerItemDecoration(this, 0));
        cityRecycler.addItemDecoration(new DividerItemDecoration(this, 0));

        // The district column gets an adapter only in three-level mode; otherwise it is hidden and
        // districtAdapter stays null.
        if (this.number == 3) {
            districtRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            this.districtAdapter = new TextTabAdapter(this, this.districtNames);
            this.districtAdapter.setListener(this, 3);
            districtRecycler.setAdapter(this.districtAdapter);
            districtRecycler.addItemDecoration(new DividerItemDecoration(this, 0));
        } else {
            districtRecycler.setVisibility(View.GONE);
        }

        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs the current selection: the last tapped entries, or the first entries
                // picked by init() and onTabClick.
                CityModel model = new CityModel();
                model.setProviceName(provinceName);
                model.setProviceCode(provinceCode);
                model.setCityName(cityName);
                model.setCityCode(cityCode);
                model.setDistrictName(districtName);
                model.setDistrictCode(districtCode);
                Intent result = new Intent();
                result.putExtra("cityModel", model);
                // The caller reads the selection from the "cityModel" extra.
                CityPickActivity.this.setResult(RESULT_OK, result);
                CityPickActivity.this.finish();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // number must be set before loading, because init() reads it to decide whether level-3
        // entries are kept and district lists built. A missing extra gives two levels.
        this.number = getIntent().getIntExtra("number", 2);
        this.loadRegionJson(this);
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
        this.cityNamesByProvince.clear();
        this.districtNamesByCity.clear();
        this.cityCodesByProvince.clear();
        this.districtCodesByCity.clear();
        this.cityNameList.clear();
        this.districtNameList.clear();
        this.cityCodeList.clear();
        this.districtCodeList.clear();
        this.provinceBeans.clear();
        this.cityBeans.clear();
        this.districtBeans.clear();
    }

    // 加载省市区的json
    private void loadRegionJson(Context context) {
        // Reads the whole region.json asset into a string, parses it and builds the lists in
        // init(); an IO or JSON error is only printed, so init() is skipped and provinceNames
        // stays null.
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = context.getAssets().open("region.json");
            int len = -1;
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "UTF-8"));
            }
            is.close();
            regionJson = new JSONObject(sb.toString());
            init();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a top-level "province" array whose entries carry regionLevel, parentCode, regionCode
     * and regionName; level 1 entries are provinces, 2 cities and 3 districts.
     */
    private void init() {
        try {
            JSONArray jsonArray = regionJson.getJSONArray("province");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // 省
                if (jo.get("regionLevel").toString().equals("1")) {
                    AddressBean address = new AddressBean(jo.get("parentCode")
                            .toString(), jo.get("regionCode").toString(), jo
                            .get("regionLevel").toString(), jo.get("regionName")
                            .toString());
                    provinceBeans.add(address);
                }
                // 市
                if (jo.get("regionLevel").toString().equals("2")) {
                    AddressBean address = new AddressBean(jo.get("parentCode")
                            .toString(), jo.get("regionCode").toString(), jo
                            .get("regionLevel").toString(), jo.get("regionName")
                            .toString());
                    cityBeans.add(address);
                }
                // 区县
                if (this.number == 3) {
                    if (jo.get("regionLevel").toString().equals("3")) {
                        AddressBean address = new AddressBean(jo.get("parentCode")
                                .toString(), jo.get("regionCode").toString(), jo
                                .get("regionLevel").toString(), jo
                                .get("regionName").toString());
                        districtBeans.add(address);
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing error stops the loop; entries read before it stay in the bean lists.
            e.printStackTrace();
        }

        //初始化各地区初始化数据
        int len = provinceBeans.size();
        provinceNames = new String[len];
        for (int i = 0; i < len; i++) {
            AddressBean address = provinceBeans.get(i);
            provinceNames[i] = address.getRegionName();
        }

        //省
        provinceName = provinceNames[0];
        // Defaults to the first province in file order and, below, its first city.
        provinceCode = Integer.parseInt(provinceBeans.get(0).getRegionCode());
        //城市
        loadCitiesForProvince(0);
        cityNames = cityNamesByProvince.get(provinceName);
        // The key is rebuilt from the parsed int, so it matches the stored region code string only
        // when that string is the plain decimal form of the number, e.g. "120" but not "0120".
        cityCode = Integer.parseInt(cityCodesByProvince.get(provinceCode + "")[0]);
        cityName = cityNames[0];

        //区县
        if (this.number == 3) {
            // District lists were cached by loadCitiesForProvince under city name plus province
            // name.
            districtNames = districtNamesByCity.get(cityName+provinceName);
            districtCode = Integer.parseInt(districtCodesByCity.get(cityCode + "")[0]);
            districtName = districtNames[0];
        }
    }

    /**
     * Scans every city whose parentCode equals the province's region code and, in three-level
     * mode, every district whose parentCode equals that city's code, then caches name and code
     * arrays under the keys described on the map fields. Calling it again for the same province
     * overwrites its entries.
     */
    private void loadCitiesForProvince(int position) {
        AddressBean bean = this.provinceBeans.get(position);
        String beanRegionCode = bean.getRegionCode();
        String beanRegionName = bean.getRegionName();
        this.cityNameList.clear();
        this.cityCodeList.clear();
        for (int i = 0; i < this.cityBeans.size(); i++) {
            AddressBean cityBean = this.cityBeans.get(i);
            if (cityBean.getParentCode().equals(beanRegionCode)) {
                this.cityNameList.add(cityBean.getRegionName());
                this.cityCodeList.add(cityBean.getRegionCode());
                // 区县
                if (this.number == 3) {
                    String beanCode = cityBean.getRegionCode();
                    // Cleared per city, so each city's district arrays hold only its own
                    // districts.
                    this.districtNameList.clear();
                    this.districtCodeList.clear();
                    for (int j = 0; j < this.districtBeans.size(); j++) {
                        AddressBean areaBean = this.districtBeans.get(j);
                        if (areaBean.getParentCode().equals(beanCode)) {
                            this.districtNameList.add(areaBean.getRegionName());
                            this.districtCodeList.add(areaBean.getRegionCode());
                        }
                    }
                    String[] districtNames = new String[this.districtNameList.size()];
                    this.districtNameList.toArray(districtNames);
                    String[] districtCodes = new String[this.districtCodeList.size()];
                    this.districtCodeList.toArray(districtCodes);
                    this.districtNamesByCity.put(cityBean.getRegionName() + beanRegionName, districtNames);
                    this.districtCodesByCity.put(cityBean.getRegionCode(), districtCodes);
                }
            }
        }

        String[] cityNames = new String[this.cityNameList.size()];
        this.cityNameList.toArray(cityNames);
        String[] cityCodes = new String[this.cityCodeList.size()];
        this.cityCodeList.toArray(cityCodes);
        // A province with no cities stores empty arrays, which onTabClick checks for.
        this.cityNamesByProvince.put(bean.getRegionName(), cityNames);
        this.cityCodesByProvince.put(bean.getRegionCode(), cityCodes);
    }

    @Override
    public void onTabClick(int position, int column) {
        switch (column) {
            case 1:
                // Caches must be filled before the lookup below, as only province 0 is loaded up
                // front.
                this.loadCitiesForProvince(position);
                this.provinceName = this.provinceNames[position];
                this.cityNames = this.cityNamesByProvince.get(this.provinceName);
                this.provinceCode = Integer.parseInt(provinceBeans.get(position).getRegionCode());
                // With cities, the first one becomes selected. Without, the column gets four null
                // entries, which case 2 ignores when tapped, and cityCode falls to 0.
                if (cityNames != null && cityNames.length > 0) {
                    this.cityName = this.cityNames[0];
                    this.cityCode = Integer.parseInt(this.cityCodesByProvince.get(this.provinceCode + "")[0]);
                } else {
                    this.cityName = "";
                    this.cityCode = 0;
                    this.cityNames = new String[4];
                }
                // A new adapter replaces the old one so the column shows the new province's
                // cities.
                this.cityAdapter = new TextTabAdapter(this, this.cityNames);
                this.cityAdapter.setListener(this, 2);
                cityRecycler.setAdapter(this.cityAdapter);
                if (this.number == 3) {
                    // The district column follows the newly selected first city; an empty or
                    // missing list gets four null entries and resets the district.
                    this.districtNames = this.districtNamesByCity.get(this.cityName + this.provinceName);
                    if (districtNames == null || districtNames.length == 0) {
                        districtNames = new String[4];
                        districtName = "";
                        districtCode = 0;
                    } else {
                        districtName = this.districtNames[0];
                        districtCode = Integer.parseInt(this.districtCodesByCity.get(this.cityCode + "")[0]);
                    }
                    this.districtAdapter = new TextTabAdapter(this, this.districtNames);
                    this.districtAdapter.setListener(this, 3);
                    districtRecycler.setAdapter(this.districtAdapter);
                }
                break;
            case 2:
                // Null entries are the placeholders set for a province without cities.
                if (this.cityNames[position] == null) {
                    break;
                }
                this.cityName = this.cityNames[position];
                // Index position in the current province's code array matches position in
                // cityNames, since both came from the same scan.
                this.cityCode = Integer.parseInt(this.cityCodesByProvince.get(this.provinceCode + "")[position]);
                if (this.number == 3) {
                    this.districtNames = this.districtNamesByCity.get(this.cityName + this.provinceName);
                    if (this.districtNames == null || this.districtNames.length == 0) {
                        this.districtNames = new String[4];
                        this.districtName = "";
                        this.districtCode = 0;
                    } else {
                        this.districtName = this.districtNames[0];
                        this.districtCode = Integer.parseInt(this.districtCodesByCity.get(this.cityCode + "")[0]);
                    }
                    this.districtAdapter = new TextTabAdapter(this, this.districtNames);
                    this.districtAdapter.setListener(this, 3);
                    districtRecycler.setAdapter(this.districtAdapter);
                    break;
                }
                String address, code;
                // When the city's code equals the province's, only the province name is returned.
                // For example province P code 5 and city C code 5 give address "P" and code "5,5";
                // city code 7 gives "P/C" and "5,7".
                if (this.cityCode == this.provinceCode) {
                    address = this.provinceName;
                    code = this.provinceCode + "," + this.cityCode;
                } else {
                    address = this.provinceName + "/" + this.cityName;
                    code = this.provinceCode + "," + this.cityCode;
                }
                Intent data = new Intent();
                data.putExtra("address", address);
                data.putExtra("code", code);
                // In two-level mode picking a city ends the activity with "address" and "code".
                this.setResult(RESULT_OK, data);
                this.finish();
                break;
            case 3:
                // Only records the district; the result is sent when the finish button is pressed.
                this.districtName = this.districtNames[position];
                this.districtCode = Integer.parseInt(this.districtCodesByCity.get(this.cityCode + "")[position]);
                break;
        }
    }
}
