/*
 * Runs a WeChat payment and reports its result through a callback. pay stores the callback in the
 * static mWeChatPay and sends a PayReq built from the fields it is given. WeChat then launches
 * this activity, and onCreate hands the intent to the shared MainActivity.weChatApi, which calls
 * onResp. onResp shows a toast, passes the result code to mWeChatPay and closes. pay must run
 * before a result arrives, so that mWeChatPay is set.
 */
package com.bribeza.bibiuwxl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bribeza.bibiuwxl.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    public interface WeChatPayRespond { //微信支付结果的回调
        public void getResponse(String str);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A result that starts the app anew finds no API and no payment waiting, so it only closes.
        if (MainActivity.weChatApi == null) {
            finish();
            return;
        }
        MainActivity.weChatApi.handleIntent(getIntent(), this);  //如果没回调onResp，八成是这句没有写
    }


    /**
     * Static, so only the callback from the latest pay call is kept, and onResp calls whichever
     * one was stored last.
     */
    static public WeChatPayRespond mWeChatPay ;


    /**
     * Only copies its arguments into the request and neither computes nor checks them, so the
     * caller must supply a sign that matches these exact values.
     */
    static public void pay(IWXAPI api,WeChatPayRespond wx,String appID,String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign)
    {

        // Set before sendReq so the callback is already in place when the result comes back.
        mWeChatPay = wx;
        PayReq request = new PayReq();
        request.appId = appID;

        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // sendReq returns no result; the outcome arrives later, when WeChat starts this activity
        // again.
        api.sendReq(request);



    }





    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {




        Log.i("支付", "onResp");
        String result = "";

        // The callback receives errCode as a decimal string, for example "0" for ERR_OK and "-2"
        // for user cancel. It is only called for responses of type COMMAND_PAY_BY_WX. Any other
        // type produces neither a toast nor a callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                // Each case repeats this type check, so a non-payment response of any code only
                // reaches finish.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {


                    result = "授权拒绝";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    mWeChatPay.getResponse(String.valueOf(baseResp.errCode));
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:

                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    result = "不支持";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    mWeChatPay.getResponse(String.valueOf(baseResp.errCode));

                }
                break;
            case BaseResp.ErrCode.ERR_OK: {
                result = "";
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {


                    result = "支付成功";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    mWeChatPay.getResponse(String.valueOf(baseResp.errCode));
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {


                    result = "用户取消";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    mWeChatPay.getResponse(String.valueOf(baseResp.errCode));


                }
                break;
            // Takes every code other than the four named above and reports it as 支付失败.
            default:

                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    result = "支付失败";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    mWeChatPay.getResponse(String.valueOf(baseResp.errCode));
                }
                break;
        }

        // Runs in every case, including non-payment responses, so the activity always closes after
        // one response.
        finish();


    }

}
