/*
 * Shows the worker's workbench, with a Baidu map that follows the device location and the worker's
 * service record loaded from the server. From it the worker can go online or offline, move the
 * service area by dragging the map, or open WorkerChangeActivity to edit their description.
 * tableVo holds the last record from getWorkTable, and every save needs its id. A successful save,
 * or an AccountChanged event for a worker change, reloads that record. Adjust mode is not a field:
 * it is read from the visibility of the location button and the adjust bar, which setAdjustState
 * sets. initBaiDuMap must run before initLocation and setAdjustState, because both use mBaiDuMap.
 */
package cn.seltavex.design.module.server;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.vo.WorkerTableVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;

public class ServerWorkerFragment extends WrapperMvpFragment<CustomerPresenter> {

    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.btn_location)
    Button btnLocation;
    @BindView(R.id.ll_adjust)
    LinearLayout llAdjust;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.btn_online)
    Button btnOnline;
    @BindView(R.id.status_bar_view)
    View status_bar_view;

    /**
     * Null until the first worker-table reply arrives. It is then replaced on every reload.
     */
    private WorkerTableVo tableVo;

    private LocationClient mLocClient;
    /**
     * Receives the fixes from mLocClient and writes the mCurrent* fields and isFirstLoc.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private MyLocationData myLocationData;
    private BaiduMap mBaiDuMap;
    /**
     * The map centre picked while adjusting. It is set when a drag ends in adjust mode and cleared
     * when adjust mode is left.
     */
    private LatLng mLatLng;

    private float mCurrentAccuracy;

    /**
     * Never changed here, so every location fix is shown with direction 0.
     */
    private int mCurrentDirection = 0;
    /**
     * Stays at 0.0 until the first location fix; nothing recentres on it before then.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Stays true until the first fix arrives. While it is true, recentring is skipped because the
     * coordinates are still 0.0.
     */
    private boolean isFirstLoc = true;

    /**
     * 初始化实例
     *
     * @return
     */
    public static ServerWorkerFragment newInstance() {
        return new ServerWorkerFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_server_worker;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        ImmersionBar.with(_mActivity)
                .statusBarView(status_bar_view)
                .init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setTitle(getString(R.string.a_worker));
        title.setVisible(R.id.iv_title_left, false);
        initBaiDuMap();
        initLocation();

        // Starts outside adjust mode, which shows the location button, hides the adjust bar, locks
        // map scrolling and clears the markers.
        setAdjustState(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getWorkTable();
    }

    @Subscribe
    public void AccountChanged(AccountChanged event) {
        switch (event.sign) {
            case AccountIml.ACCOUNT_WORKER_CHANGE:
                getWorkTable();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause passed on to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the location updates and the location layer before the map is destroyed. Setting
        // mMapView to null makes any fix that still arrives return early in the listener.
        mLocClient.stop();
        mBaiDuMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroyView();

        try {
            ImmersionBar.with(_mActivity).destroy();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("worker/getWorkerInfoByUserId")) {
            processWorkerTable((WorkerTableVo) dataVo);
        } else if (url.contains("worker/saveLocation")) {
            processSaveSuccess();
        }
    }

    private void processSaveSuccess() {
        getWorkTable();
        // The reload refreshes the button and the area text. The map then returns to the device
        // position if one is known.
        if (!isFirstLoc) returnCurrent(mCurrentLat, mCurrentLon);
    }

    private void processWorkerTable(WorkerTableVo tableVo) {
        this.tableVo = tableVo;
        tvAddress.setText(tableVo.serviceArea);
        // onLine 1 means online. The button is then selected and labelled with the offline action,
        // and goOnline reads that selected state to send the opposite value.
        btnOnline.setText(getString(tableVo.onLine == 1 ? R.string.a_offline : R.string.a_online));
        btnOnline.setSelected(tableVo.onLine == 1);
    }

    private void getWorkTable() {
        // A background load with no loading dialog. It identifies the worker by the user id added
        // in RequestParams, and the reply arrives in showContentView as a WorkerTableVo.
        presenter.setNeedDialog(false);
        presenter.doPutJsonCustomer("worker/getWorkerInfoByUserId", new RequestParams().putUserId().get(), WorkerTableVo.class);
    }

    private void saveWorkTable(String online, String serviceArea, double lat, double lng) {
        // Every save sends the id from getWorkTable's reply, so before it has arrived only a tip
        // shows.
        if (tableVo == null) {
            showToast(getString(R.string.a_get_data_error_tip));
            return;
        }
        presenter.setNeedDialog(true);
        // The values go through putWithoutEmpty, so the server decides what an empty area or a -1
        // coordinate means. The online-only and address-only saves both use this one request.
        presenter.doPutJsonCustomer("worker/saveLocation", new RequestParams()
                .put("id", tableVo.id)
                .putWithoutEmpty("serviceArea", serviceArea)
                .putWithoutEmpty("online", online)
                .putWithoutEmpty("latitude", lat)
                .putWithoutEmpty("longitude", lng)
                .get(), BaseVo.class);
    }

    private void saveWorkStatus(int online) {
        // A status-only save passes an empty area and -1 for both coordinates.
        saveWorkTable("" + online, "", -1, -1);
    }

    private void saveWorkerAddress() {
        // Saving needs a point picked by dragging in adjust mode and a non-empty address text.
        // Failing either one shows the same location-failure tip.
        if (mLatLng == null) {
            showToast(getString(R.string.a_location_fail_tip));
        } else {
            String address = tvAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                showToast(getString(R.string.a_location_fail_tip));
            } else {
                saveWorkTable("", address, mLatLng.latitude, mLatLng.longitude);
            }
        }
    }

    @OnClick({R.id.btn_confirm, R.id.iv_current, R.id.btn_cancel, R.id.btn_location, R.id.btn_online, R.id.btn_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // With no break after it, confirm continues into the cancel steps. Adjust mode
                // therefore closes as soon as the save request is sent, and the address shows the
                // stored area until the reload after a successful save.
                saveWorkerAddress();

            case R.id.btn_cancel:
                // Leaving adjust mode drops the unsaved pick, so the saved area shows again.
                mLatLng = null;
                if (tableVo != null) tvAddress.setText(tableVo.serviceArea);
                setAdjustState(false);
                break;
            case R.id.btn_online:
                // The tapped view is the online button itself, so its selected state tells whether
                // the worker is online now.
                goOnline(view);
                break;
            case R.id.btn_location:
                setAdjustState(true);
                break;
            case R.id.iv_current:
                // Before the first fix there is no current position to return to.
                if (!isFirstLoc) returnCurrent(mCurrentLat, mCurrentLon);
                break;
            case R.id.btn_change:
                // tableVo may still be null here. WorkerChangeActivity checks for that and shows a
                // tip on confirm.
                startActivity(WorkerChangeActivity.getIntent(_mActivity, tableVo));
                break;
        }
    }

    private void initBaiDuMap() {
        mBaiDuMap = mMapView.getMap();
        // Only the end of a map move is handled. The start and change callbacks are left empty.
        mBaiDuMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Drags outside adjust mode are ignored. Scrolling is also locked then, so the map
                // moves only by recentring.
                if (getAdjustState()) {
                    mLatLng = mapStatus.target;
                    // Clearing first keeps a single marker on the screen, at the new centre.
                    mBaiDuMap.clear();
                    addMarker(mLatLng.latitude, mLatLng.longitude);

                    // A new geocoder is made for each finished drag and destroyed in its own
                    // callback.
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                    op.location(mLatLng);
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            geoCoder.destroy();
                            String address = reverseGeoCodeResult.getAddress();
                            // A failed lookup or one without a location leaves the previous
                            // address text in place, so saveWorkerAddress may save that older text
                            // with the new point.
                            if (!TextUtils.isEmpty(address) && reverseGeoCodeResult.getLocation() != null) {
                                tvAddress.setText(address);
                            }

                        }
                    });
                    geoCoder.reverseGeoCode(op);
                }
            }
        });
    }

    public void initLocation() {
        //开启定位图层
        mBaiDuMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(_mActivity);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for bd09ll coordinates, the system the Baidu map uses, so fixes can be placed on
        // the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 1000 ms. Each one updates the location layer through
        // MyLocationListener.
        option.setScanSpan(1000);

        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 到达当前位置
     *
     * @param lat
     * @param lon
     */
    private void returnCurrent(double lat, double lon) {
        //定位图层显示方式
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //定位图层配置信息
        mBaiDuMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        LatLng ll = new LatLng(lat, lon);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 with overlook 0 shows a close, flat view centred on the given point.
        builder.target(ll).zoom(18.0f);
        builder.overlook(0);
        mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 切换上线状态
     *
     * @param v 控件
     */
    private void goOnline(View v) {
        // Example: if the button is selected because onLine is 1, the tap sends 0 and the worker
        // goes offline.
        saveWorkStatus(v.isSelected() ? 0 : 1);
    }

    /**
     * 地址调整按钮
     *
     * @param adjusting
     */
    private void setAdjustState(boolean adjusting) {
        if (adjusting) {
            btnLocation.setVisibility(View.GONE);
            llAdjust.setVisibility(View.VISIBLE);
            // Marks the last fix as the starting point. Before any fix arrives, that is 0.0, 0.0.
            addMarker(mCurrentLat, mCurrentLon);
            mBaiDuMap.getUiSettings().setScrollGesturesEnabled(true);
        } else {
            btnLocation.setVisibility(View.VISIBLE);
            llAdjust.setVisibility(View.GONE);
            mBaiDuMap.getUiSettings().setScrollGesturesEnabled(false);
            mBaiDuMap.clear();
        }
    }

    /**
     * 地址调整按钮状态
     *
     * @return
     */
    private boolean getAdjustState() {
        // Both visibilities must match, and they are only ever changed together in setAdjustState.
        return llAdjust.getVisibility() == View.VISIBLE && btnLocation.getVisibility() == View.GONE;
    }

    /**
     * 添加地图覆盖物
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private void addMarker(double lat, double lon) {
        // Adds a marker without removing the existing ones. Callers clear the map first when they
        // need only one.
        LatLng point = new LatLng(lat, lon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiDuMap.addOverlay(option);
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips a fix that is null or that arrives after onDestroyView has released the map
            // view.
            if (location == null || mMapView == null) {
                return;
            }

            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccuracy = location.getRadius();
            myLocationData = new MyLocationData.Builder() // 设置定位数据
                    .accuracy(mCurrentAccuracy).direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiDuMap.setMyLocationData(myLocationData);

            // Only the first fix recentres the map. Later fixes move only the location dot, so a
            // map the user has panned is not pulled back.
            if (isFirstLoc) {
                isFirstLoc = false;
                returnCurrent(mCurrentLat, mCurrentLon);
            }
        }
    }
}
