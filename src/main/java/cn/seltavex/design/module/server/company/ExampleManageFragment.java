/*
 * Shows one status of a company's cases as a paged, pull-to-refresh list and lets the user select
 * rows to delete them or switch their status in bulk. initView reads the status and company id
 * from the arguments and builds the adapter, and loadData asks for the first page. Every server
 * reply returns through showContentView, which picks a handler by URL. After a list reply the rows
 * are replaced or appended, after a status change the parent activity is told, and after a delete
 * the list reloads. page and totalPage are shared by refresh, load-more and processExampleList,
 * and the adapter owns the selection that the buttons read.
 */
package cn.seltavex.design.module.server.company;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.adapter.ExampleManageAdapter;
import cn.seltavex.design.module.server.vo.ServerExampleVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

import org.greenrobot.eventbus.Subscribe;

public class ExampleManageFragment extends WrapperMvpFragment<CustomerPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.ll_all_select)
    LinearLayout llAllSelect;
    @BindView(R.id.btn_operate)
    Button btnOperate;
    /**
     * Last page requested; processExampleList treats a reply as a fresh load only while this is 1.
     */
    private int page;
    /**
     * Set only from a first-page reply, so load-more relies on a refresh having completed first.
     */
    private int totalPage;
    private ExampleManageAdapter manageAdapter;
    private int status;
    private String companyId;


    /**
     * Arguments stored here are read back in initView; the fragment expects them to be present.
     */
    public static ExampleManageFragment newInstance(int status,String companyId) {
        ExampleManageFragment fragment = new ExampleManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("companyId", companyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_goods_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A status of 1 labels the button as taking items down, and operateExamples then sends 0;
        // any other status sends 1.
        status = getArguments().getInt("status");
        companyId =getArguments().getString("companyId");
        initAdapter();
        btnOperate.setText(getString(status == ExampleManageActivity.EXAMPLE_YET_UP ? R.string.a_down_goods : R.string.a_up_goods));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        onRefresh();
    }

    /**
     * Only the case-change sign reloads the list from page one; every other sign is ignored.
     */
    @Subscribe
    public void AccountChanged(AccountChanged changed) {
        switch (changed.sign) {
            case AccountIml.ACCOUNT_EXAMPLE_CHANGE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page before the request makes the reply clear the selection and recompute
        // totalPage.
        page = 1;
        getExampleList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalPage 3 and page 2, page becomes 3 and page 3 is requested; the next call then
        // ends load-more.
        if (page < totalPage) {
            getExampleList(++page);
        } else {
            manageAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are told apart by a substring of the request URL.
        if (url.contains("comanyCase/getAllCase")) {
            processExampleList((ServerExampleVo) dataVo);
        } else if (url.contains("comanyCase/batchSaveDecrotionCase")) {
            // A status change does not reload this list; the hosting activity is notified instead,
            // while a delete reloads directly.
            operateNotify();
        } else if (url.contains("comanyCase/batchDelDecrotionCase")) {
            onRefresh();
        }
    }

    private void getExampleList(int page) {
        // List loads run without the presenter's dialog; the bulk actions below turn it on.
        presenter.setNeedDialog(false);
        presenter.getData("comanyCase/getAllCase", new RequestParams().put("status", status).put("pageNum", page).put("companyId", companyId).get(), ServerExampleVo.class);
    }

    private void operateExamples(String idList) {
        presenter.setNeedDialog(true);
        int state = ExampleManageActivity.EXAMPLE_YET_UP;
        if (status == ExampleManageActivity.EXAMPLE_YET_UP) {
            state = ExampleManageActivity.EXAMPLE_YET_DOWN;
        }
        presenter.doPutJsonCustomer("comanyCase/batchSaveDecrotionCase", new RequestParams().put("idList", idList).put("status", state).get(), BaseVo.class);
    }

    private void deleteExamples(String idList) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("comanyCase/batchDelDecrotionCase", new RequestParams().put("idList", idList).get(), BaseVo.class);
    }

    private void processExampleList(ServerExampleVo dataVo) {
        if (page == 1) {
            // Page count is derived from the reply's total and page size.
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            manageAdapter.clearSelection();
            llAllSelect.setSelected(false);
            // With no results the rows are cleared in place and the empty layout shown; otherwise
            // setNewData replaces them.
            if (dataVo.total <= 0) {
                manageAdapter.getData().clear();
                manageAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty,null));
                manageAdapter.notifyDataSetChanged();
            } else {
                manageAdapter.setNewData(dataVo.list);
            }
            mNestedRefreshLayout.refreshFinish();
        } else {
            manageAdapter.addData(dataVo.list);
            // Later pages append and end the load-more spinner, while page 1 ends the
            // pull-to-refresh spinner instead.
            manageAdapter.loadMoreComplete();
        }
    }

    public void operateNotify(){
        // Outside ExampleManageActivity nothing happens after a status change.
        if(_mActivity instanceof ExampleManageActivity){
            ExampleManageActivity  activity  = (ExampleManageActivity) _mActivity;
            activity.notifyChildChanged();
        }
    }

    @OnClick({R.id.ll_all_select, R.id.btn_delete, R.id.btn_operate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_all_select:
                // The header's state flips first and that new state is then applied to every row.
                llAllSelect.setSelected(!llAllSelect.isSelected());
                manageAdapter.toggleAllSelection(llAllSelect.isSelected());
                break;
            case R.id.btn_delete:
                goOperate(true);
                break;
            case R.id.btn_operate:
                goOperate(false);
                break;
        }
    }

    private void goOperate(boolean isDelete) {
        String idList = manageAdapter.getIdList();
        // An empty id list means nothing is selected, so no request is sent.
        if (!TextUtils.isEmpty(idList)) {
            if (isDelete) {
                deleteExamples(idList);
            } else {
                operateExamples(idList);
            }
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        manageAdapter = new ExampleManageAdapter();
        mRecyclerView.setAdapter(manageAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        manageAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Tapping a child view of a row toggles that row's selection.
        manageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            manageAdapter.toggleSelection(manageAdapter.getItem(position));
        });
    }
}
