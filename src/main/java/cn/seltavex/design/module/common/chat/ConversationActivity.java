/*
 * Lists Easemob conversations through an adapter built once in initView and refilled in onResume,
 * so the list follows what the chat manager holds each time the screen comes back. Each row shows
 * the conversation id, plus the text and formatted time of its last message. A tap passes the
 * conversation id to ChatActivity as the peer id. When no conversation qualifies, the common_empty
 * layout is shown.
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
import cn.seltavex.design.module.basic.BaseRecyclerHolder;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM conversations that hold messages, each with its last message. A tap opens the chat.
 */
public class ConversationActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<EMConversation, BaseRecyclerHolder> conversationAdapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, ConversationActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_chat_msg));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        conversationAdapter = new BaseQuickAdapter<EMConversation, BaseRecyclerHolder>(R.layout.item_conversation) {
            @Override
            protected void convert(BaseRecyclerHolder helper, EMConversation item) {
                // Not null here, because onResume only adds conversations that have a last
                // message.
                EMMessage last = item.getLastMessage();
                helper.setText(R.id.tv_name, item.conversationId())
                        .setText(R.id.tv_content, last.getText())
                        .setText(R.id.tv_time, CommonTools.getFormatTime(last.getMsgTime()));
            }
        };
        // Appears whenever onResume finds no conversation with a message.
        conversationAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
        conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The conversation id serves as the easemodId, the key ChatActivity uses to fetch
                // the same conversation.
                startActivity(ChatActivity.getIntent(mActivity, conversationAdapter.getItem(position).conversationId()));
            }
        });
        mRecyclerView.setAdapter(conversationAdapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * Reloaded on every return, so a chat just written shows up. A chat opened without a message
     * is left out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<EMConversation> list = new ArrayList<>();
        // getAllConversations returns a map; only its values are walked, and no sorting by time is
        // applied.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) list.add(conversation);
        }
        // setNewData replaces the whole list each time, so the rows always match the latest scan.
        conversationAdapter.setNewData(list);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }
}
