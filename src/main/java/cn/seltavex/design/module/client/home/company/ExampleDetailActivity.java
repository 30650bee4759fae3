/*
 * Shows one company case, chosen by the id passed in the launching Intent. Its text fields and an
 * image banner are filled from the detail reply. The case's rich-text HTML is split into segments
 * on an io thread. Those segments are appended in order to a HyperTextView on the main thread as
 * text or image views. Tapping an image opens a single-image preview. The stream's Disposable is
 * kept so onDestroy can stop the segments that have not yet been delivered.
 */
package cn.seltavex.design.module.client.home.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.home.vo.ExampleDetailVo;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.easyder.wrapper.utils.UIUtils;
import com.ns.yc.yccustomtextlib.edit.inter.OnHyperTextListener;
import com.ns.yc.yccustomtextlib.edit.view.HyperTextView;
import com.ns.yc.yccustomtextlib.utils.HyperLibUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExampleDetailActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_tab)
    TextView tvTab;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_visitor)
    TextView tvVisitor;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.mHyperTextView)
    HyperTextView mHyperTextView;
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    /**
     * Read from the Intent in initView and sent as the id parameter by getExampleDetail, so it is
     * null if the extra was missing.
     */
    private String exampleId;
    private Disposable mDisposable;

    public static Intent getIntent(Context context, String exampleId) {
        return new Intent(context, ExampleDetailActivity.class).putExtra("exampleId", exampleId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_example_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        exampleId = intent.getStringExtra("exampleId");
        titleView.setTitle(getString(R.string.a_example_detail));
        mHyperTextView.setOnHyperTextListener(new OnHyperTextListener() {
            @Override
            public void onImageClick(View view, String imageUrl) {
                // The preview gets a one-item list that starts at index 0, so only the tapped
                // image is shown, not the other images in the case.
                ArrayList<String> pictureList = new ArrayList<>();
                pictureList.add(imageUrl);
                startActivity(ImagePreviewActivity.getIntent(mActivity, pictureList, 0));
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getExampleDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of any segments not yet shown.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("comanyCase/getCompanyCaseById")) {
            processExampleDetail((ExampleDetailVo) dataVo);
        }
    }

    private void getExampleDetail() {
        presenter.setNeedDialog(false);
        presenter.getData("comanyCase/getCompanyCaseById",
                new RequestParams().put("id", exampleId).get(),
                ExampleDetailVo.class);
    }

    private void processExampleDetail(ExampleDetailVo dataVo) {
        tvName.setText(dataVo.title);
        // Yuan sign followed by the price to two decimals, e.g. totalPrice 1234.5 gives
        // "￥1234.50".
        tvPrice.setText(String.format("%1$s%2$.2f", "￥", dataVo.totalPrice));
        // Area value directly followed by the unit string with no space, e.g. 120 becomes "120"
        // plus the unit text.
        tvArea.setText(String.format("%1$s%2$s", dataVo.areaMeasure, UIUtils.getString(R.string.a_unit_square)));
        tvTab.setText(dataVo.decritionType);
        // Concatenates the duration label, the day count and the day unit.
        tvTime.setText(String.format("%1$s%2$s%3$s", getString(R.string.a_duration), dataVo.duration, getString(R.string.a_day)));
        // Visit count, then the people and visitor strings.
        tvVisitor.setText(String.format("%1$s%2$s%3$s", dataVo.visitNum, getString(R.string.a_people), getString(R.string.a_visitor)));
        tvIntroduce.setText(dataVo.describe);
        // The banner is set only when case images exist; otherwise it keeps no adapter or data.
        if (dataVo.decorationCaseFiles != null && dataVo.decorationCaseFiles.size() > 0) setBanner(dataVo.decorationCaseFiles);
        // Rendered last and asynchronously, so the text fields appear before the rich-text
        // segments.
        showDataSync(dataVo.caseDetail);
    }

    private void setBanner(List<ExampleDetailVo.DecorationCaseFilesBean> list) {
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, ExampleDetailVo.DecorationCaseFilesBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ExampleDetailVo.DecorationCaseFilesBean item, int position) {
                ImageManager.load(mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2);
            }
        });
        mBGABanner.setData(list, null);
    }


    //在后台拆分富文本，再逐段添加文字和图片
    private void showDataSync(final String html) {
        // A null or empty body returns before clearing, which leaves any existing content
        // untouched.
        if (html == null || html.length() == 0) return;
        // Clearing first prevents a repeated reply from adding a second copy of the segments below
        // the first.
        mHyperTextView.clearAllLayout();
        // Splitting runs on an io thread via subscribeOn, and observeOn sends each segment back to
        // the main thread, because views may only be changed there.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                showEditData(emitter, html);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the stream.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String text) {
                        try {
                            // A segment counts as an image only when it contains both "<img" and
                            // "src="; everything else, including a tag without src, is added as
                            // text.
                            if (text.contains("<img") && text.contains("src=")) {
                                String imagePath = HyperLibUtils.getImgSrc(text);
                                // Inserting at getLastIndex appends each view after the last one,
                                // so the views keep the order in which the segments are emitted.
                                mHyperTextView.addImageViewAtIndex(mHyperTextView.getLastIndex(), imagePath);
                            } else {
                                mHyperTextView.addTextViewAtIndex(mHyperTextView.getLastIndex(), text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A split failure only logs a fixed message; segments already added stay
                        // on screen.
                        LogUtils.e("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits the segments in list order and then completes; any exception from cutting or emitting
     * goes to onError, which also ends the stream.
     */
    private void showEditData(ObservableEmitter<String> emitter, String html) {
        try {
            List<String> textList = HyperLibUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                emitter.onNext(text);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

}
