/*
 * Shows a form for adding a delivery address, or for editing or deleting an existing one given by
 * aid, and reports success to the caller with RESULT_OK. The type extra sets the confirm button's
 * label and decides whether the form is prefilled from an addressDetail request. It also decides
 * which request onViewClicked sends. The area field is filled from that detail reply or from a
 * CitySelector, which is built from the bundled citys.json after a background parse on the first
 * area tap. Every add, edit or delete reply goes through processSuccess, which shows a toast, sets
 * the result and finishes.
 */
package com.renvato.project.module.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.scheduler.Task;
import com.easyder.wrapper.core.scheduler.TaskScheduler;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.dialog.CitySelector;
import com.renvato.project.module.vo.AddressDetailsVo;
import com.renvato.project.module.vo.CityVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import java.util.List;

import me.winds.widget.usage.TitleView;

public class AddressManageActivity extends WrapperSwipeActivity<CommonPresenter> {

    /**
     * Mode codes read from the type extra; these values differ from AddressActivity's own TYPE_
     * constants.
     */
    public static final int TYPE_ADD = 1001;
    public static final int TYPE_DELETE = 1002;
    public static final int TYPE_EDIT = 1003;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.et_details)
    EditText etDetails;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    private int type;
    /**
     * Built on the first area tap and reused afterwards, so later taps skip parsing citys.json
     * again.
     */
    private CitySelector areaSelector;
    /**
     * -1 means there is no existing address; edit and delete send no request while it is -1.
     */
    private int aid = -1;

    /**
     * Opens in add mode with no address id.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, TYPE_ADD, -1);
    }

    public static Intent getIntent(Context context, int type, int aid) {
        return new Intent(context, AddressManageActivity.class)
                .putExtra("type", type)
                .putExtra("aid", aid);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("收货信息");
        // A missing type falls back to TYPE_ADD; every other mode needs an aid, and without one
        // the screen shows a toast and closes.
        type = intent.getIntExtra("type", TYPE_ADD);
        aid = intent.getIntExtra("aid", -1);
        if (type != TYPE_ADD) {
            if (aid == -1) {
                showToast("收货地址异常");
                finish();
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Only edit mode loads data: it fetches the address so the form starts filled in.
        switch (type) {
            case TYPE_ADD:
                btnConfirm.setText("保存");
                break;
            case TYPE_DELETE:
                btnConfirm.setText("删除");
                break;
            case TYPE_EDIT:
                btnConfirm.setText("修改");
                presenter.setNeedDialog(true);
                presenter.postData("?s=Api_Address/addressDetail", new RequestParams()
                        .putToken()
                        .putUserID()
                        .put("aid", aid).get(), AddressDetailsVo.class);
                break;
        }
    }

    @Override
    public void showContentView(String action, BaseVo vo) {
        // Add, delete and edit replies all end the screen the same way; the detail reply fills the
        // form.
        if (action.contains("?s=Api_Address/addAddress")) {
            processSuccess();
        } else if (action.contains("?s=Api_Address/delAddress")) {
            processSuccess();
        } else if (action.contains("?s=Api_Address/editAddress")) {
            processSuccess();
        } else if (action.contains("?s=Api_Address/addressDetail")) {
            AddressDetailsVo addressDetailsVo = (AddressDetailsVo) vo;
            etName.setText(addressDetailsVo.name);
            etMobile.setText(addressDetailsVo.phone);
            // Province, city and zone are joined by single spaces with a trailing space; edit
            // later turns these spaces into commas.
            tv_area.setText(String.format("%1$s %2$s %3$s ", addressDetailsVo.province, addressDetailsVo.city, addressDetailsVo.zone));
            etDetails.setText(addressDetailsVo.address);
        }
    }

    /**
     * 选择地址
     */
    private void showCitySelector() {
        // The first tap parses the city data and builds the selector asynchronously; later taps
        // reopen the one already built.
        if (areaSelector == null) {
            parseData();
        } else {
            areaSelector.show();
        }
    }

    private void showCitySelector(List<CityVo> cityVos) {
        // The click listener is attached only when the selector is first built, so repeated opens
        // do not stack listeners.
        if (areaSelector == null) {
            areaSelector = new CitySelector(mActivity, cityVos);
            areaSelector.addHelperCallback(new WrapperDialog.HelperCallback() {
                @Override
                public void help(final Dialog dialog, ViewHelper helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_confirm:
                                    String areaSelected = areaSelector.getAreaSelected();
                                    // A null selection leaves the current area text unchanged; the
                                    // dialog closes either way.
                                    if (areaSelected != null) {
                                        tv_area.setText(areaSelected);
                                    }
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_cancel:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_confirm);
                }
            });
        }
        areaSelector.show();
    }

    /**
     * 解析数据
     */
    private void parseData() {
        // The loading view is shown while the file is read; onSuccess stops it before opening the
        // selector.
        showLoadingView();
        TaskScheduler.execute(new Task<List<CityVo>>() {
            @Override
            public List<CityVo> doInBackground() throws InterruptedException {
                // Runs off the main thread; when the file content is null the task returns a null
                // list without parsing.
                String content = CommonTools.getFileStringFromAssets(WrapperApplication.getInstance(), "citys.json");
                if (content != null) {
                    return JSON.parseArray(content, CityVo.class);
                }
                return null;
            }

            @Override
            public void onSuccess(List<CityVo> result) {
                // The task can finish after the user has left, so a gone or finishing activity
                // skips the UI work.
                if (mActivity == null || isFinishing()) {
                    return;
                }
                onStopLoading();
                showCitySelector(result);
            }
        });
    }

    @OnClick({R.id.btn_confirm, R.id.tv_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The confirm button acts by mode; each request's reply comes back in
                // showContentView.
                switch (type) {
                    case TYPE_ADD:
                        add();
                        break;
                    case TYPE_EDIT:
                        edit();
                        break;
                    case TYPE_DELETE:
                        delete();
                        break;
                }
                break;
            case R.id.tv_area:
                showCitySelector();
                break;
        }
    }

    private void add() {
        // aid is passed, but only the edit branch sends it; add requests carry no aid.
        edit(false, aid);
    }

    /**
     * Without an aid, the edit tap does nothing.
     */
    private void edit() {
        if (aid != -1)
            edit(true, aid);
    }

    /**
     * Checks name, phone, area and details in that order, shows a toast for the first empty one
     * and sends nothing; otherwise posts editAddress with the aid when isEdit is true, or
     * addAddress without it.
     */
    private void edit(boolean isEdit, int aid) {
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }

        String phone = etMobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入联系电话");
            return;
        }

        // Example: the prefilled label "A B C " becomes "A,B,C," as the city parameter; an empty
        // label stays empty and fails the check.
        String area = tv_area.getText().toString().replace(" ", ",");
        if (TextUtils.isEmpty(area)) {
            showToast("请选择地区");
            return;
        }

        String address = etDetails.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细收货地址");
            return;
        }
        if (isEdit) {
            presenter.setNeedDialog(true);
            presenter.postData("?s=Api_Address/editAddress", new RequestParams()
                    .putToken()
                    .putUserID()
                    .put("aid", aid)
                    .put("name", name)
                    .put("phone", phone)
                    .put("city", area)
                    .put("address", address).get(), BaseVo.class);
        } else {
            presenter.setNeedDialog(true);
            presenter.postData("?s=Api_Address/addAddress", new RequestParams()
                    .putToken()
                    .putUserID()
                    .put("name", name)
                    .put("phone", phone)
                    .put("city", area)
                    .put("address", address).get(), BaseVo.class);
        }
    }


    /**
     * Sends the delete for the current aid with no confirm step; nothing is sent when aid is -1.
     */
    private void delete() {
        if (aid != -1) {
            presenter.setNeedDialog(true);
            presenter.postData("?s=Api_Address/delAddress", new RequestParams()
                    .putUserID()
                    .putToken()
                    .put("aid", aid).get(), BaseVo.class);
        }
    }

    /**
     * The toast follows the screen's mode, not the request that finished.
     */
    private void processSuccess() {
        switch (type) {
            case TYPE_ADD:
                showToast("新增成功");
                break;
            case TYPE_DELETE:
                showToast("删除成功");
                break;
            case TYPE_EDIT:
                showToast("修改成功");
                break;
        }
        // RESULT_OK is what the address list waits for before it reloads.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
