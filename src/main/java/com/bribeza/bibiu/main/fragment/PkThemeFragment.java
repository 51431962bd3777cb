/*
 * First step of the flow: choosing a video theme. The RadioGroup listener maps the checked button
 * to an index from 0 to 4 and gives only that button the selected state and background. It then
 * writes the index and the matching name from themeStrArray to GlobalCenter. The complete button
 * moves on to the birth-date step only when GlobalCenter.checkThemeType passes, and it hands over
 * the location client. Cancel finishes the whole activity.
 */
package com.bribeza.bibiu.main.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.bribeza.bibiu.camera.VideoPreviewActivity;
import com.bribeza.bibiu.main.GlobalCenter;
import com.bribeza.bibiu.main.NavigationUtils;
import com.bribeza.bibiupk.R;

public class PkThemeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PkThemeFragment.class.getName();
    private View cancel_btn;
    private View complete_info_btn;

    private RadioButton history_rbt ;
    private RadioButton literature_rbt ;
    private RadioButton folkways_rbt ;
    private RadioButton all_authors_rbt ;
    private RadioButton art_rbt ;
    private RadioGroup radioGroup ;
    private View mRootView;

    /**
     * The value is -1 until a button is checked; after that it holds 0 to 4 as an index into
     * themeStrArray.
     */
    private int selectedIndex = -1 ;
    /**
     * The order must match the indices the listener assigns by button id: 0 history, 1 literature,
     * 2 folkways, 3 all authors, 4 art.
     */
    private String[]themeStrArray = {"历史","文学","民俗","诸子百家","传统艺术"} ;
    AMapLocationClient mLocationClient = null;

    /**
     * This constructor only stores the client; unlike the location step, it sets no options on it.
     */
    public PkThemeFragment(AMapLocationClient locationClient) {
        mLocationClient = locationClient;
    }

    /** The system restores the step through this, on the preview's client. */
    public PkThemeFragment() {
        this(VideoPreviewActivity.mLocationClient);
    }

    public static PkThemeFragment newInstance(AMapLocationClient locationClient) {
        return new PkThemeFragment(locationClient);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with the given inflater and not attached; the returned view is
        // what the fragment shows.
        mRootView = inflater.inflate(R.layout.fragment_pk_theme,container,false);
        initView();
        return mRootView;
    }

    private void initView(){
        cancel_btn = mRootView.findViewById(R.id.cancel_video_btn);
        cancel_btn.setOnClickListener(this);

        complete_info_btn = mRootView.findViewById(R.id.complete_info_btn);
        complete_info_btn.setOnClickListener(this);
        radioGroup = mRootView.findViewById(R.id.theme_type_rbg);
        history_rbt  = mRootView.findViewById(R.id.history_rbt) ;
        literature_rbt  = mRootView.findViewById(R.id.literature_rbt) ;
        folkways_rbt  = mRootView.findViewById(R.id.folkways_rbt) ;
        all_authors_rbt  = mRootView.findViewById(R.id.all_authors_rbt) ;
        art_rbt  = mRootView.findViewById(R.id.art_rbt) ;

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The id is read from the group rather than from the parameter i. An id that
                // matches no branch leaves selectedIndex at its previous value.
                int id = radioGroup.getCheckedRadioButtonId() ;
                // Every branch follows one pattern. The checked button gets the selected state and
                // background, and the other four lose the selected state and get the normal
                // background, so exactly one looks chosen.
                if(id == R.id.history_rbt){
                    // Checking history gives index 0, so themeName becomes "历史".
                    selectedIndex = 0 ;
                    history_rbt.setSelected(true);
                    history_rbt.setBackgroundResource(R.drawable.theme_type_selected);
                    literature_rbt.setSelected(false);
                    literature_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    folkways_rbt.setSelected(false);
                    folkways_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    all_authors_rbt.setSelected(false);
                    all_authors_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    art_rbt.setSelected(false);
                    art_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                }else if(id == R.id.literature_rbt){
                    // Checking literature gives index 1 and themeName "文学".
                    selectedIndex = 1 ;
                    literature_rbt.setBackgroundResource(R.drawable.theme_type_selected);
                    literature_rbt.setSelected(true);
                    folkways_rbt.setSelected(false);
                    folkways_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    all_authors_rbt.setSelected(false);
                    all_authors_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    art_rbt.setSelected(false);
                    art_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    history_rbt.setSelected(false);
                    history_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                }else if(id == R.id.folkways_rbt){
                    // Checking folkways gives index 2 and themeName "民俗".
                    selectedIndex = 2 ;
                    folkways_rbt.setSelected(true);
                    folkways_rbt.setBackgroundResource(R.drawable.theme_type_selected);
                    all_authors_rbt.setSelected(false);
                    all_authors_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    art_rbt.setSelected(false);
                    art_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    history_rbt.setSelected(false);
                    history_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    literature_rbt.setSelected(false);
                    literature_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                }else if(id == R.id.all_authors_rbt){
                    // Checking all authors gives index 3 and themeName "诸子百家".
                    selectedIndex = 3 ;
                    all_authors_rbt.setBackgroundResource(R.drawable.theme_type_selected);
                    all_authors_rbt.setSelected(true);
                    art_rbt.setSelected(false);
                    art_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    history_rbt.setSelected(false);
                    history_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    literature_rbt.setSelected(false);
                    literature_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    folkways_rbt.setSelected(false);
                    folkways_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                }else if(id == R.id.art_rbt){
                    // Checking art gives index 4 and themeName "传统艺术".
                    selectedIndex = 4 ;
                    art_rbt.setBackgroundResource(R.drawable.theme_type_selected);
                    art_rbt.setSelected(true);
                    history_rbt.setSelected(false);
                    history_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    literature_rbt.setSelected(false);
                    literature_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    folkways_rbt.setSelected(false);
                    folkways_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                    all_authors_rbt.setSelected(false);
                    all_authors_rbt.setBackgroundResource(R.drawable.theme_type_normal);
                }
                // Both values are written on every change, so GlobalCenter holds the latest choice
                // when complete is tapped.
                GlobalCenter.themeType = selectedIndex;
                GlobalCenter.themeName = themeStrArray[selectedIndex] ;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel ends the activity itself, leaving the whole flow rather than just this step.
        if(view == cancel_btn)
            getActivity().finish();
        else if(view == complete_info_btn){
            if(!GlobalCenter.getInstance().checkThemeType()){
                // The toast keeps the user on this step until GlobalCenter accepts the theme.
                Toast.makeText(getContext(),"请选择类型",Toast.LENGTH_SHORT).show();
            }else{
                // A birth-date step already held under its tag is reused with its state. Otherwise
                // a new one receives this fragment's client.
                BaseFragment baseFragment = (BaseFragment) getFragmentManager().findFragmentByTag(BirthDayFragment.TAG);
                if (baseFragment == null) {
                    baseFragment = BirthDayFragment.newInstance(mLocationClient);
                }
                // The step is shown in fragment_container, and its back button pops the back stack
                // to return here.
                NavigationUtils.operatorFragment(getActivity(),baseFragment,BirthDayFragment.TAG,R.id.fragment_container,true,true);
            }
        }
    }
}
