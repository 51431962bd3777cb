package com.bribeza.bibiuwxl.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bribeza.bibiuwxl.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {



    public interface  WeChatCode { //微信登录授权码的回调
        public void getResponse(String str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // A reply that starts the app anew finds no API and no login waiting, so it only closes.
         if (MainActivity.weChatApi == null) {
             finish();
             return;
         }
         MainActivity.weChatApi.handleIntent(getIntent(), this);  //如果没回调onResp，八成是这句没有写
    }

    /**
     * Static, so only the most recent login callback is kept, with the state that its request
     * sent. onResp calls it only for a reply that carries that state, once.
     */
    static public WeChatCode mWeChatCode ;
    static private String mState ;


    static public void login(IWXAPI weChatApi,WeChatCode wx)
    {
        mWeChatCode = wx;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = mState = UUID.randomUUID().toString();
        weChatApi.sendReq(req);
        Log.i("登录", "sendReq");

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        Log.i("登录", "onResp");
        String result = "";

        // Only a successful auth response to the pending request reaches mWeChatCode. Denial,
        // cancel, unsupported and unknown codes only show a toast, so the caller gets no callback
        // for them.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result ="服务器拒绝认证";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "操作不支持";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                break;
            case BaseResp.ErrCode.ERR_OK:
            {
                result = "";
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result ="分享成功";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                }
                else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
                {
                    String code = ((SendAuth.Resp)resp).code;
                    if (mState != null && mState.equals(((SendAuth.Resp)resp).state)) {
                        mState = null;
                        mWeChatCode.getResponse(code);
                    }

                }else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
                    
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                break;
            default:
                result = "未知错误";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                break;
        }

        // Always finishes after any response, so this entry activity never stays open.
        finish();


    }
}
