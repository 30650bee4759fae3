/*
 * Shows one product's detail page and lets the user add it to the cart, buy it at once, open a
 * chat or view images. The goods id from newInstance is read in initView, and loadData requests
 * the detail. The reply reaches showContentView, which dispatches on the request path: the detail
 * reply fills the name, price, banner, reviews and rich description. The add-to-cart reply posts a
 * cart-changed event, and the price reply opens order confirmation. detailVo and storeId are set
 * only when the detail reply is handled, so the button actions depend on that reply having
 * arrived.
 */
package cn.seltavex.design.module.client.business;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.vo.GoodsDetailVo;
import cn.seltavex.design.module.client.car.ConfirmOrderActivity;
import cn.seltavex.design.module.client.car.vo.CalculatePriceVo;
import cn.seltavex.design.module.client.car.vo.ShopCarVo;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.component.StarBar;

import com.alibaba.fastjson.JSON;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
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

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * <p/>
 * 类描述：商品详情
 */
public class GoodsDetailFragment extends WrapperStatusFragment<CustomerPresenter> {

    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.mHyperTextView)
    HyperTextView mHyperTextView;
    @BindView(R.id.mNestedScrollView)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.ll_evaluate)
    LinearLayout llEvaluate;

    /**
     * Subscription for the description parsing stream, kept so onDestroyView can stop delivery
     * into a destroyed view.
     */
    private Disposable mDisposable;
    /**
     * Last loaded detail; goBuy and the consult button read its fields, so it must be non-null
     * before those clicks.
     */
    private GoodsDetailVo detailVo;
    /**
     * Read from the arguments in initView; used for both the detail request and the add-to-cart
     * request.
     */
    private String goodsId;
    /**
     * Copied from the detail reply and sent with add-to-cart, so an add-to-cart before the detail
     * arrives sends a null store.
     */
    private String storeId;

    /**
     * Stores the id under "goodsId", the same key initView reads back; create the fragment through
     * this method so the argument exists.
     */
    public static GoodsDetailFragment newInstance(String id) {
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        Bundle args = new Bundle();
        args.putString("goodsId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        goodsId = getArguments().getString("goodsId");
        initNestedScrollViewRolling();
        // A tapped image inside the description opens the preview with just that one image at
        // index 0.
        mHyperTextView.setOnHyperTextListener(new OnHyperTextListener() {
            @Override
            public void onImageClick(View view, String imagePath) {
                ArrayList<String> list = new ArrayList<>();
                list.add(imagePath);
                startActivity(ImagePreviewActivity.getIntent(_mActivity, list, 0));
            }
        });
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // goodsId was read in initView.
        getGoodsDetail(goodsId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an unfinished description parse so no more segments are added to views that are
        // being torn down.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Replies are matched by substring of the request path, so these strings must stay in step
        // with the paths used in getGoodsDetail, requestAddCar and calculatePrice.
        if (url.contains("commodity/getCommoditiesById")) {
            processGoodsDetail((GoodsDetailVo) dataVo);
        }
        else if (url.contains("shopping/saveShoppimgCart")) {
            showToast(getString(R.string.a_operate_success));
            // Other screens listening on the default EventBus learn that the cart changed.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_CAR_CHANGE));
        }
        else if (url.contains("shopping/buyMySelectedCommodityByCart")) {
            processCalculate((CalculatePriceVo) dataVo);
        }
    }

    private void processCalculate(CalculatePriceVo dataVo) {
        if (dataVo != null) {
            // The price reply is serialised back to formatted JSON and handed to the confirmation
            // screen as a string.
            String jsonStr = JSON.toJSONString(dataVo, true);
            startActivity(ConfirmOrderActivity.getIntent(_mActivity, jsonStr));
        }
    }

    private void processGoodsDetail(GoodsDetailVo dataVo) {
        storeId = dataVo.storeId;
        detailVo = dataVo;
        tvName.setText(dataVo.name);
        // The currency sign comes first and the price is rounded to two decimals, e.g. a price of
        // 12.5 shows as ￥12.50.
        tvPrice.setText(String.format("%1$s%2$.2f", "￥", dataVo.price));
        showDataSync(dataVo.describe);
        // The banner is set only when there are files, so an empty or missing list leaves the
        // banner as it was.
        if (dataVo.commodityFiles != null && dataVo.commodityFiles.size() > 0) {
            // 设置轮播图
            setBanner(dataVo.commodityFiles);
        }
        if (dataVo.commodityEvaluates != null && dataVo.commodityEvaluates.size() > 0) {
            // Old review rows are cleared first so a second detail reply does not add the same
            // reviews again.
            llEvaluate.removeAllViews();
            for (int i = 0; i < dataVo.commodityEvaluates.size(); i++) {
                GoodsDetailVo.CommodityEvaluatesBean bean = dataVo.commodityEvaluates.get(i);
                llEvaluate.addView(getEvaluateView(bean));
            }
        }
    }

    /**
     * 获取详情
     */
    private void getGoodsDetail(String id) {
        // The detail load runs without the progress dialog, while the user-triggered cart and buy
        // requests below turn it on.
        presenter.setNeedDialog(false);
        presenter.getData("commodity/getCommoditiesById", new RequestParams().put("id", id).get(), GoodsDetailVo.class);
    }

    /**
     * 加入购物车
     */
    private void requestAddCar() {
        presenter.setNeedDialog(true);
        // Always adds a quantity of one, with the store taken from the detail reply and the user
        // id added by putUserId.
        presenter.doPutJsonCustomer("shopping/saveShoppimgCart", new RequestParams()
                        .put("number", 1).put("commodityId", goodsId)
                        .put("storeId", storeId).putUserId()
                        .get(), BaseVo.class);
    }

    /**
     * 获取订单计算价格
     */
    private void calculatePrice(String jsonParam) {
        presenter.setNeedDialog(true);
        // jsonParam is the JSON array built in goBuy; the reply arrives in showContentView and
        // goes to processCalculate.
        presenter.doPutJsonCustomer("shopping/buyMySelectedCommodityByCart", jsonParam, CalculatePriceVo.class);
    }

    /**
     * 获取评价布局
     */
    private View getEvaluateView(GoodsDetailVo.CommodityEvaluatesBean bean) {
        // Inflates one review row inside llEvaluate and fills the avatar, name, a read-only
        // whole-number star rating and any review photos.
        return getHelperView(llEvaluate, R.layout.item_evaluate_list, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                helper.setImageManager(_mActivity, R.id.mSelectableRoundedImageView, bean.userFile, R.drawable.default_header, R.drawable.default_header);
                helper.setText(R.id.tv_name, bean.userName);
                StarBar mStarBar = helper.getView(R.id.mStarBar);
                mStarBar.setStarMark(bean.startLevel);
                //是否可点击，即是否可评分
                mStarBar.setChangeable(false);
                //设置为true会是整数；false可以是小数
                mStarBar.setIntegerMark(true);
                // Photos are appended in list order to the row's own picture strip, one ImageView
                // each from getImageView.
                if (bean.evaluateFiles != null && bean.evaluateFiles.size() > 0) {
                    LinearLayout layout = helper.getView(R.id.ll_picture);
                    for (int i = 0; i < bean.evaluateFiles.size(); i++) {
                        GoodsDetailVo.CommodityEvaluatesBean.EvaluateFilesBean picture = bean.evaluateFiles.get(i);
                        layout.addView(getImageView(picture));
                    }
                }
            }
        });
    }

    /**
     * Builds a square, centre-cropped thumbnail whose side is 100 width units scaled by AutoUtils,
     * with a fixed 20-pixel right margin between thumbnails.
     */
    private View getImageView(GoodsDetailVo.CommodityEvaluatesBean.EvaluateFilesBean picture) {
        ImageView imageView = new ImageView(_mActivity);
        ImageManager.load(_mActivity, imageView, picture.fileId,
                R.drawable.ic_placeholder_1,
                R.drawable.ic_placeholder_1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AutoUtils.getPercentWidthSize(100),
                AutoUtils.getPercentWidthSize(100));
        params.rightMargin = 20;
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * 监听滚动，切换头部样式
     */
    private void initNestedScrollViewRolling() {
        // Fires on every scroll. Once the page is scrolled more than 102 pixels, isFloat is true;
        // for example scrollY 150 gives true and scrollY 80 gives false.
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        notifyTitleChange(scrollY > 102)
        );
    }

    /**
     * 设置轮播图
     */
    private void setBanner(final List<GoodsDetailVo.CommodityFilesBean> list) {
        // Each banner page loads its file id into a stretched (FIT_XY) image, with a placeholder
        // shown until it loads.
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, GoodsDetailVo.CommodityFilesBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, GoodsDetailVo.CommodityFilesBean item, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageManager.load(_mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2);
            }
        });
        mBGABanner.setDelegate(new BGABanner.Delegate<ImageView, GoodsDetailVo.CommodityFilesBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, GoodsDetailVo.CommodityFilesBean model, int position) {
                // Passes every banner file id plus the tapped position, so the preview opens at
                // the image that was tapped; e.g. tapping the third of five opens index 2 of a
                // five-image list.
                if (list != null && list.size() > 0) {
                    ArrayList<String> pictureList = new ArrayList<>();
                    for (GoodsDetailVo.CommodityFilesBean bean : list) {
                        pictureList.add(bean.fileId);
                    }
                    startActivity(ImagePreviewActivity.getIntent(_mActivity, pictureList, position));
                }
                else {
                    ArrayList<String> pictureList = new ArrayList<>();
                    pictureList.add(model.fileId);
                    startActivity(ImagePreviewActivity.getIntent(_mActivity, pictureList, 0));
                }
            }
        });
        // The list serves as the banner models; the second argument is null, so no captions are
        // set.
        mBGABanner.setData(list, null);
    }

    /**
     * 改变头部
     */
    private void notifyTitleChange(boolean isFloat) {
        // Does nothing unless the host is GoodsDetailActivity; the host receives the inverse of
        // isFloat.
        if (getActivity() instanceof GoodsDetailActivity) {
            GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
            activity.showTitleType(!isFloat);
        }
    }

    /**
     * 切换页面
     */
    private void notifyPageChange() {
        // Asks the host GoodsDetailActivity to show page index 1; under any other host the click
        // does nothing.
        if (getActivity() instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) getActivity()).showPageIndex(1);
        }
    }

    /**
     * Splits the description HTML on a background thread and appends the pieces to mHyperTextView
     * on the main thread, in order. A null or empty description leaves the view untouched.
     */
    private void showDataSync(final String html) {
        if (html == null || html.length() == 0)
            return;
        // Clears earlier content so a reload does not append a second copy of the description.
        mHyperTextView.clearAllLayout();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                showEditData(emitter, html);
            }
        }).subscribeOn(Schedulers.io())               //生产事件在io
                .observeOn(AndroidSchedulers.mainThread())   //消费事件在UI线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can cancel the stream. After that, any segments
                        // not yet delivered are dropped.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String text) {
                        // A piece that holds an img tag with a src becomes an image, and any other
                        // piece becomes text; each is added at getLastIndex so pieces keep their
                        // source order.
                        try {
                            if (text.contains("<img") && text.contains("src=")) {
                                String imagePath = HyperLibUtils.getImgSrc(text);
                                mHyperTextView.addImageViewAtIndex(mHyperTextView.getLastIndex(), imagePath);
                            }
                            else {
                                mHyperTextView.addTextViewAtIndex(mHyperTextView.getLastIndex(), text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while splitting ends the stream here, so none of
                        // the description appears beyond what was already added.
                        LogUtils.e("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 按图片标签拆分内容并逐段发送
     */
    private void showEditData(ObservableEmitter<String> emitter, String html) {
        try {
            // Every piece is emitted before onComplete. A failure reports onError instead, which
            // stops the stream.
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

    @OnClick({R.id.tv_more, R.id.iv_consult, R.id.btn_add, R.id.btn_buy, R.id.tv_all_evaluate})
    public void onViewClicked(View view) {
        // tv_all_evaluate falls through to tv_more, so both switch pages.
        switch (view.getId()) {
            //更多
            case R.id.tv_all_evaluate:
            case R.id.tv_more:
                notifyPageChange();
                break;
            //店铺咨询
            case R.id.iv_consult:
                // Reads detailVo, so it depends on the detail reply having been handled first.
                startActivity(ChatActivity.getIntent(_mActivity, detailVo.easemodId));
                break;
            //加入购物车
            case R.id.btn_add:
                requestAddCar();
                break;
            //立即购买
            case R.id.btn_buy:
                goBuy();
                break;
        }
    }

    /**
     * 商品去购买
     */
    private void goBuy() {
        // Buying now reuses the cart pricing request with a one-item list: quantity 1 with price,
        // name, id and file taken from the loaded detail.
        List<ShopCarVo.DataBean.ShoppingCartDtosBean> list = new ArrayList<>();
        ShopCarVo.DataBean.ShoppingCartDtosBean bean = new ShopCarVo.DataBean.ShoppingCartDtosBean();
        bean.price = detailVo.price;
        bean.number = 1;
        bean.commodityName = detailVo.name;
        bean.commodityId = detailVo.id;
        bean.fileId = detailVo.fileId;
        list.add(bean);
        // fastjson turns the list into a JSON array holding one object.
        String jsonParam = JSON.toJSONString(list);
        calculatePrice(jsonParam);
    }
}
