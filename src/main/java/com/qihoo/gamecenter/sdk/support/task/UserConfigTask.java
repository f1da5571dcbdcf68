package com.qihoo.gamecenter.sdk.support.task;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.cipher.CipherProvider;
import com.qihoo.gamecenter.sdk.common.session.SdkSession;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.CryptoUtils;
import com.qihoo.gamecenter.sdk.common.util.HashUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfigTask extends BaseTask {
    /**
     * 用户配置的实体类
     */
    public static class UserConfig {
        private int errorCode = -1;
        private String rawJson = "";
        private boolean showMessage = true;
        private int messageMinInterval = 600000;
        private int messageMaxInterval = 900000;
        private boolean showMemoryClear = true;
        private boolean showPayService = true;   //客服
        private boolean showBBS = true;   //bbs
        private String bbsUrl = "";
        private boolean mobilePwdLimit = false;
        private int creditVerifyAmount = 20000;
        private int hasMobilePwd = 0;

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getRawJson() {
            return rawJson;
        }

        public void setRawJson(String rawJson) {
            this.rawJson = rawJson;
        }

        public void setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
        }

        public void setMessageMinInterval(int messageMinInterval) {
            this.messageMinInterval = messageMinInterval;
        }

        public void setBbsUrl(String bbsUrl) {
            this.bbsUrl = bbsUrl;
        }

        public void setShowMemoryClear(boolean showMemoryClear) {
            this.showMemoryClear = showMemoryClear;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public int getMessageMinInterval() {
            return messageMinInterval;
        }

        public void setMessageMaxInterval(int messageMaxInterval) {
            this.messageMaxInterval = messageMaxInterval;
        }

        public void setShowPayService(boolean showPayService) {
            this.showPayService = showPayService;
        }

        public int getMessageMaxInterval() {
            return messageMaxInterval;
        }

        public void setHasMobilePwd(int hasMobilePwd) {
            this.hasMobilePwd = hasMobilePwd;
        }

        public void setShowBBS(boolean showBBS) {
            this.showBBS = showBBS;
        }

        public void setCreditVerifyAmount(int creditVerifyAmount) {
            this.creditVerifyAmount = creditVerifyAmount;
        }

        public void setMobilePwdLimit(boolean mobilePwdLimit) {
            this.mobilePwdLimit = mobilePwdLimit;
        }

        public boolean isShowMemoryClear() {
            return showMemoryClear;
        }

        public boolean isShowPayService() {
            return showPayService;
        }

        public boolean isShowBBS() {
            return showBBS;
        }

        public String getBbsUrl() {
            return bbsUrl;
        }

        public boolean isMobilePwdLimit() {
            return mobilePwdLimit;
        }

        public int getHasMobilePwd() {
            return hasMobilePwd;
        }

        public int getCreditVerifyAmount() {
            return creditVerifyAmount;
        }
    }

    /**
     * Construction
     *
     * @param mContext:
     *            使用本类的Context实例
     * @param callback:
     *            回调函数接口
     */
    public UserConfigTask(Context mContext, TaskCallback callback) {
        super(mContext, callback, true);
    }


    private static String buildQuickInfo(Context context) {

        JSONObject jsonObj = new JSONObject();// 创建JSONObject对象
        String did = HashUtils.hash(CommonUtils.getImei(context));
        SupportLog.info("MGUserConfigTask", "did=", did);
        try {
            if (!TextUtils.isEmpty(did)) {
                jsonObj.put("did", did);//填充数据 k->v
            }
        } catch (JSONException e) {
            SupportLog.warn("MGUserConfigTask", e.toString());
        }
        String quickInfo = jsonObj.toString();
        SupportLog.info("MGUserConfigTask", "quickInfo=", quickInfo);
        return CipherProvider.getInstance().encrypt(quickInfo);
    }

    public static String buildRiskControl(Context context) {
        JSONObject jsonObj = new JSONObject();// 创建JSONObject对象
        String imsi = CommonUtils.getImsi(context);// IMSI
        String mac = CommonUtils.getMac(context);// MAC
        String mobilePhoneNum = CommonUtils.getPhoneNumber(context);


        String position = null;// 位置 latitude|longitude|time
        String latitude = null;
        String longitude = null;
        String locationtime = null;
        Location loc = new Location("");
        SupportUtils.requestLocation(context, loc);
        if (null != loc && !TextUtils.isEmpty(loc.getProvider())) {
            SupportLog.info("MGUserConfigTask", "loc=", loc.toString());
            latitude = String.valueOf(loc.getLatitude());
            longitude = String.valueOf(loc.getLongitude());
            locationtime = String.valueOf(loc.getTime());
        }
        try {
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                position = latitude + "|" + longitude + "|" + locationtime;
                if (position.length() > 64) {
                    position = position.substring(0, 64);//最大长度64
                }
                jsonObj.put("position", position);//填充数据 k->v
            }
            if (!TextUtils.isEmpty(imsi)) {
                jsonObj.put("imsi", imsi);//填充数据 k->v
            }
            if (!TextUtils.isEmpty(mac)) {
                jsonObj.put("mac", mac);//填充数据 k->v
            }
            if (!TextUtils.isEmpty(mobilePhoneNum)) {
                jsonObj.put("mobile_num", mobilePhoneNum);
            }
        } catch (JSONException e) {
            SupportLog.error("MGUserConfigTask", e.toString());
        }
        return CipherProvider.getInstance().encrypt(jsonObj.toString());
    }

    @Override
    protected String buildUrl(Context context, String... param) {
        return null;
    }

    /**
     * 构造Http请求的参数Map
     * 实现Task抽象类中的getParams方法
     */
    @Override
    protected Map getParams(Context context, String... param) {
        // 1.取出用户id
        // 2.若id为空(未登录)，不调用该接口
        String userId = paramAt(0, param);//get user id

        Map _params = null;
        if (!TextUtils.isEmpty(userId)) {
            _params = new TreeMap();
            // 0.获取cookies(Q和T)
            String[] cookie = SdkSession.getCookies();
            if (cookie != null) {
                if(!TextUtils.isEmpty(cookie[0])){
                    _params.put("qcookie", cookie[0].substring(2)); // Cookie Q
                }
                if(!TextUtils.isEmpty(cookie[1])){
                    _params.put("tcookie", cookie[1].substring(2)); // Cookie T
                }
                _params.put("user_id", userId); // User id
                _params.put("app_key", CommonUtils.getAppKey(context)); // App key
                _params.put("t", String.valueOf(System.currentTimeMillis()));

                // 3.附加QuickInfo(quickinfo)、RiskControl(riskcontrol)
                // buildQuickInfo
                String quickInfo = buildQuickInfo(context);
                SupportLog.info("MGUserConfigTask", "quickInfo=", quickInfo);
                if (!TextUtils.isEmpty(quickInfo)) {
                    _params.put("quick_info", quickInfo);
                }
                // buildRiskControl
                String riskControl = buildRiskControl(context);
                SupportLog.info("MGUserConfigTask", "riskControl=", riskControl);
                if (!TextUtils.isEmpty(riskControl)) {
                    _params.put("risk_control", riskControl);
                }

                // 4.对参数排序并生成sig（内部处理)
                String _sign = CommonUtils.buildSignedQuery(_params, CommonUtils.getSecretKey(context));

                // 5.若当前访问的URL需要对传送的参数做加密处理，在本处按以下流程进行
                if (needsEncryption()) {
                    // 5.1 对参数进行字符串拼接 + 签名(_params用TreeMap保证自动排序,_sign为签名)
                    String content = _sign;
                    // 5.2 随机生成一个字符串作为key
                    encryptKey = CommonUtils.generateRandomKey();

                    //5.3 使用key对之前的拼接字符串进行加密
                    String content_aes_048_b64 = CryptoUtils.encrypt(content, encryptKey);

                    //5.4 加密随机生成的key
                    String ekey_rsa_b64 = CipherProvider.getInstance().encrypt(encryptKey);

                    //5.6 重新构造新的map-> _params,重置map对象!!!
                    _params = new TreeMap();
                    _params.put("k", ekey_rsa_b64);
                    _params.put("d", content_aes_048_b64);

                    SupportLog.info("MGUserConfigTask", this.getUrl(), "?k=", ekey_rsa_b64, "&d=", content_aes_048_b64);
                }
            } else {
                _params = null;
            }
        }

        return _params;
    }

    /**
     * 是否需要加密该接口内容
     * 实现Task抽象类中的方法
     */
    @Override
    protected boolean needsEncryption() {
        return true;//对当前接口的数据加密
    }

    /**
     * 返回当前接口路徑
     * 实现Task抽象类中的方法
     */
    @Override
    protected String getUrl() {
        return "https://config-api.example/mobile/user_config_v3";
    }

    /**
     * 解析接口返回数据成实体类<br>
     * 实现Task抽象类中的方法
     */
    @Override
    protected Object parseResponse(JSONObject jo) {
        return parseUserConfig(jo);
    }

    /**
     * 解析json数据为实体类<br>
     */
    protected UserConfig parseUserConfig(JSONObject jo) {
        UserConfig userConfig = null;
        
        if (jo != null) {
            int errorCode = jo.optInt("error_code", -1);
            boolean showMessageFromServer = true;
            int messageMinInterval = 600 * 1000;
            int messageMaxInterval = 900 * 1000;
            boolean showMemoryClearFromServer = true;
            boolean showPayServiceFromServer = true;
            boolean showBBS = true;
            String bbsUrl = "";
            int  hasMobilePwd = 0;
            boolean mobilePwdLimitSwitch = false;//是否免输入密码功能
            int creditVerifyAmount = 20000;

            if (errorCode == 0) {
                creditVerifyAmount = jo.optInt("credit_verify_amount", 20000);
                SupportLog.info("MGUserConfigTask", "credit_verify_amount:" + creditVerifyAmount);
                JSONObject moduleConfigJsonObject = jo.optJSONObject("module_config");
                if (moduleConfigJsonObject != null) {
                    JSONObject switchJsonObject = moduleConfigJsonObject.optJSONObject("switch");
                    if (switchJsonObject != null) {
                        JSONObject messageJsonObject = switchJsonObject.optJSONObject("message");
                        if (messageJsonObject != null) {
                            showMessageFromServer = (messageJsonObject.optInt("is_on") == 1);
                            messageMinInterval = messageJsonObject.optInt("min_interval") * 1000;
                            messageMaxInterval = messageJsonObject.optInt("max_interval") * 1000;
                        }
                        JSONObject memoryJsonObject = switchJsonObject.optJSONObject("memory_clear");
                        if (memoryJsonObject != null) {
                            showMemoryClearFromServer = (memoryJsonObject.optInt("is_on") == 1);
                        }

                        JSONObject customerServiceJsonObject = switchJsonObject.optJSONObject("customer_service");
                        if (customerServiceJsonObject != null) {
                            showPayServiceFromServer = (customerServiceJsonObject.optInt("is_on") == 1);
                        }

                        JSONObject bbsJSONObject = switchJsonObject.optJSONObject("forum");
                        if (bbsJSONObject != null) {
                            showBBS = (bbsJSONObject.optInt("is_on") == 1);
                            bbsUrl = bbsJSONObject.optString("url");
                            if (showBBS && TextUtils.isEmpty(bbsUrl)) {
                                showBBS = false;
                            }
                        }

                        JSONObject mobilePwdJsonObject = switchJsonObject.optJSONObject("mobilepwd");
                        if (mobilePwdJsonObject != null) {
                            mobilePwdLimitSwitch = mobilePwdJsonObject.optInt("limit_switch")==1;
                            hasMobilePwd = mobilePwdJsonObject.optInt("hasmobilepwd");
                        }
                    }
                }
            }

            SupportLog.info("MGUserConfigTask", "showMessage=", showMessageFromServer);
            SupportLog.info("MGUserConfigTask", "showMemoryClear=", showMemoryClearFromServer);
            SupportLog.info("MGUserConfigTask", "showPayService=", showPayServiceFromServer);
            SupportLog.info("MGUserConfigTask", "showBBS=", showBBS);
            SupportLog.info("MGUserConfigTask", "bbsUrl=", bbsUrl);
            SupportLog.info("MGUserConfigTask", "messageMinInterval=", messageMinInterval);
            SupportLog.info("MGUserConfigTask", "messageMaxInterval=", messageMaxInterval);

            userConfig = new UserConfig();
            userConfig.setErrorCode(errorCode);
            userConfig.setRawJson(jo.toString());
            userConfig.setShowMessage(showMessageFromServer);
            userConfig.setMessageMinInterval(messageMinInterval);
            userConfig.setMessageMaxInterval(messageMaxInterval);
            userConfig.setShowMemoryClear(showMemoryClearFromServer);
            userConfig.setShowPayService(showPayServiceFromServer);
            userConfig.setShowBBS(showBBS);
            userConfig.setBbsUrl(bbsUrl);
            userConfig.setHasMobilePwd(hasMobilePwd);
            userConfig.setMobilePwdLimit(mobilePwdLimitSwitch);
            userConfig.setCreditVerifyAmount(creditVerifyAmount);
        }
        return userConfig;
    }
}
