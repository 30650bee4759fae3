/*
 * Shows one rental house: loadData fetches its detail by the id passed in through getIntent, and
 * showContentView sends the response to processHouseDetail. processHouseDetail fills the text
 * views, the photo banner, the recommended-house list and the map marker, and keeps the result in
 * detailVo. Clicks on agent, phone, chat and collect all read detailVo, so they only act once a
 * detail response has arrived. A successful collect request fetches the detail again, which
 * refreshes the collect icon from the server's collected value.
 */
package cn.seltavex.design.module.client.home.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.home.adapter.HouseRecommendAdapter;
import cn.seltavex.design.module.client.home.vo.HouseDetailVo;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;
import com.easyder.wrapper.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailActivity extends WrapperStatusActivity<CustomerPresenter> {
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_to)
    TextView tvTo;
    @BindView(R.id.tv_house_type)
    TextView tvHouseType;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_elevator)
    TextView tvElevator;
    @BindView(R.id.tv_kitchen)
    TextView tvKitchen;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.mMapView)
    TextureMapView mMapView;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Obtained from mMapView in initView; returnCurrent draws on it.
     */
    private BaiduMap mBaiDuMap;
    private String houseId;
    /**
     * Null until the first detail response; onViewClick checks it before any action.
     */
    private HouseDetailVo detailVo;
    private HouseRecommendAdapter houseAdapter;

    public static Intent getIntent(Context context, String houseId) {
        return new Intent(context, HouseDetailActivity.class)
                .putExtra("houseId", houseId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_house_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.a_house_detail));
        // The extra key must match the one written by getIntent.
        houseId = intent.getStringExtra("houseId");
        initAdapter();
        mBaiDuMap = mMapView.getMap();
        // Turning off all gestures makes the map a fixed preview; the scroll and zoom calls repeat
        // what setAllGesturesEnabled(false) already covers.
        mBaiDuMap.getUiSettings().setScrollGesturesEnabled(false);
        mBaiDuMap.getUiSettings().setAllGesturesEnabled(false);
        mBaiDuMap.getUiSettings().setZoomGesturesEnabled(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getHouseDetail();
    }

    @Override
    protected void onResume() {
        // The map view is given each lifecycle step of the activity so it can resume, pause and
        // release its resources with the screen.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Responses are told apart by their request path: a detail response is rendered, and a
        // collect response triggers a fresh detail fetch so the icon shows the stored state.
        if (url.contains("hourseLease/getHourseLeaseById")) {
            processHouseDetail((HouseDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            getHouseDetail();
        }
    }

    private void processHouseDetail(HouseDetailVo dataVo) {
        detailVo = dataVo;
        tvName.setText(dataVo.name);
        tvType.setText(dataVo.hourseType);
        // The yen sign, the price with two decimals and the month unit, e.g. price 3500 gives
        // "¥3500.00" followed by the unit text.
        tvPrice.setText(String.format("%1$s%2$.2f%3$s", "\u00a5", dataVo.price, UIUtils.getString(R.string.a_unit_month)));
        tvAddress.setText(dataVo.address);
        tvTime.setText(String.format("%1$s%2$s\t%3$s%4$s", CommonTools.getFormatTime(dataVo.createTime), getString(R.string.a_publish), 0, getString(R.string.a_visitor)));
        tvArea.setText(String.format("%1$s%2$s%3$s", getString(R.string.a_area_), dataVo.areaMeasure, getString(R.string.a_unit_square)));
        tvTo.setText(String.format("%1$s%2$s", getString(R.string.a_toward_), dataVo.hourseOrientation));
        tvHouseType.setText(String.format("%1$s%2$s", getString(R.string.a_room_type_), dataVo.apartmentlayout));
        // Floor and total floor joined by a slash, e.g. 5 and 18 give the floor label followed by
        // "5/18".
        tvHeight.setText(String.format("%1$s%2$s/%3$s", getString(R.string.a_floor_), dataVo.theFloor, dataVo.totalFloor));
        tvElevator.setText(String.format("%1$s%2$s", getString(R.string.a_elevator_), getHaveOrNo(dataVo.elevator)));
        tvKitchen.setText(String.format("%1$s%2$s", getString(R.string.a_kitchen_), getHaveOrNo(dataVo.kirchen)));
        tvIntroduce.setText(dataVo.describe);
        tvShop.setText(dataVo.leaseName);
        ivCollect.setSelected(OperateUtils.getInstance().getCollectStatus(dataVo.collected));
        ImageManager.load(mActivity, ivHeader, dataVo.leaseFile, R.drawable.default_header, R.drawable.default_header);
        // The banner and the recommended list are only set when their lists are non-empty, so an
        // empty or missing list leaves them as they were.
        if (dataVo.hourseLeaseFiles != null && dataVo.hourseLeaseFiles.size() > 0) {
            setBanner(dataVo.hourseLeaseFiles);
        }
        if (dataVo.hourseLeases != null && dataVo.hourseLeases.size() > 0) {
            houseAdapter.setNewData(dataVo.hourseLeases);
        }
        returnCurrent(dataVo.latitude, dataVo.longitude);
    }

    private void getHouseDetail() {
        // Detail loads run without a progress dialog, while collect requests in requestCollect
        // show one.
        presenter.setNeedDialog(false);
        presenter.getData("hourseLease/getHourseLeaseById", new RequestParams()
                .put("id", houseId)
                .get(), HouseDetailVo.class);
    }

    private void requestCollect() {
        presenter.setNeedDialog(true);
        // The status sent is computed by OperateUtils from the current selected state of
        // ivCollect, and the icon is only updated once the detail is fetched again.
        presenter.doPutJsonCustomer("mycollect/addMycolect", new RequestParams()
                .put("itemId", houseId)
                .put("itemType", 3)
                .put("status", OperateUtils.getInstance().getReverseCollect(ivCollect))
                .putUserId()
                .get(), BaseVo.class);
    }

    @OnClick({R.id.ll_to, R.id.btn_tel, R.id.btn_consult, R.id.iv_collect})
    public void onViewClick(View view) {
        // Every click needs the loaded detail, because each case reads a field of detailVo.
        if (detailVo == null) {
            showToast(getString(R.string.a_config_error_tip));
            return;
        }
        switch (view.getId()) {
            case R.id.ll_to:
                startActivity(AgentActivity.getIntent(mActivity, detailVo.leaserId));
                break;
            case R.id.iv_collect:
                requestCollect();
                break;
            case R.id.btn_tel:
                if (TextUtils.isEmpty(detailVo.phone)) {
                    showToast(getString(R.string.a_no_tel));
                } else {
                    CommonTools.callPhone(detailVo.phone, mActivity);
                }
                break;
            case R.id.btn_consult:
                // Chat only opens when the listing has a chat id; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(detailVo.easemodId))
                    startActivity(ChatActivity.getIntent(mActivity, detailVo.easemodId));
                break;
            default:
                break;
        }
    }

    private String getHaveOrNo(int value) {
        // A value of 0 shows the a_have text, and any other value shows a_no.
        return value == 0 ? getString(R.string.a_have) : getString(R.string.a_no);
    }

    private void setBanner(List<HouseDetailVo.HourseLeaseFilesBean> list) {
        // Each banner page loads one file id into an ImageView, center-cropped, with a placeholder
        // while loading.
        mBGABanner.setAdapter((BGABanner.Adapter<ImageView, HouseDetailVo.HourseLeaseFilesBean>) (banner, itemView, item, position) -> {
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.load(mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2);
        });
        mBGABanner.setDelegate((BGABanner.Delegate<ImageView, HouseDetailVo.HourseLeaseFilesBean>) (banner, itemView, model, position) -> {
            // list is the captured argument, and processHouseDetail only calls setBanner with a
            // non-empty list, so the first branch is the one taken from there: the preview gets
            // every photo and opens at the tapped position.
            if (list != null && list.size() > 0) {
                ArrayList<String> pictureList = new ArrayList<>();
                for (HouseDetailVo.HourseLeaseFilesBean bean : list) {
                    pictureList.add(bean.fileId);
                }
                startActivity(ImagePreviewActivity.getIntent(mActivity, pictureList, position));
            } else {
                ArrayList<String> pictureList = new ArrayList<>();
                pictureList.add(model.fileId);
                startActivity(ImagePreviewActivity.getIntent(mActivity, pictureList, 0));
            }
        });
        mBGABanner.setData(list, null);
    }

    private void initAdapter() {
        houseAdapter = new HouseRecommendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(houseAdapter);
        // Nested scrolling is off so the list scrolls with the page around it instead of on its
        // own.
        mRecyclerView.setNestedScrollingEnabled(false);
        houseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseDetailVo.HourseLeasesBean item = houseAdapter.getItem(position);
                startActivity(HouseDetailActivity.getIntent(mActivity, item.id));
                // Opening a recommended house replaces this screen rather than stacking another
                // detail screen on top of it.
                finish();
            }
        });
    }

    /**
     * 在地图上标出房屋位置并移动到该位置
     */
    private void returnCurrent(double latitude, double longitude) {
        //定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiDuMap.addOverlay(option);
        // 定义地图状态
        LatLng ll = new LatLng(latitude, longitude);
        // Centers the camera on the house at zoom 18 with no tilt, and animates the move.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        builder.overlook(0);
        mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
