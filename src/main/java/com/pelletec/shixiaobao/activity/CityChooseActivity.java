/*
 * An activity that lets the user pick regions from a two-level province/city list read from the
 * bundled region.json asset, then hands the chosen names and codes back to the caller as the
 * activity result. handleIntentExtras reads the mode ("from") and any earlier selection, then
 * parses the JSON into province and city beans and presets the first province. initViews builds
 * the province and city lists from provinceNames and cityNames, so those arrays must be filled by
 * then. Taps reach onTabClick, which swaps the city adapter or passes a city to toggleCity.
 * toggleCity edits the paired selectedNames/selectedCodes lists, asking for confirmation in mode 1
 * when entries conflict.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.TextTabAdapter;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.model.other.AddressBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives taps from both TextTabAdapter lists through onTabClick, which tells them apart by the
 * tab type given in setListener.
 */
public class CityChooseActivity extends BaseActivity implements TextTabAdapter.TabSelectListener {

    private JSONObject regionJson;

    private TextTabAdapter cityAdapter;
    protected String currentProvince;
    private String[] cityNames;
    /**
     * Kept in step by hand with every add or remove on selectedNames and checked against the cap
     * of 3 in toggleCity.
     */
    private int count = 0;//已经选中的个数
    /**
     * Display names of the chosen regions; index i matches selectedCodes index i, and every
     * removal path relies on that pairing.
     */
    private List<String> selectedNames = new ArrayList<>(3);
    /**
     * Each entry is "provinceCode,cityCode"; an entry whose two parts are equal stands for a whole
     * province, which getSelectionType uses to spot conflicts.
     */
    private List<String> selectedCodes = new ArrayList<>(3);
    protected String[] provinceNames;
    protected String currentCity = "";
    /**
     * Keyed by province name, while cityCodesByProvince is keyed by province code text;
     * loadChildren fills both for the same province on each call.
     */
    protected Map<String, String[]> cityNamesByProvince = new HashMap<>();
    protected Map<String, String[]> cityCodesByProvince = new HashMap<>();
    /**
     * Stored as int and turned back into text with "" + whenever it is used as a
     * cityCodesByProvince key or joined into a selection code.
     */
    private int currentProvinceCode = 0;
    private int currentCityCode = 0;
    /**
     * Positions into selectedCodes, stored as text, that showConfirmDialog gathers and its "yes"
     * handler removes.
     */
    private List<String> selectedIndexes = new ArrayList<>();
    /**
     * Scratch lists that loadChildren clears and refills, then copies into arrays before storing
     * them in the maps.
     */
    private List<String> childNames = new ArrayList<>();
    private List<String> childCodes = new ArrayList<>();
    private List<AddressBean> provinces = new ArrayList<>();
    private List<AddressBean> cities = new ArrayList<>();


    private RecyclerView cityRecycler;
    /**
     * Selection mode from the intent: 1 allows several picks and shows the Finish button, 2 and 3
     * return after one city tap, and 0 makes city taps do nothing.
     */
    private int from = 0;
    private BaseRecyclerAdapter selectedAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_city_choose;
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
        titleText.setText("地区选择");
        LinearLayout ll_cityChoose_selected = (LinearLayout) findViewById(R.id.select_layout);
        setupSelectedList();

        if (from == 2) {//如果是2,就不用显示已选城市
            ll_cityChoose_selected.setVisibility(View.GONE);
        } else {
            finishText.setVisibility(View.VISIBLE);
            finishText.setText("完成");
            finishText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult();
                }
            });
        }

        RecyclerView provinceRecycler = (RecyclerView) findViewById(R.id.recycle1);
        cityRecycler = (RecyclerView) findViewById(R.id.recycle2);
        provinceRecycler.setHasFixedSize(true);
        cityRecycler.setHasFixedSize(true);
        provinceRecycler.addItemDecoration(new DividerItemDecoration(this, 0));
        cityRecycler.addItemDecoration(new DividerItemDecoration(this, 0));
        provinceRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Tab type 1 marks the province list and 2 the city list, which is how onTabClick tells
        // the two kinds of tap apart.
        TextTabAdapter proviinceAdapter = new TextTabAdapter(this, provinceNames);
        cityAdapter = new TextTabAdapter(this, cityNames);
        proviinceAdapter.setListener(this, 1);
        cityAdapter.setListener(this, 2);
        provinceRecycler.setAdapter(proviinceAdapter);
        cityRecycler.setAdapter(cityAdapter);
    }

    /**
     * Joins names with "/" and codes with "|" and trims the trailing separator, e.g. names [A, B]
     * with codes ["1,2", "3,4"] give "A/B" and "1,2|3,4". An empty selection sends two empty
     * strings and no list extras.
     */
    private void returnResult() {
        Intent i = new Intent();
        if (selectedNames.size() == 0) {
            i.putExtra("city_list", "");
            i.putExtra("city_codes", "");
        } else {
            StringBuilder builder = new StringBuilder();
            for (String name : selectedNames) {
                builder.append(name).append("/");
            }
            Logger.error(builder.substring(0, builder.length() - 1));
            i.putExtra("city_list", builder.substring(0, builder.length() - 1));

            StringBuilder builder2 = new StringBuilder();
            for (String code : selectedCodes) {
                builder2.append(code).append("|");
            }
            i.putExtra("city_codes", builder2.substring(0, builder2.length() - 1));
            i.putExtra("selectedList", (Serializable) selectedNames);
            i.putExtra("codeList", (Serializable) selectedCodes);
        }
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * The adapter keeps the list object passed here, so the strip reflects selectedNames only
     * while that field is not later given a new list.
     */
    private void setupSelectedList() {
        RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_cityChoose_select_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter = new BaseRecyclerAdapter<String>(this, selectedNames, R.layout.item_selected_city) {
            @Override
            public void convert(BaseViewHolder holder, final String item) {
                holder.setText(R.id.city, item);
                final LinearLayout ll = holder.getView(R.id.city_item);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is removed at the name's index before the name itself goes, so
                        // the two lists stay aligned; with a repeated name the first copy is
                        // removed.
                        selectedCodes.remove(selectedNames.indexOf(item));
                        selectedNames.remove(item);
                        selectedAdapter.notifyDataSetChanged();
                        count--;
                    }
                });
            }
        };
        recycler.setAdapter(selectedAdapter);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Missing extras fall back to mode 0 and to new empty lists, and count starts from the
        // size of any selection passed back in.
        from = getIntent().getIntExtra("from", 0);
        selectedNames = (List<String>) getIntent().getSerializableExtra("selectedList");
        selectedCodes = (List<String>) getIntent().getSerializableExtra("codeList");
        if (selectedNames == null) {
            selectedNames = new ArrayList<>();
        }
        if (selectedCodes == null) {
            selectedCodes = new ArrayList<>();
        }
        count = selectedNames.size();
        loadRegionJson(this);
    }


    /**
     * 加载本地json文件
     */
    private void loadRegionJson(Context context) {
        // The buffer is sized from available() and filled in a loop, each chunk decoded as UTF-8.
        // On IOException or JSONException only the stack trace is printed, init is never reached
        // and the loading dialog stays open.
        showLoadingDialog();
        try {
            StringBuilder stb = new StringBuilder();
            InputStream inputStream = context.getAssets().open("region.json");
            byte[] buf = new byte[inputStream.available()];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                stb.append(new String(buf, 0, len, "UTF-8"));
            }
            inputStream.close();
            regionJson = new JSONObject(stb.toString());
            init();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "province" array holds both levels, told apart by regionLevel "1" for provinces and "2"
     * for cities; entries with other levels are ignored.
     */
    private void init() {
        try {
            JSONArray provinceJson = regionJson.getJSONArray("province");
            for (int i = 0; i < provinceJson.length(); i++) {
                JSONObject object = provinceJson.getJSONObject(i);
                //省
                if (object.get("regionLevel").toString().equals("1")) {
                    AddressBean bean = new AddressBean(object.get("parentCode").toString(),
                            object.get("regionCode").toString(), object.get("regionLevel").toString(),
                            object.get("regionName").toString());
                    provinces.add(bean);
                }

                //市
                if (object.get("regionLevel").toString().equals("2")) {
                    AddressBean bean = new AddressBean(object.get("parentCode").toString(),
                            object.get("regionCode").toString(), object.get("regionLevel").toString(),
                            object.get("regionName").toString());
                    cities.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化省列表
        provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            AddressBean provinceBean = provinces.get(i);
            provinceNames[i] = provinceBean.getRegionName();
        }

        //设置初始化选中为第一个省
        currentProvince = provinceNames[0];
        currentProvinceCode = Integer.parseInt(provinces.get(0).getRegionCode());
        loadChildren(0);
        cityNames = cityNamesByProvince.get(currentProvince);
        //初始化默认第一个选中
        currentCityCode = Integer.parseInt(cityCodesByProvince.get("" + currentProvinceCode)[0]);
        currentCity = cityNames[0];
        dismissDialog();
    }

    /**
     * 加载父级下所有的子级到map,
     * 遍历市所有的数据,判断父级code是不是和当前省的code相同,相同就加入list
     */
    private void loadChildren(int parentPosition) {
        // Scans every city and keeps those whose parentCode equals this province's regionCode, so
        // each province tap costs a pass over all cities. Results for that province overwrite any
        // earlier map entries.
        AddressBean bean = provinces.get(parentPosition);
        String parentCode = bean.getRegionCode();
        childNames.clear();
        childCodes.clear();
        for (int i = 0; i < cities.size(); i++) {
            AddressBean childBean = cities.get(i);
            if (childBean.getParentCode().equals(parentCode)) {
                childNames.add(childBean.getRegionName());
                childCodes.add(childBean.getRegionCode());
            }
        }
        String[] names = new String[childNames.size()];
        childNames.toArray(names);

        String[] codes = new String[childCodes.size()];
        childCodes.toArray(codes);
        cityNamesByProvince.put(bean.getRegionName(), names);
        cityCodesByProvince.put(bean.getRegionCode(), codes);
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
        selectedNames.clear();
        selectedCodes.clear();
        provinces.clear();
        cities.clear();
        cityCodesByProvince.clear();
        cityNamesByProvince.clear();
    }

    @Override
    public void onTabClick(int position, int tabType) {
        // Type 1 is a province row: its cities are reloaded and shown in a new adapter. Type 2 is
        // a city row, handled according to the mode.
        switch (tabType) {
            case 1:
                loadChildren(position);
                currentProvince = provinceNames[position];
                cityNames = cityNamesByProvince.get(currentProvince);
                currentProvinceCode = Integer.parseInt(provinces.get(position).getRegionCode());
                // A province without cities gets four null names, so the city list shows blank
                // rows; case 2 skips taps on them.
                if (cityNames == null || cityNames.length <= 0) {
                    cityNames = new String[4];
                } else {
                    //初始化默认第一个选中
                    currentCity = cityNames[0];
                    currentCityCode = Integer.parseInt(cityCodesByProvince.get("" + currentProvinceCode)[0]);
                }
                cityAdapter = new TextTabAdapter(this, cityNames);
                cityAdapter.setListener(this, 2);
                cityRecycler.setAdapter(cityAdapter);
                break;
            case 2:
                if (cityNames[position] == null) {
                    break;
                }
                currentCity = cityNames[position];
                // The code passed on is "provinceCode,cityCode", the format getSelectionType and
                // showConfirmDialog split at the last comma.
                currentCityCode = Integer.parseInt(cityCodesByProvince.get("" + currentProvinceCode)[position]);
                if (from == 1) {
                    toggleCity(currentCity, currentProvinceCode + "," + currentCityCode);
                } else if (from == 2) {
                    toggleCity(currentCity, currentProvinceCode + "," + currentCityCode);
                    returnResult();
                } else if (from == 3) {
                    // Mode 3 keeps the province name in front of the city and also skips the
                    // suffix trimming in toggleCity.
                    toggleCity(currentProvince + " " + currentCity, currentProvinceCode + "," + currentCityCode);
                    returnResult();
                }
                break;
        }
    }


    /**
     * 判断要选中的城市与已选城市的冲突类型:
     * 0:直接添加,2:所选为省且已选了该省下面的城市,3:已选了所选城市所在的省,4:已选全国
     *
     * @param code 省code,市code
     */
    private int getSelectionType(String code) {
        // Returns 4 if "全国" is already chosen, 3 if the whole province of the new city is chosen,
        // 2 if the new entry is a whole province with one of its cities already chosen, and 0
        // otherwise, including when the exact entry is already present.
        int type = 0;

        for (int i = 0; i < selectedNames.size(); i++) {
            if ("全国".equals(selectedNames.get(i))) {
                type = 4;
                return type;
            }
        }

        String currentCityCode = code.substring(code.lastIndexOf(",") + 1);
        String currentProvinceCode = code.substring(0, code.lastIndexOf(","));

        for (int i = 0; i < selectedCodes.size(); i++) {
            String tempCode = selectedCodes.get(i);
            String cityCode = tempCode.substring(tempCode.lastIndexOf(",") + 1);

            String provinceCode = tempCode.substring(0, tempCode.lastIndexOf(","));

            // Tapping an entry that is already selected gives 0, so toggleCity falls through and
            // removes it.
            if (currentCityCode.equals(cityCode) && currentProvinceCode.equals(provinceCode)) {
                return type;
            }

            // An existing "5,5" is a whole province: a new "5,7" gives 3. An existing "5,7" with a
            // new "5,5" fails this test and yields 2 in the else branch.
            if (cityCode.equals(provinceCode)) {
                if (currentProvinceCode.equals(cityCode)) {
                    return 3;
                }
            } else {
                if (currentCityCode.equals(currentProvinceCode) && provinceCode.equals(currentCityCode)) {
                    return 2;
                }
            }
        }
        return type;
    }


    /**
     * Type 1 comes from choosing "全国" over any selection, and types 2 to 4 are the codes from
     * getSelectionType. The left "是" button applies the change; the right "否" button only resets
     * the tapped city's colours.
     */
    private void showConfirmDialog(final String name, final String code, final int type) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        String confirmText = "";
        builder.setTitle("温馨提示");
        builder.setShowContent(true);
        builder.setLeftText("是");
        builder.setRightText("否");
        builder.setCancelable(false);

        if (type == 1) {
            for (int i = 0; i < selectedNames.size(); i++) {
                confirmText += selectedNames.get(i) + ",";
            }
            String str = confirmText.substring(0, confirmText.length() - 1);
            confirmText = "您已选择" + str + ",选择全国后,将取消" + str + ",已选状态\n确定重新选择?";
            builder.setContent(confirmText);
        } else if (type == 2) {//省下面有市

            // Records the position of every selected entry in the same province, so all of that
            // province's cities can be replaced by the province.
            selectedIndexes.clear();
            String currentProvinceCode = code.substring(0, code.lastIndexOf(","));
            String temp = "";
            for (int i = 0; i < selectedCodes.size(); i++) {
                String s = selectedCodes.get(i).substring(0, selectedCodes.get(i).lastIndexOf(","));
                if (s.equals(currentProvinceCode)) {
                    selectedIndexes.add("" + i);
                    temp += selectedNames.get(i) + ",";
                }
            }
            String str = temp.substring(0, temp.length() - 1);
            confirmText = "您已选择" + str + ",选择" + name + "后,将取消" + str + "已选状态\n确定重新选择?";
            builder.setContent(confirmText);
        } else if (type == 3) {//市上面有省
            selectedIndexes.clear();
            String currentProvinceCode = code.substring(0, code.lastIndexOf(","));
            String temp = "";
            for (int i = 0; i < selectedCodes.size(); i++) {
                String s = selectedCodes.get(i).substring(0, selectedCodes.get(i).lastIndexOf(","));
                if (s.equals(currentProvinceCode)) {
                    selectedIndexes.add("" + i);
                    temp += selectedNames.get(i) + ",";
                    // Stops at the first match, since only the one whole-province entry has to be
                    // replaced.
                    break;
                }
            }
            String str = temp.substring(0, temp.length() - 1);
            confirmText = "您已选择" + str + ",选择" + name + "后,将取消" + str + ",已选状态\n确定重新选择?";
            builder.setContent(confirmText);
        } else if (type == 4) {//全国
            confirmText = "您已选择全国,选择" + name + "后,将取消全国已选状态\n确定重新选择?";
            builder.setContent(confirmText);
        }


        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1 and 4 replace the whole selection with the new entry, so count is reset
                // to 1.
                if (type == 1 || type == 4) {
                    selectedNames.clear();
                    selectedCodes.clear();
                    selectedNames.add(name);
                    selectedCodes.add(code);
                    count = 1;
                } else if (type == 2 || type == 3) {
                    // Removes from the last recorded position to the first, e.g. [0, 2] removes 2
                    // then 0, so earlier positions are not shifted; the positions were stored in
                    // ascending order.
                    for (int i = selectedIndexes.size() - 1; i >= 0; i--) {
                        selectedNames.remove(Integer.parseInt(selectedIndexes.get(i)));
                        selectedCodes.remove(Integer.parseInt(selectedIndexes.get(i)));
                        count--;
                    }
                    selectedNames.add(name);
                    selectedCodes.add(code);
                    count++;
                }
                selectedAdapter.notifyDataSetChanged();
            }
        });

        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the highlight on the city view the adapter reports as selected, since the
                // selection lists are left as they were.
                TextView selectedView = cityAdapter.getSelectedView();
                selectedView.setTextColor(Color.parseColor("#040404"));
                selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        builder.create().show();
    }


    private void toggleCity(String name, String code) {
        // Outside mode 3 one trailing "市" or "省" is dropped, e.g. "北京市" becomes "北京", so the
        // stored name differs from the list label.
        if (from != 3 && (name.endsWith("市") || name.endsWith("省"))) {
            name = name.substring(0, name.toCharArray().length - 1);
        }

        if (from == 1) {
            if ("全国".equals(name)) {
                if (selectedNames != null && selectedNames.size() > 0) {
                    showConfirmDialog(name, code, 1);
                    return;
                }
            } else {
                // Only mode 1 checks for conflicts; any nonzero type opens the dialog and returns,
                // leaving the change to the dialog's "yes" handler.
                if (getSelectionType(code) == 2) {
                    showConfirmDialog(name, code, 2);
                    return;
                } else if (getSelectionType(code) == 4) {
                    showConfirmDialog(name, code, 4);
                    return;
                } else if (getSelectionType(code) == 3) {
                    showConfirmDialog(name, code, 3);
                    return;
                }
            }
        }


        // Names decide membership: a new name is added unless three are already chosen, and an
        // existing one is removed along with every matching code.
        if (!selectedNames.contains(name)) {
            if (count >= 3) {
                ToastUtil.showToast("最多只能选择3个城市");
                count = 3;
                return;
            } else {
                selectedNames.add(name);
                if (!selectedCodes.contains(code)) {
                    selectedCodes.add(code);
                }
                count++;
            }
        } else {
            selectedNames.remove(name);
            if (selectedCodes.contains(code)) {
                for (int i = 0; i < selectedCodes.size(); i++) {
                    String c = selectedCodes.get(i);
                    if (c.equals(code)) {
                        selectedCodes.remove(i);
                    }
                }
            }
            count--;
        }
        selectedAdapter.notifyDataSetChanged();
    }


}
