/*
 * Takes the peer's IM id from the intent and builds the message list in initView; loadData then
 * fetches that peer's Easemob conversation and shows it. initView has to come first, because
 * loadData needs easemodId and msgAdapter. A send hands a text message to the chat manager, then
 * reloads the whole list from the conversation.
 */
package cn.seltavex.design.module.common.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.DemoHelper;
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

/**
 * Text chat with one IM user (an entity's easemodId) through Easemob. Own messages are on the
 * right, the peer's on the left.
 */
public class ChatActivity extends WrapperSwipeActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_content)
    EditText etContent;

    private String easemodId;
    /**
     * Stays null when the id is empty, because loadData returns early in that case.
     */
    private EMConversation conversation;
    private BaseQuickAdapter<EMMessage, BaseRecyclerHolder> msgAdapter;

    public static Intent getIntent(Context context, String easemodId) {
        return new Intent(context, ChatActivity.class).putExtra("easemodId", easemodId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_im_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        easemodId = intent.getStringExtra("easemodId");
        // Some callers (goods detail) do not check the id: there is nobody to talk to.
        if (TextUtils.isEmpty(easemodId)) {
            showToast(getString(R.string.a_config_error_tip));
            finish();
            return;
        }
        titleView.setTitle(easemodId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Built as an inner class so that convert can compare each sender with easemodId.
        msgAdapter = new BaseQuickAdapter<EMMessage, BaseRecyclerHolder>(R.layout.item_chat_message) {
            // The row root is cast to LinearLayout, so item_chat_message must have one at its
            // root; a message whose sender equals easemodId goes left, and any other goes right.
            @Override
            protected void convert(BaseRecyclerHolder helper, EMMessage item) {
                ((LinearLayout) helper.itemView).setGravity(easemodId.equals(item.getFrom()) ? Gravity.LEFT :
                        Gravity.RIGHT);
                helper.setText(R.id.tv_time, CommonTools.getFormatTime(item.getMsgTime()))
                        .setText(R.id.tv_content, item.getText());
            }
        };
        mRecyclerView.setAdapter(msgAdapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Matches the guard in initView: with no id there is no conversation to fetch, and
        // msgAdapter was never built.
        if (TextUtils.isEmpty(easemodId))
            return;
        // The conversation is looked up by the same id that sendMessage uses as the recipient.
        conversation = EMClient.getInstance().chatManager().getConversation(easemodId);
        showMessages();
    }

    private void showMessages() {
        // The list is replaced rather than appended, so each call shows what the conversation
        // holds at that moment; with 5 messages it scrolls to position 4.
        msgAdapter.setNewData(conversation.getAllMessages());
        if (msgAdapter.getItemCount() > 0) mRecyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    /**
     * Nothing is sent while the IM login has not succeeded or the text is empty.
     */
    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        String content = etContent.getText().toString().trim();
        // The IM login is checked first, so an empty text with no login still shows the config
        // error toast, not the empty-message one.
        if (!DemoHelper.getInstance().isLoggedIn()) {
            showToast(getString(R.string.a_config_error_tip));
        } else if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.common_input_message));
        } else {
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, easemodId));
            // The field is cleared and the list reloaded right after sendMessage is called, before
            // any result of the send is known.
            etContent.setText("");
            showMessages();
        }
    }
}
