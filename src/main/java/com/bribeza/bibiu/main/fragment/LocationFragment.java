/*
 * Location step of the flow. The constructor sets up the passed-in AMap client for a single fix
 * with address data and registers this fragment as its listener. Each view creation, and each tap
 * on the locate button, resets the label and starts locating. onLocationChanged stores the
 * province, city and district names and codes in GlobalCenter and posts the display text to a
 * main-looper handler that sets the label. The push button saves the school name and uploads only
 * when GlobalCenter reports the data complete. onDestroy removes the listener but does not stop
 * the client.
 */
package com.bribeza.bibiu.main.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribeza.bibiu.camera.VideoPreviewActivity;
import com.bribeza.bibiu.main.GlobalCenter;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiupk.R;

import java.io.IOException;
import java.util.List;

public class LocationFragment extends BaseFragment implements View.OnClickListener , AMapLocationListener {


    private Button location_btn;
    private View back_up_btn;
    private View push_video_btn;
    private EditText editText;
    private TextView location_tv;
    private View mRootView;
    public static final String TAG = LocationFragment.class.getName();

    AMapLocationClient mLocationClient = null;

    /**
     * This runs for every new instance, so the same client receives these options and this
     * listener again each time one is built.
     */
    public LocationFragment(AMapLocationClient locationClient) {

        mLocationClient = locationClient;
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        // Each startLocation yields one fix, so a fresh fix needs another startLocation call, as
        // initView and the locate button make.
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        // This is set through a static method, so the protocol choice applies at class level
        // rather than only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        // The same client object is handed along from the earlier steps, so these settings stay on
        // it after this fragment is gone.
        mLocationClient.setLocationOption(mOption);
        mLocationClient.setLocationListener(this);
    }

    /** The system restores the step through this, on the preview's client. */
    public LocationFragment() {
        this(VideoPreviewActivity.mLocationClient);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This ends callbacks into the destroyed fragment; the client itself is not stopped or
        // released here.
        mLocationClient.unRegisterLocationListener(this);
    }

    public static LocationFragment newInstance(AMapLocationClient locationClient) {
        return new LocationFragment(locationClient);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_location_layout,container,false);
        initView();
        return mRootView;
    }

    private void initView(){
        location_btn = mRootView.findViewById(R.id.location_btn);
        back_up_btn = mRootView.findViewById(R.id.back_up_btn);
        push_video_btn = mRootView.findViewById(R.id.push_video_btn);
        editText = mRootView.findViewById(R.id.school_name_edt);
        location_tv = mRootView.findViewById(R.id.location_tv);

        location_tv.setText("定位中...");

        location_btn.setOnClickListener(this);
        back_up_btn.setOnClickListener(this);
        push_video_btn.setOnClickListener(this);

        // Locating starts only once the view exists, because a successful result ends by setting
        // location_tv through the handler.
        mLocationClient.startLocation();
    }
    @Override
    public void onClick(View view) {
        if(view == location_btn){
            // The label is reset first, so a failed retry, which posts nothing, shows the waiting
            // text rather than an old place.
            location_tv.setText("定位中...");
            mLocationClient.startLocation();
        }else if(view == back_up_btn){
            getFragmentManager().popBackStack();
        }else if(view == push_video_btn){
            // The name is stored before the check, so isCanUploadVideo sees the text as typed now,
            // including an empty field.
            GlobalCenter.schoolName = editText.getText().toString();
            if(!GlobalCenter.getInstance().isCanUploadVideo()){
                Toast.makeText(getContext(),"信息不完整，请输入信息后再提及",Toast.LENGTH_SHORT).show();
            }else{
                IQYCenterMgr.getInstance().uploadVideo(getActivity(),GlobalCenter.videoPath);
            }
        }
    }



    /**
     * This is the what code of the only message type the handler acts on.
     */
    private final int LocationResult = 0x01 ;

    /**
     * The handler is bound to the main looper, so the label is set on the UI thread whatever
     * thread delivers the location result.
     */
    private Handler handler  = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == LocationResult){
                location_tv.setText((String) msg.obj);
            }
        }
    };





    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.i("onLocationChanged","onLocationChangedonLocationChanged");
        if (aMapLocation != null) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败

            if(aMapLocation.getErrorCode() == 0){
                sb.append("定位成功" + "\n");
                sb.append("星    数    : " + aMapLocation.getSatellites() + "\n");
                sb.append("国    家    : " + aMapLocation.getCountry() + "\n");
                sb.append("省            : " + aMapLocation.getProvince() + "\n");
                sb.append("市            : " + aMapLocation.getCity() + "\n");
                sb.append("城市编码 : " + aMapLocation.getCityCode() + "\n");
                sb.append("区            : " + aMapLocation.getDistrict() + "\n");
                sb.append("区域 码   : " + aMapLocation.getAdCode() + "\n");
                sb.append("地    址    : " + aMapLocation.getAddress() + "\n");
                sb.append("兴趣点    : " + aMapLocation.getPoiName() + "\n");
                GlobalCenter.provinceName = aMapLocation.getProvince();
                GlobalCenter.cityName = aMapLocation.getCity();
                GlobalCenter.districtName = aMapLocation.getDistrict();

                // Derives parent codes from the 6-digit district ad code. For "110105", province
                // is "110000" and city is "110100". An ad code shorter than 4 characters, as when
                // the fix has no address, gives no parent codes.
                boolean hasParents = aMapLocation.getAdCode().length() >= 4;
                GlobalCenter.provinceCode  = hasParents ? aMapLocation.getAdCode().substring(0,2)+"0000" : "";
                GlobalCenter.cityCode = hasParents ? aMapLocation.getAdCode().substring(0,4)+"00" : "";
                GlobalCenter.districtCode = aMapLocation.getAdCode();

                StringBuilder builder = new StringBuilder();
                // The province is left out when it equals the city name. Province "A", city "A",
                // district "B" gives "AB", while province "P", city "C", district "D" gives "PCD".
                if(!GlobalCenter.provinceName.equals(GlobalCenter.cityName))
                    builder.append(GlobalCenter.provinceName);
                builder.append(GlobalCenter.cityName).append(GlobalCenter.districtName);
                // The text is saved in GlobalCenter before posting, so it is there even before the
                // label update runs.
                GlobalCenter.locationInfo = builder.toString();

                Message msg = new Message() ;
                msg.what = LocationResult ;
                msg.obj = builder.toString() ;

                // The message is queued rather than applied directly, so the label changes on a
                // later turn of the main loop.
                handler.sendMessage(msg);
            }else{
                // On failure the code only logs. The label keeps its waiting text and GlobalCenter
                // keeps any earlier values.
                Log.i("onLocationChanged","location failed, error code is "+aMapLocation.getErrorCode());
            }
        }else{
            Log.i("onLocationChanged","location failed");
        }
    }
    /**
     * This is a lookup through the platform Geocoder from a raw Location. Like onLocationChanged,
     * it writes names and locationInfo to GlobalCenter and posts the text to the handler, but it
     * sets no codes.
     */
    private void getCity(Location location){
        if(location!=null){
            String cityName = null  ;
            String districtName = null ;
            String provinceName = null ;
            String locationStr ="维度："+location.getLatitude()+"\n"+"经度："+location.getLongitude();
            System.out.println("经纬度 "+locationStr);
            List<Address> addList = null; //解析经纬度
            Geocoder ge = new Geocoder(getContext());
            try {
                // At most one address is requested, and the call can block on a network lookup. An
                // IOException is printed and leaves addList null, so nothing is stored.
                addList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addList != null && addList.size() > 0) {
                // With several addresses, each pass overwrites the names and the last one wins;
                // with a maximum of 1 there is at most one pass.
                for (int i = 0; i < addList.size(); i++) {
                    Address ad = addList.get(i);
                    Log.d("wwd", ad.toString());
                    cityName = ad.getLocality();
                    districtName = ad.getSubLocality();
                    provinceName = ad.getAdminArea();
                    GlobalCenter.provinceName = provinceName ;
                    GlobalCenter.cityName = cityName ;
                    GlobalCenter.districtName = districtName ;


                }
            }

            // The display text is built when any one of the three names is known.
            if(cityName!=null || districtName!=null  || provinceName!=null){
                StringBuilder builder = new StringBuilder();
                if(!provinceName.equals(cityName))
                    builder.append(provinceName);
                builder.append(cityName).append(districtName);
                GlobalCenter.locationInfo = builder.toString();
                Message msg = new Message() ;
                msg.what = LocationResult ;
                msg.obj = builder.toString() ;

                handler.sendMessage(msg);
            }
        }
    }
}
