/*
 * Birth-date step of a multi-screen flow. Tapping any of the three date labels opens a
 * DatePickerFragment that carries the event callback. That callback writes the chosen year, month
 * and day to the labels, to static fields and to GlobalCenter. The static fields outlive the
 * fragment, so a recreated view shows the last choice again. The complete button moves on only
 * when GlobalCenter.checkBirthDay passes, and it shows the location step with the same location
 * client.
 */
package com.bribeza.bibiu.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.bribeza.bibiu.camera.VideoPreviewActivity;
import com.bribeza.bibiu.main.GlobalCenter;
import com.bribeza.bibiu.main.NavigationUtils;
import com.bribeza.bibiupk.R;

public class BirthDayFragment extends BaseFragment implements View.OnClickListener{


    private TextView year_tv;
    private TextView month_tv;
    private TextView day_tv;
    public interface onclickEvent{
        void onEvent(int year , int month , int day );
    }
    private View mRootView;
    private View back_up_btn;
    private View complete_info_btn;
    public static final String TAG = BirthDayFragment.class.getName();
    AMapLocationClient mLocationClient = null;
    /**
     * These are shared by all instances and kept for the life of the process. A value of 0 means
     * no date has been picked, so initView leaves that label's layout text in place.
     */
    private static int yearIndex = 0 ;
    private static int dayIndex = 0 ;
    private static int monthIndex = 0 ;
    public BirthDayFragment(AMapLocationClient locationClient)
    {
        mLocationClient = locationClient ;
    }
    /** The system restores the step through this, on the preview's client. */
    public BirthDayFragment()
    {
        this(VideoPreviewActivity.mLocationClient);
    }
    public static BirthDayFragment newInstance(AMapLocationClient locationClient) {
        return new BirthDayFragment(locationClient);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_birthday_layout, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event = null;
    }

    private void initView(){
        year_tv = mRootView.findViewById(R.id.year_rbt);
        month_tv = mRootView.findViewById(R.id.month_rbt);
        day_tv = mRootView.findViewById(R.id.day_rbt);

        if(yearIndex>0)  year_tv.setText(String.format("%d年",yearIndex));
        if(monthIndex>0)  month_tv.setText(String.format("%d月",monthIndex));
        if(dayIndex>0)    day_tv.setText(String.format("%d日",dayIndex));


        back_up_btn = mRootView.findViewById(R.id.back_up_btn);
        complete_info_btn = mRootView.findViewById(R.id.complete_info_btn);
        year_tv.setOnClickListener(this);
        month_tv.setOnClickListener(this);
        day_tv.setOnClickListener(this);
        complete_info_btn.setOnClickListener(this);
        back_up_btn.setOnClickListener(this);
    }
   /**
    * This is the callback handed to the picker. Besides setting the labels, it stores each part
    * twice: in the static fields for restoring this screen, and in GlobalCenter for the later
    * checks.
    */
   private onclickEvent event = new onclickEvent(){
        @Override
        public void onEvent(int year, int month, int day) {
            year_tv.setText(String.format("%d年",year));
            month_tv.setText(String.format("%d月",month));
            day_tv.setText(String.format("%d日",day));
            yearIndex = year ;
            GlobalCenter.year  = year ;
            monthIndex = month ;
            GlobalCenter.month = month ;
            dayIndex = day ;
            GlobalCenter.day = day ;
            // The text is built from the label texts, so year 2010, month 5, day 3 yields
            // "2010年5月3日".
            GlobalCenter.birthDay = year_tv.getText().toString()+month_tv.getText().toString()+day_tv.getText().toString();

        }
    };
    @Override
    public void onClick(View view) {
        // All three labels open the same picker, which sets the whole date at once.
        if(view == year_tv){
            setBirthDay();
        }else if(view == month_tv){
            setBirthDay();
        }else if(view == day_tv){
            setBirthDay();
        }else if(view == back_up_btn){
            getFragmentManager().popBackStack();
        }else if(view == complete_info_btn){
            if(!GlobalCenter.getInstance().checkBirthDay()){
                Toast.makeText(getContext(),"请选择生日",Toast.LENGTH_SHORT).show();
            }else{
                // A location step already held by the fragment manager under its tag is reused.
                // Otherwise a new one is built, which applies its options and listener to the
                // client again.
                BaseFragment baseFragment = (BaseFragment) getFragmentManager().findFragmentByTag(LocationFragment.TAG);
                if (baseFragment == null) {
                    baseFragment = LocationFragment.newInstance(mLocationClient);
                }
                NavigationUtils.operatorFragment(getActivity(),baseFragment,LocationFragment.TAG,R.id.fragment_container,true,true);
            }
        }
    }

    private void setBirthDay(){
        // A new picker is made on each tap and shown as a child of this fragment under a fixed
        // tag.
        DatePickerFragment datePickerFrg = new DatePickerFragment();
        datePickerFrg.setOnclickEventWeakReference(event);
        datePickerFrg.show(getChildFragmentManager(),"datePickerFrg");
    }
}
