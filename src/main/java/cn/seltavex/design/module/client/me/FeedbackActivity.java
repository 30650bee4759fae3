/*
 * Lets the user type a complaint or suggestion and submit it to the server. The submit click trims
 * the text and rejects empty input with a toast. Otherwise it sends the text with a fixed type of
 * 1 and the user id while a dialog is shown. When the save response arrives, showContentView shows
 * a success toast and closes the screen.
 */
package cn.seltavex.design.module.client.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * Description:投诉与建议
 */
public class FeedbackActivity extends WrapperSwipeActivity<CustomerPresenter> {

    @BindView(R.id.et_feedback)
    EditText etFeedback;

    public static Intent getIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_feedback_advise));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Only the save response is handled, and handling it ends the activity.
        if (url.contains("feedback/saveFreeback")){
            processSaveSuccess(dataVo);
        }
    }

    private void processSaveSuccess(BaseVo dataVo) {
        showToast(getString(R.string.a_save_success));
        finish();
    }

    private void requestSaveFeedback(String content){
        presenter.setNeedDialog(true);
        // The progress dialog blocks further taps while the save is in flight.
        presenter.doPutJsonCustomer("feedback/saveFreeback", new RequestParams().put("content", content).put("type", 1).putUserId().get(), BaseVo.class);
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // Trimming makes input made only of whitespace count as empty, so it is rejected instead
        // of being sent.
        String feedBack = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(feedBack)){
            showToast(getString(R.string.a_write_advise));
            return;
        }
        requestSaveFeedback(feedBack);
    }
}
