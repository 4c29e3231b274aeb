/*
 * Bottom dialog with two wheels, provinces and the cities of the chosen province, filled from a
 * list of CityVo. Picking a province refills the city wheel and moves it to its first city. The
 * provinceIndex field links the calls: getCityString stores the clamped index it used, and
 * getSelectedCity reads cities from that province. So getCityString must have run for the current
 * province before a city is read.
 */
package com.renvato.project.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.renvato.project.R;
import com.renvato.project.module.vo.CityVo;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.winds.widget.usage.wheel.WheelView;

public class CitySelector extends WrapperDialog {
    List<CityVo> data;
    int provinceIndex;

    public CitySelector(Context context, List<CityVo> list) {
        super(context, R.style.BottomDialogTheme);
        dialog.getWindow().setWindowAnimations(R.style.TransDialogAnim);
        data = list;
        init();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_area_selector;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // Full width, 250 dp tall, pinned to the bottom of the screen.
        setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 250.0F), Gravity.BOTTOM);

    }

    @Override
    public void help(ViewHelper helper) {
        WheelView wvProvince = helper.getView(R.id.wv_province);
        WheelView wvCity = helper.getView(R.id.wv_city);

        wvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Each province change replaces the city list and selects index 0, so a city index
                // from the old list is never carried over.
                wvCity.setItems(getCityString(selectedIndex));
                wvCity.setSeletion(0);
            }
        });
    }

    private void init() {
        // The wheels are filled here only if the view helper already exists during construction.
        if (helper != null) {
            WheelView wvProvince = helper.getView(R.id.wv_province);
            WheelView wvCity = helper.getView(R.id.wv_city);
            wvProvince.setOffset(2);
            wvCity.setOffset(2);
            wvProvince.setItems(getProvinceString());
            wvCity.setItems(getCityString(0));
        }
    }

    /**
     * Returns province names in data order. Null or empty data gives an empty list.
     */
    public List<String> getProvinceString() {
        List<String> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i).name);
            }
        }
        return list;
    }

    public List<String> getCityString(int index) {
        provinceIndex = index;
        List<String> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // An index past the end is clamped to the last province: with 5 provinces, 7 becomes
            // 4.
            if (provinceIndex >= data.size())
                provinceIndex = data.size() - 1;
            List<String> cities = data.get(provinceIndex).cities;
            if (cities != null && cities.size() > 0) {
                list.addAll(cities);
            }
        }
        return list;
    }

    /**
     * Clamps a city index past the end to the last city, so with three cities 5 becomes 2. Returns
     * null when that province has no cities. data must not be null here.
     */
    public String getSelectedCity( int cityIndex) {
        CityVo cityVo = data.get(provinceIndex);
        if (cityVo == null || cityVo.cities == null || cityVo.cities.size() <= 0)
            return null;
        int i = (cityIndex >= cityVo.cities.size()) ? cityVo.cities.size() - 1 : cityIndex;
        return cityVo.cities.get(i);
    }



    public String getAreaSelected() {
        String area = null;
        if (data != null && helper != null) {
            WheelView wvCity = helper.getView(R.id.wv_city);
            WheelView wvProvince = helper.getView(R.id.wv_province);
            int seletedCityIndex = wvCity.getSeletedIndex();//市
            int seletedProvinceIndex = wvProvince.getSeletedIndex();//省

            // Builds "province city " with one space after each part.
            area = getProvinceString().get(seletedProvinceIndex) + " " + getSelectedCity(seletedCityIndex) + " ";
        }
        return area;
    }
}
