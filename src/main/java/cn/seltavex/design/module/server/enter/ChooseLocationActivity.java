/*
 * Lets the user pick a place on a map and returns it, together with a typed detail address, to the
 * calling screen. Setup first builds the map and then starts a location client. The first location
 * fix centres the map and places a marker, and later fixes only move the my-location dot. Each tap
 * or finished pan stores the point in mLatLng, redraws the single marker and starts a reverse
 * geocode whose region text replaces the title. The title-bar confirm action joins that title with
 * the detail field and returns the address and coordinates through setResult.
 */
package cn.seltavex.design.module.server.enter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.utils.SoftKeyBoardListener;
import cn.seltavex.widget.usage.TitleView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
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
import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;

/**
 * desc: 地图选点
 */
public class ChooseLocationActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.et_detail)
    EditText etDetail;
    @BindView(R.id.fl_input)
    FrameLayout flInput;

    //定位相关
    private LocationClient mLocClient;
    /**
     * Created along with the activity so it already exists when initLocation registers it;
     * onDestroy sets it to null.
     */
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Taken from mMapView in initBaiDuMap, and every marker, camera and my-location call goes
     * through it, so initBaiDuMap has to run before initLocation.
     */
    private BaiduMap mBaiDuMap;
    private MyLocationData myLocationData;

    //当前方向
    private int mCurrentDirection = 0;
    //当前经纬度
    private double mCurrentLat = 0.0;

    /**
     * Last fix from the location client; stays 0.0 until the first fix arrives, which is why the
     * current-position button waits on isFirstLoc.
     */
    private double mCurrentLon = 0.0;
    //当前精准度
    private float mCurrentAccuracy;

    /**
     * True until the first fix arrives; the listener uses it to centre the map exactly once.
     */
    private boolean isFirstLoc = true;

    /**
     * The point the user chose by tapping or by finishing a pan; null until one of those happens,
     * and confirm will not return while it is null. The marker drawn on the first fix does not set
     * it; only the map callbacks do.
     */
    private LatLng mLatLng;

    /**
     * The choice comes back through setResult, in the extras address, mCurrentLat and mCurrentLon,
     * with both coordinates as strings, so the caller must start this intent for a result.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ChooseLocationActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        initMultiTitle(titleView, intent);
        // initLocation enables the my-location layer on mBaiDuMap, so the map has to be assigned
        // first.
        initBaiDuMap();
        initLocation();
        onKeyBoardListener();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void onResume() {
        // Forwards the lifecycle to the MapView and restarts the location client that onPause
        // stopped, so periodic fixes resume.
        mMapView.onResume();
        if (mLocClient != null) {
            mLocClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stopping the client while the screen is hidden stops the listener from updating a map
        // nobody can see.
        mMapView.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // The client is stopped and the my-location layer switched off while mBaiDuMap is still
        // set; only after that are the references dropped. Any fix that still arrives is discarded
        // by the listener's null check on mMapView.
        mBaiDuMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mBaiDuMap = null;
        myListener = null;
        super.onDestroy();
    }

    @Override
    public void showContentView(String path, BaseVo vo) {

    }

    @OnClick({R.id.iv_current})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_current:
                // Before the first fix there is no current position to return to.
                if (!isFirstLoc) returnCurrent(mCurrentLat, mCurrentLon);
                break;
            default:
                break;
        }
    }

    /**
     * The centre title serves as the chosen region: parseLocation overwrites it with province,
     * city and district, and confirm reads it back. Before any geocode it still holds the screen
     * title, so a non-empty title does not prove a place was chosen; mLatLng is checked as well
     * for that reason.
     */
    private void initMultiTitle(TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_choose_location));
        titleView.setText(R.id.tv_title_right, getString(R.string.a_confirm));
        titleView.setChildClickListener(R.id.tv_title_right, view -> {
            String mAddress = ((TextView) titleView.getView(R.id.tv_title_center)).getText().toString().trim();
            if (TextUtils.isEmpty(mAddress) || mLatLng == null){
                showToast(getString(R.string.a_choose_location));
                return;
            }
            String detail = etDetail.getText().toString().trim();
            if (TextUtils.isEmpty(detail)){
                showToast(getString(R.string.a_input_detail_address));
            }else {
                Intent result = new Intent();
                // Region and detail are joined with no separator; for example, region
                // "ProvinceCityDistrict" and detail "12 Road" give "ProvinceCityDistrict12 Road".
                // The coordinates are sent as decimal strings, not as doubles.
                result.putExtra("address", String.format("%1$s%2$s", mAddress, detail));
                result.putExtra("mCurrentLat",""+mLatLng.latitude);
                result.putExtra("mCurrentLon",""+mLatLng.longitude);
                setResult(RESULT_OK,result);
                finish();
            }
        });
    }

    /**
     * A finished pan and a tap both run the same three steps, so mLatLng, the marker and the title
     * all follow the place the user settled on last.
     */
    private void initBaiDuMap() {
        mBaiDuMap = mMapView.getMap();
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
                // Only the end of a movement is handled, so one pan leads to one reverse geocode;
                // the map centre then becomes the chosen point.
                if (mapStatus != null && mapStatus.target != null) {
                    mLatLng = mapStatus.target;
                    addMarker(mLatLng.latitude, mLatLng.longitude);
                    parseLocation(mLatLng);
                }

            }
        });

        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (latLng != null) {
                    mLatLng = latLng;
                    addMarker(mLatLng.latitude, mLatLng.longitude);
                    parseLocation(mLatLng);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    public void initLocation() {
        // Turns on the map's my-location layer so that setMyLocationData in the listener has
        // something to draw.
        mBaiDuMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(mActivity);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a GPS-enabled fix every 1000 ms, with address and nearby POI data; each fix
        // reaches MyLocationListener.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);

        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * 回到当前位置
     *
     * @param latitude 定位时的纬度
     * @param longitude 定位时的经度
     */
    private void returnCurrent(double latitude, double longitude) {

        // NORMAL mode with a null icon keeps the default my-location marker; the camera then moves
        // only when this method animates it.
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mBaiDuMap.setMyLocationConfiguration(
                new MyLocationConfiguration(mCurrentMode, true, null));

        LatLng ll = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 with no overlook gives a flat, close view centred on the given point.
        builder.target(ll).zoom(18.0f);
        builder.overlook(0);
        mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 添加覆盖物
     */
    private void addMarker(double latitude, double longitude) {
        // Removing every overlay first leaves exactly one marker, but it would also remove any
        // other overlay that was added to mBaiDuMap.
        mBaiDuMap.clear();
        //定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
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
     * 地址解析（经纬度转文字）
     *
     * @param latLng 经纬度
     */
    private void parseLocation(LatLng latLng) {
        // Each call uses a new GeoCoder, destroyed once it has answered. The reply arrives
        // asynchronously and replaces the title; only province, city and district are used, and
        // the user types the rest.
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The coder is destroyed before the result is read because each call creates its
                // own coder and never reuses it.
                geoCoder.destroy();
                if (result != null) {
                    ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                    if (detail != null) {
                        // Only these three parts become the title; a null result or a null address
                        // detail leaves the previous title in place.
                        String address = String.format("%1$s%2$s%3$s", detail.province, detail.city, detail.district);
                        titleView.setTitle(address);
                    }

                }
            }
        });
        geoCoder.reverseGeoCode(op);
    }

    /**
     * Called at the scan span set in initLocation, and keeps the last fix in the mCurrent fields
     * for the current-position button.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // mMapView is null once onDestroy has run, so fixes that arrive late are dropped.
            if (bdLocation == null || mMapView == null)
                return;
            mCurrentLat = bdLocation.getLatitude();
            mCurrentLon = bdLocation.getLongitude();
            mCurrentAccuracy = bdLocation.getRadius();

            // Every fix moves the my-location dot and its accuracy circle. The camera and the
            // marker change only on the first fix.
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccuracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiDuMap.setMyLocationData(myLocationData);
            // 第一次定位时，将地图位置移动到当前位置
            if (isFirstLoc) {
                // Cleared before the camera moves so the current-position button works from now on
                // and this block never runs again.
                isFirstLoc = false;
                returnCurrent(mCurrentLat, mCurrentLon);
                addMarker(mCurrentLat, mCurrentLon);
            }
        }
    }

    /**
     * Moves the input frame up by the keyboard height so the detail field stays visible; for
     * example, a 600 px keyboard gives translationY -600. It goes back to 0 when the keyboard
     * hides.
     */
    private void onKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.i("软键盘", "键盘显示 高度" + height);
                flInput.animate().translationY(-height);

            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.i("软键盘", "键盘隐藏 高度" + height);
                flInput.animate().translationY(0);

            }
        });
    }
}
