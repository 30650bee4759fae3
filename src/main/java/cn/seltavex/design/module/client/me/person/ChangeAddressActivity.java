/*
 * Creates or edits a delivery address: when an AddressVo arrives in the intent, the form is
 * prefilled and its id is sent on save; otherwise the id sent is empty. The region is picked level
 * by level, each server reply for a parent opening a dialog whose pick appends name and id to two
 * shared builders and asks for the next level until a region of type 3 or more ends the path.
 * Saving validates the four fields and sends a PUT, and the reply sets RESULT_OK and closes the
 * screen.
 */
package cn.seltavex.design.module.client.me.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.module.client.me.vo.RegionVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.UIUtils;

import java.util.List;

public class ChangeAddressActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.et_address)
    EditText etAddress;
    /**
     * Left at 0 for a new address; when editing it carries the stored isDefalut, so saving does
     * not change the default state.
     */
    private int defaultFlag;

    /**
     * Opens the screen in add mode, since no AddressVo is attached.
     */
    public static Intent getIntent(Context context){
        return getIntent(context,null);
    }
    public static Intent getIntent(Context context, AddressVo dataBean) {
        return new Intent(context,ChangeAddressActivity.class).putExtra("dataBean",dataBean);
    }

    private AddressVo dataBean;
    @Override
    protected int getViewLayout() {
        return R.layout.activity_change_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_add_new_address));
        // Null when started through the one-argument getIntent, which selects add mode for the
        // title, the prefill and the saved id.
        dataBean = (AddressVo) intent.getSerializableExtra("dataBean");
        titleView.setTitle(dataBean!=null?getString(R.string.a_edit_address):getString(R.string.a_add_new_address));
        handleData(dataBean);
    }

    private void handleData(AddressVo dataBean) {
        if(dataBean!=null){
            etName.setText(dataBean.receipter);
            etTel.setText(dataBean.phone);
            tvProvince.setText(dataBean.addressName);
            etAddress.setText(dataBean.addressDetail);
            // Seeding the builders with the stored name and code lets an edit be saved without
            // picking the region again.
            sbAddress = new StringBuilder(dataBean.addressName);
            sbAddressCode = new StringBuilder(dataBean.addressCode);
            defaultFlag = dataBean.isDefalut;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are routed by URL substring, so each request path must match only its own
        // branch.
        if(url.contains("address/saveAddress")){
            processSaveAddress(dataVo);
        }else if(url.contains("systemAddress/getAllSystemAddress")){
            processGetData((RegionVo)dataVo);
        }
    }

    private void processGetData(RegionVo dataVo) {
        showSelectDialog(dataVo);
    }

    private void processSaveAddress(BaseVo dataVo) {
        // The reply body is not read; RESULT_OK tells the caller the address was stored.
        setResult(RESULT_OK);
        finish();
    }

    private void saveAddress(String addressCode, String addressDetail, String addressName, String receipter, String phone,String id) {
        presenter.setNeedDialog(true);
        // id is empty for a new address and the edited address's id otherwise.
        presenter.doPutJsonCustomer("address/saveAddress",new RequestParams()
                .put("addressCode",addressCode)
                .put("addressDetail",addressDetail)
                .put("addressName",addressName)
                .put("id",id)
                .put("isDefalut",defaultFlag)
                .put("phone",phone)
                .put("receipter",receipter)
                .putUserId()
                .get(),BaseVo.class);
    }

    /**
     * Id of the last picked region, passed as parentId to fetch its children.
     */
    private int parentId;

    private void getProvinceCity(int parentId){
        presenter.setNeedDialog(true);
        presenter.getData("systemAddress/getAllSystemAddress",new RequestParams().put("parentId",parentId).get(),RegionVo.class);
    }
    private void getProvinceCity(){
        getProvinceCity(0);
    }

    @OnClick({R.id.btn_save, R.id.tv_province})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.tv_province:
                // Tapping the region field always restarts from the top level and discards the old
                // path and the region shown, so only a region picked to the end can be saved.
                sbAddress = new StringBuilder();
                sbAddressCode = new StringBuilder();
                tvProvince.setText("");
                getProvinceCity();
                break;
        }
    }

    /**
     * Region names and ids joined by commas in pick order, for example names "A,B,C" and codes
     * "11,1101,110101" after three picks ending on a type 3 region; they stay null for a new
     * address until the region field is tapped.
     */
    private StringBuilder sbAddress;
    private StringBuilder sbAddressCode;

    /**
     * Checks run in the order name, phone, region, detail, and the first empty one shows its toast
     * and stops the save.
     */
    private void saveAddress() {
        String receiverName = etName.getText().toString().trim();
        if(TextUtils.isEmpty(receiverName)){
            showToast("请填写收件人姓名");
        }else{
            String phone = etTel.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showToast("请填写收件人手机");
            }else{
                // The region text is set only by the prefill or by a completed pick, so passing
                // this check means both builders hold a value.
                String addressName = tvProvince.getText().toString().trim();
                if(TextUtils.isEmpty(addressName)){
                    showToast("请选择省市区地址");
                }else{
                    String addressDetail = etAddress.getText().toString().trim();
                    if(TextUtils.isEmpty(addressDetail)){
                        showToast("请填写详细地址");
                    }else{
                        String id = dataBean==null?"":dataBean.id;
                        saveAddress(sbAddressCode.toString(),addressDetail,sbAddress.toString(),receiverName,phone,id);
                    }
                }
            }
        }
    }

    private void showSelectDialog(RegionVo regionVo) {
        new SelectRegionDialog(mActivity).setHelperCallback(new WrapperDialog.HelperCallback() {
            @Override
            public void help(final Dialog dialog, ViewHelper helper) {
                // The dialog header shows the path picked so far, blank at the first level.
                helper.setText(R.id.tv_address,sbAddress.toString());
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                final SelectAdapter selectAdapter = new SelectAdapter(regionVo.data);
                DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
                divider.setDrawable(UIUtils.getDrawable(R.drawable.shape_divider_line));
                mRecyclerView.addItemDecoration(divider);
                mRecyclerView.setAdapter(selectAdapter);
                selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        RegionVo.DataBean item = selectAdapter.getItem(position);
                        selectRegion(item,helper,dialog);
                    }
                });
            }

            // Each pick closes the current dialog; when more levels follow, the next server reply
            // opens a fresh dialog for the children.
            private void selectRegion(RegionVo.DataBean item, ViewHelper helper, Dialog dialog) {
                parentId = item.id;
                sbAddress.append(item.name);
                sbAddressCode.append(item.id);
                helper.setText(R.id.tv_address,sbAddress.toString());
                // Type 3 or more ends the path, so a comma is added only before a further level
                // and the final strings carry no trailing comma.
                if(item.type>=3){
                    tvProvince.setText(sbAddress.toString());
                }else{
                    sbAddressCode.append(",");
                    sbAddress.append(",");
                    getProvinceCity(parentId);
                }
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * Lists one level of regions by name; clicks are handled in showSelectDialog.
     */
    private class SelectAdapter extends BaseQuickAdapter<RegionVo.DataBean,BaseRecyclerHolder>{

        public SelectAdapter(@Nullable List<RegionVo.DataBean> data) {
            super(R.layout.item_select_address,data);
        }

        @Override
        protected void convert(BaseRecyclerHolder helper, RegionVo.DataBean item) {
            helper.setText(R.id.tv_address,item.name);
        }
    }

}
