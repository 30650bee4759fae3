/*
 * Lists the user's addresses and sends their changes to the backend, reloading the whole list
 * after every change. Setting the default and deleting go out as JSON requests, and their replies
 * in showContentView trigger getAddressList. Adding and editing happen in ChangeAddressActivity,
 * whose RESULT_OK triggers the same reload. The pick flag is also handed to the adapter; in pick
 * mode a row tap returns that address and closes.
 */
package cn.seltavex.design.module.client.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.me.adapter.AddressListAdapter;
import cn.seltavex.design.module.client.me.person.ChangeAddressActivity;
import cn.seltavex.design.module.client.me.vo.AddressListVo;
import cn.seltavex.design.module.client.me.vo.AddressVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * 收货地址: add, edit, delete and set the default. With pick set (ConfirmOrderActivity) a tapped
 * row is returned as the Serializable extra "address" with RESULT_OK.
 */
public class AddressListActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * One request code serves both add and edit, since either result only needs a reload.
     */
    private static final int REQUEST_CHANGE = 0x11;
    private AddressListAdapter listAdapter;
    private boolean pick;

    public static Intent getIntent(Context context, boolean pick) {
        return new Intent(context, AddressListActivity.class).putExtra("pick", pick);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_receive_address));
        pick = intent.getBooleanExtra("pick", false);
        listAdapter = new AddressListAdapter(pick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Outside pick mode a row tap does nothing; actions go through the row's child views.
            if (pick) {
                setResult(RESULT_OK, new Intent().putExtra("address", listAdapter.getItem(position)));
                finish();
            }
        });
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AddressVo item = listAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_default:
                    // Tapping the default mark of the address that is already the default sends no
                    // request.
                    if (!OperateUtils.getInstance().isDefaultAddress(item)) setDefault(item.id);
                    break;
                case R.id.btn_edit:
                    // The edit screen gets the address; only its RESULT_OK reloads the list in
                    // onActivityResult.
                    startActivityForResult(ChangeAddressActivity.getIntent(mActivity, item), REQUEST_CHANGE);
                    break;
                case R.id.btn_delete:
                    // Delete asks for confirmation first; the request is sent only from the
                    // dialog's confirm button.
                    showDeleteDialog(item.id);
                    break;
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled add or edit leaves the list as it is.
        if (requestCode == REQUEST_CHANGE && resultCode == RESULT_OK) getAddressList();
    }

    @OnClick(R.id.btn_add)
    public void onViewClicked(View view) {
        // Add uses the same request code as edit, so a saved new address also reloads the list.
        startActivityForResult(ChangeAddressActivity.getIntent(mActivity), REQUEST_CHANGE);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("address/getAllAddress")) {
            processAddressList((AddressListVo) dataVo);
        } else if (url.contains("address/setDefaultAddress") || url.contains("address/deleteAddress")) {
            getAddressList();
        }
    }

    private void processAddressList(AddressListVo dataVo) {
        // setNewData replaces all rows; the empty view is set only when the reloaded list has no
        // address.
        listAdapter.setNewData(dataVo.data);
        if (listAdapter.getData().isEmpty())
            listAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
    }

    private void getAddressList() {
        // The reload shows no dialog, while setting the default and deleting do, as the user waits
        // on those.
        presenter.setNeedDialog(false);
        presenter.getData("address/getAllAddress", new RequestParams().putUserId().get(), AddressListVo.class);
    }

    private void setDefault(String id) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("address/setDefaultAddress", new RequestParams().put("id", id).putUserId().get(), BaseVo.class);
    }

    private void deleteAddress(String id) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("address/deleteAddress", new RequestParams().put("id", id).putUserId().get(), BaseVo.class);
    }

    private void showDeleteDialog(String id) {
        new WrapperDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                helper.setText(R.id.tv_content, getString(R.string.a_delete_address_tip));
                // One listener serves confirm, cancel and close: only confirm deletes, and every
                // one of them dismisses the dialog.
                helper.setOnClickListener(v -> {
                    if (v.getId() == R.id.btn_confirm) deleteAddress(id);
                    dismiss();
                }, R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close);
            }
        }.show();
    }
}
