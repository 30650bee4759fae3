/*
 * Lists system messages with pull-to-refresh and paged load-more, and opens a tapped message's
 * full content. Both requests go through the presenter and come back in showContentView, which
 * routes them by URL: list pages go to processMessageList, and details go to processMessageDetail,
 * which hands content and title to RichTextActivity. The page and totalPage fields link refresh,
 * list handling and load-more: a refresh resets page to 1, and load-more requests only while page
 * is below totalPage.
 */
package cn.seltavex.design.module.common.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.common.RichTextActivity;
import cn.seltavex.design.module.common.adapter.SystemMessageAdapter;
import cn.seltavex.design.module.common.vo.MessageDetailVo;
import cn.seltavex.design.module.common.vo.SystemMessageVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.cluster.refresh.NestedRefreshLayout;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

public class SystemMessageActivity extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static Intent getIntent(Context context) {
        return new Intent(context, SystemMessageActivity.class);
    }

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;

    @Override
    protected int getViewLayout() {
        return R.layout.common_refresh;
    }

    private SystemMessageAdapter msgAdapter;

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_system_msg));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        msgAdapter = new SystemMessageAdapter();
        mRecyclerView.setAdapter(msgAdapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        msgAdapter.setOnLoadMoreListener(this, mRecyclerView);
        msgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only sends the id; the detail screen opens later, when the getMessageById
                // response arrives in showContentView.
                SystemMessageVo.ListBean item = msgAdapter.getItem(position);
                getMessageDetail(item.id);
            }
        });
    }

    /**
     * The first load goes through onRefresh, so page is set to 1 before the request and the
     * response takes the first-page branch.
     */
    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("systemMessage/getSystemMessages")) {
            processMessageList((SystemMessageVo) dataVo);
        } else if (url.contains("systemMessage/getMessageById")) {
            processMessageDetail((MessageDetailVo) dataVo);
        }
    }

    /**
     * page is the last requested page, counted from 1; totalPage is set only from a first-page
     * response, so it stays 0 until then and load-more ends at once.
     */
    private int page, totalPage;

    private void getMessageList(int page) {
        // The dialog flag lives on the shared presenter, so each request sets it again: false for
        // list pages, true for a detail.
        presenter.setNeedDialog(false);
        presenter.getData("systemMessage/getSystemMessages", new RequestParams()
                .put("pageNum", page)
                .get(), SystemMessageVo.class);
    }

    private void getMessageDetail(String msgId) {
        presenter.setNeedDialog(true);
        presenter.getData("systemMessage/getMessageById", new RequestParams()
                .put("id", msgId)
                .get(), MessageDetailVo.class);
    }

    /**
     * The page field, not the response's current, picks the branch: page 1 replaces all items and
     * ends the pull-to-refresh, while a later page appends and ends the load-more spinner.
     */
    private void processMessageList(SystemMessageVo dataVo) {
        if (page == 1) {
            totalPage = CommonTools.getTotalPage(dataVo.total, dataVo.size);
            // A total of zero or less clears old items and shows the common_empty layout in place
            // of the list.
            if (dataVo.total <= 0) {
                msgAdapter.getData().clear();
                msgAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                msgAdapter.notifyDataSetChanged();
            } else {
                msgAdapter.setNewData(dataVo.list);
            }
            mNestedRefreshLayout.refreshFinish();
        } else {
            msgAdapter.addData(dataVo.list);
            msgAdapter.loadMoreComplete();
        }
    }

    private void processMessageDetail(MessageDetailVo dataVo) {
        startActivity(RichTextActivity.getIntent(mActivity, dataVo.content, dataVo.title));
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMessageList(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after a refresh with totalPage 3, two load-more calls request pages 2 and 3,
        // and a third call ends loading without a request.
        if (page < totalPage) {
            // page is incremented before the request, so it already holds the new number when
            // processMessageList checks it.
            getMessageList(++page);
        } else {
            msgAdapter.loadMoreEnd();
        }
    }
}
