/*
 * Receives callbacks from the WeChat open SDK. onCreate and onNewIntent hand the launching intent
 * to the SDK, which calls back onReq or onResp on this activity. onResp turns the response error
 * code into a share result and posts it on RxBus. For a login response, it also builds the OAuth
 * access_token request URL and passes it to NetworkUtil together with the handler. Every callback
 * path ends in finish(), so the activity closes after a single exchange.
 */
package com.calladex.health.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calladex.health.config.rx.RxBus;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.share.NetworkUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;
import com.calladex.health.lib.utils.share.ShareEvent;
import com.calladex.health.lib.utils.share.ShareEventKt;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the static MyHandler can log under the same tag as onResp.
     */
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Created in onCreate and reused by onNewIntent, which is only delivered to an instance that
     * has already been created.
     */
    private IWXAPI api;
    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Created before handleIntent, because the onResp callback for a login can pass this
        // handler to NetworkUtil.
        handler = new MyHandler(this);
        // An exception from handleIntent is printed and not rethrown, so finish() has run only if
        // a callback was reached before the failure.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return this intent instead of
        // the first launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message requests do any work; every other request type
        // skips straight to finish().
        switch (req.getType()) {
            // 从微信获取消息
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            // 微信展示消息
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // 1 成功，2 取消，3 失败
        int type;

        // Only ERR_OK maps to success and ERR_USER_CANCEL to canceled; every other code, listed or
        // not, becomes SHARE_FAILED. For example, ERR_AUTH_DENIED yields SHARE_FAILED.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                type = ShareEventKt.SHARE_SUCCESS;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                type = ShareEventKt.SHARE_CANCELED;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                type = ShareEventKt.SHARE_FAILED;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                type = ShareEventKt.SHARE_FAILED;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                type = ShareEventKt.SHARE_FAILED;
                break;
            default:
                type = ShareEventKt.SHARE_FAILED;
                break;
        }

        // Posted for every response type, including login and mini-program responses, not only
        // shares; the third argument is always null.
        RxBus.INSTANCE.post(new ShareEvent(SHARE_MEDIA.WEIXIN, type, null));

        String result;
        // The numeric result is logged with the SDK command type, e.g. a canceled share logs the
        // SHARE_CANCELED value followed by ", type=" and the command.
        result = String.valueOf(type);

        LogUtil.d(TAG, result + ", type=" + baseResp.getType());

        // 订阅消息
        if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            // Each cast is guarded by the getType check above it, so the response is only cast to
            // the subclass that matches its command.
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) baseResp;

            String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                    subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved);
        }

        // 拉起小程序
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
        }
        // 打开业务页面
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp launchMiniProgramResp = (WXOpenBusinessView.Resp) baseResp;
            String.format("openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s",
                    launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr,
                    launchMiniProgramResp.businessType);
        }

        // 打开业务网页
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            WXOpenBusinessWebview.Resp resp = (WXOpenBusinessWebview.Resp) baseResp;
            String.format("businessType=%d\nresultInfo=%s\nret=%d", resp.businessType, resp.resultInfo, resp.errCode);
        }

        // 授权登录，用 code 换取 access_token
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The authorization code from the login response goes into the query string of the
            // access_token request, with grant_type=authorization_code.
            SendAuth.Resp authResp = ((SendAuth.Resp) baseResp);
            String code = authResp.code;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://api.weixin.qq.com");
            stringBuilder.append("/sns/oauth2/access_token?");
            stringBuilder.append(String.format("appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    "YOUR_WECHAT_AUTH_APP_ID", "YOUR_WECHAT_APP_SECRET", code));
            // MyHandler acts only on messages whose what is 1, the value passed in this call.
            NetworkUtil.sendWxAPI(handler, stringBuilder.toString(), 
                1);
        }

        // The activity closes right after the request is sent; MyHandler holds it only weakly, so
        // the pending request does not keep it alive.
        finish();
    }

    private void goToGetMsg() {
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Expects the shown message to carry a WXAppExtendObject; any other media object type
        // throws ClassCastException at this cast.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ").append(wxMsg.description).append("\n");
        msg.append("extInfo: ").append(obj.extInfo).append("\n");
        msg.append("filePath: ").append(obj.filePath);

        finish();
    }

    /**
     * Static and weakly referencing the activity, so queued messages do not hold on to the
     * activity after it finishes.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public
        MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Expects the text stored under the "result" key to be JSON; a parse error is logged
            // under TAG and otherwise ignored.
            if (msg.what == 1) {
                Bundle data = msg.getData();
                try {
                    new JSONObject(data.getString("result"));
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }



}
