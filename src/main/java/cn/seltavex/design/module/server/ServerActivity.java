/*
 * Main screen for the server role. It records that role, builds its tab pages from the server's
 * response and checks for an app update. loadData sends two presenter requests, and
 * showContentView routes the conversionServer result to initTab and the version result to
 * processVersion. The ViewPager and the TabBar are kept in step by index: a tab selection moves
 * the pager, and a ToggleChanged event selects a tab through setShowPage. The back key opens an
 * exit confirmation, and a granted storage permission resumes a confirmed update download.
 */
package cn.seltavex.design.module.server;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import butterknife.BindView;

import cn.seltavex.design.Helper;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.ToggleChanged;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.me.vo.EnterStatusVo;
import cn.seltavex.design.module.common.chat.MessageFragment;
import cn.seltavex.design.module.common.vo.VersionVo;
import cn.seltavex.design.module.server.business.ServerBusinessFragment;
import cn.seltavex.design.module.server.company.ServerCompanyFragment;
import cn.seltavex.design.module.server.house.ServerAgentFragment;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.design.utils.UpdateUtils;
import cn.seltavex.design.widget.NormalTabItem;
import cn.seltavex.widget.cluster.tabbar.TabBar;
import cn.seltavex.widget.component.ScrollableViewPager;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ServerActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mViewPager)
    ScrollableViewPager mViewPager;
    @BindView(R.id.mTabBar)
    TabBar mTabBar;

    private TabAdapter adapter;
    /**
     * Kept by processVersion so that onRequestPermissionsResult can still reach the download URL
     * after a later permission grant.
     */
    private VersionVo versionVo;

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ServerActivity.class);
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears every activity already in the task, so this screen
     * becomes the task's only activity.
     */
    public static Intent getResetIntent(Context mContext) {
        return new Intent(mContext, ServerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_server;
    }

    /**
     * Opts out of the wrapper's title bar for this screen.
     */
    @Override
    protected boolean isUseTitle() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        // Stores the server role flag, true, through Helper each time this screen is created.
        Helper.saveRole(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The update confirmed without the storage permission downloads once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x10 matches the request code sent from the update dialog; only the first result is
        // checked because only one permission is requested.
        if (requestCode == 0x10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateUtils.downloadApp(mActivity, versionVo.downLoadUrl, versionVo.lastVersion);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The two requests are independent, and each result arrives separately in showContentView.
        getEnterStatus();
        getVersion();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("index/conversionServer")) {
            initTab((EnterStatusVo) dataVo);
        } else if (url.contains("version/getVersionUpdate")) {
            processVersion((VersionVo) dataVo);
        }
    }

    private void getEnterStatus() {
        presenter.setNeedDialog(false);
        // Sends the user id; the type in the response decides which work page initTab adds.
        presenter.getData("index/conversionServer", new RequestParams().putUserId().get(), EnterStatusVo.class);
    }

    private void getVersion() {
        presenter.setNeedDialog(false);
        // The version value sent is a fixed literal; only the update field of the response decides
        // whether the dialog opens.
        presenter.getData("version/getVersionUpdate", new RequestParams()
                .put("curentVersion", 13)
                .put("type", "2").get(), VersionVo.class);
    }

    private void processVersion(VersionVo versionVo) {
        this.versionVo = versionVo;
        // Any value other than "1", including null or empty, shows nothing.
        if (!TextUtils.isEmpty(versionVo.update) && versionVo.update.equals("1")) {//检测是否更新，1：是 0：否
            new WrapperDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_confirm;
                }

                @Override
                protected void setDialogParams(Dialog dialog) {
                    // Fixed size and centered; touching outside does not close it, so one of the
                    // buttons must be pressed.
                    setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
                    dialog.setCanceledOnTouchOutside(false);
                }

                @Override
                public void help(ViewHelper helper) {
                    helper.setText(R.id.tv_title, getString(R.string.a_version_update));
                    helper.setText(R.id.tv_content, versionVo.remark);
                    // One listener handles the three ids listed after it.
                    helper.setOnClickListener(view -> {
                        switch (view.getId()) {
                            case R.id.btn_cancel:
                            case R.id.iv_close:
                                dismiss();
                                break;
                            case R.id.btn_confirm:
                                // The download starts now when WRITE_EXTERNAL_STORAGE is already
                                // granted. Otherwise permission is requested with code 0x10, and
                                // onRequestPermissionsResult starts it once granted.
                                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x10);
                                    showToast("请允许权限进行下载安装");
                                } else {
                                    UpdateUtils.downloadApp(mActivity, versionVo.downLoadUrl, versionVo.lastVersion);
                                }
                                break;
                            default:
                        }
                        // Every listed button closes the dialog after its case has run, so confirm
                        // never leaves it open while the download starts or the permission prompt
                        // shows.
                        dismiss();
                    }, R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close);
                }
            }.show();
        }
    }

    /**
     * Page order must match the tab items: 0 is the work page chosen by type, 1 is messages, 2 is
     * me. A type outside 1 to 4 adds no work page and no work tab, so messages and me come first.
     */
    private void initTab(EnterStatusVo statusVo) {
        List<WrapperMvpFragment> list = new ArrayList<>();
        // Type 1 gives the worker page, 2 the company page, 3 the agent page and 4 the business
        // page.
        switch (statusVo.type) {
            case 1:
                list.add(ServerWorkerFragment.newInstance());
                break;
            case 2:
                list.add(ServerCompanyFragment.newInstance());
                break;
            case 3:
                list.add(ServerAgentFragment.newInstance());
                break;
            case 4:
                list.add(ServerBusinessFragment.newInstance());
                break;
            default:
        }
        list.add(MessageFragment.newInstance());
        list.add(ServerMeFragment.newInstance());
        adapter = new TabAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so all two or three pages stay loaded and
        // MessageFragment keeps its state across tab switches.
        mViewPager.setOffscreenPageLimit(list.size());//缓存页数
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Three pages means a work page was added, so the work tab is added first to keep each tab
        // index equal to its page index.
        if (list.size() > 2) {
            mTabBar.addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_work, getString(R.string.a_work_table)));
        }
        mTabBar.addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_message, getString(R.string.a_message)))
                .addItem(new NormalTabItem(mActivity).init(R.drawable.selector_tab_me, getString(R.string.a_me)));
        mTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public boolean beforeTabSelected(int index, int prevIndex) {
                return false;
            }

            @Override
            public void onTabSelected(int index, int prevIndex) {
                // Passing false switches the page without the scroll animation.
                mViewPager.setCurrentItem(index, false);

            }

            @Override
            public void onTabUnSelected(int index) {

            }

            @Override
            public void onTabReSelected(int index) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed and opens the exit dialog; other keys return false
        // without passing through super.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            flag = true;
        }
        return flag;
    }

    private void exitDialog() {
        new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_confirm;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogAbsParams(dialog, 586, 486, Gravity.CENTER);
                dialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void help(ViewHelper helper) {
                helper.setText(R.id.tv_content, getString(R.string.a_is_exit_app));
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.btn_cancel:
                        case R.id.iv_close:

                            // Cancel and close only fall through to the dismiss call below.
                            break;
                        case R.id.btn_confirm:
                            // Confirm finishes this activity; dismiss still runs afterwards.
                            finish();
                            break;
                        default:
                    }
                    dismiss();
                }, R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close);
            }
        }.show();
    }


    /**
     * EventBus subscriber: changed.tab is a tab index, so it depends on whether a work tab exists.
     * With a work tab, 1 selects messages; without one, 1 selects me.
     */
    @Subscribe
    public void toggleChanged(ToggleChanged changed) {
        onTabClick(changed.tab, 0);
    }

    private void onTabClick(int currentPage, int prePage) {
        setShowPage(currentPage);
    }

    public void setShowPage(int index) {
        mTabBar.setCurrentItem(index);
    }
}
