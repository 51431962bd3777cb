/*
 * Bottom-anchored sharing sheet built on DialogFragment. onCreate picks a full-screen theme,
 * onCreateDialog shapes and dims the window, and onCreateView inflates the layout and wires six
 * buttons to onClick. A share button fills the dialog's one OnekeyShare with the BaseConfig title,
 * link and description, in the fields that platform uses. It then attaches a logging callback,
 * shows the share and closes the sheet. The static isInitDialogShare flag is set back to false
 * whenever the dialog is dismissed or destroyed.
 */
package com.bribeza.bibiu.onekeyshare;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.main.ScreenManager;
import com.bribeza.bibiupk.R;

import java.util.HashMap;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private View wx_friends_btn, wx_pyq_btn, sina_btn, cancel_btn, qq, qqZone;
    /**
     * One sharer per dialog instance: initView sets its authorization mode once, and onClick fills
     * in the content before showing it.
     */
    private OnekeyShare oks = new OnekeyShare();
    public static final String TAG = "Dialog_share";
    /**
     * Returns a bare instance with no arguments, because the shared content is read from
     * BaseConfig at click time.
     */
    public static DialogFragment newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the normal dialog frame, while the full-screen no-title theme supplies the
        // base window that onCreateDialog then adjusts.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.BottomToTopAnim);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM); //可设置dialog的位置
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //去除手机状态栏，适配全面屏
        // Full width and a fixed height converted from 150 dip, so the sheet covers only a strip
        // at the bottom of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ScreenManager.dip2px(150)); // 设置窗口大小，注意放在show之前有效！

        // Dims the activity behind to 0.55; the FLAG_DIM_BEHIND added below is what makes this
        // amount take effect.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f; // mDimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全黑
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView looks up the buttons inside this inflated view, so it must run before the view
        // is returned.
        this.view = inflater.inflate(R.layout.layout_share, container);
        initView();
        return view;
    }

    private void initView() {
        wx_friends_btn = view.findViewById(R.id.wx_friends_btn);
        wx_pyq_btn= view.findViewById(R.id.wx_pyq_btn);
        sina_btn= view.findViewById(R.id.sina_btn);
        cancel_btn= view.findViewById(R.id.cancel_btn);
        qq= view.findViewById(R.id.qq_btn);
        qqZone= view.findViewById(R.id.qzone_btn);

        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        wx_pyq_btn.setOnClickListener(this);
        wx_friends_btn.setOnClickListener(this);
        sina_btn.setOnClickListener(this);
        // Set once here, before any click, so every share from this dialog uses the same
        // authorization mode.
        oks.disableSSOWhenAuthorize();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Covers a plain dismiss. onClick closes through dismissAllowingStateLoss, which does not
        // pass through this override, so onDestroy resets the flag as well.
        isInitDialogShare = false;
    }

    /**
     * Static, so it is shared by every ShareDialog; both teardown paths set it to false.
     */
    public static boolean isInitDialogShare = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInitDialogShare = false;
    }
    @Override
    public void onClick(View view) {
        if(view == cancel_btn){
            // State-loss-tolerant dismissal lets a cancel tap close the sheet even after the host
            // has saved its state.
            this.dismissAllowingStateLoss();
        }else if(view == wx_friends_btn || view == wx_pyq_btn || view == sina_btn || view == qq || view == qqZone){
            // The logo image is common to all five share buttons; each branch below adds only the
            // fields its platform needs.
            oks.setImageUrl("http://static.example/share_logo.png");
            if(view == wx_friends_btn) {
                oks.setTitle(BaseConfig.shareTitle);
                oks.setUrl(BaseConfig.shareUrl);
                oks.setText(BaseConfig.shareDescription);
                oks.setPlatform("Wechat");
            }else if(view == wx_pyq_btn) {
                oks.setTitle(BaseConfig.shareTitle);
                oks.setUrl(BaseConfig.shareUrl);
                oks.setText(BaseConfig.shareDescription);
                oks.setPlatform("WechatMoments");
            }else if(view == sina_btn) {
                oks.setPlatform("SinaWeibo");
                oks.setText(BaseConfig.shareDescription);
                oks.setUrl(BaseConfig.shareUrl);
            }else if(view == qq) {
                oks.setPlatform("QQ");
                oks.setTitle(BaseConfig.shareTitle);
                oks.setTitleUrl(BaseConfig.shareUrl);
                oks.setText(BaseConfig.shareDescription);
            }else if(view == qqZone) {
                oks.setPlatform("QZone");
                oks.setTitle(BaseConfig.shareTitle);
                oks.setTitleUrl(BaseConfig.shareUrl);
                oks.setText(BaseConfig.shareDescription);
                oks.setSite("ExampleSite");
                oks.setSiteUrl(BaseConfig.shareUrl);
            }

            // The callback only logs the outcome, action code and platform name; nothing is
            // reported back to the dialog's host.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    //分享成功的回调
                    Log.i("wwd", hashMap.toString() + "||i=" + i + "|" + platform.getName());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    //分享失败的回调
                    Log.i("wwd", throwable.toString() + "||i=" + i + "|" + platform.getName());
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    //分享取消的回调
                    Log.i("wwd", "i=" + i + "|" + platform.getName());
                }
            });
            // Shown with the fragment's context before dismissing, because getContext returns null
            // once the fragment is detached.
            oks.show(getContext());
            this.dismissAllowingStateLoss();
        }
    }


}
