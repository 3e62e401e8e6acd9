/*
 * Keeps the plugin's process-wide state in public static fields that the task classes and
 * HttpEngine read and write directly. These include the gateway URL and key, the session id, the
 * current login and user ids, error text from the server, cached card and config entities, and
 * flags that decide whether verification codes are shown. HttpEngine needs HTTP_REQUEST_URL, KEY
 * and mConfigEntity set before any request is sent.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.app.Application;

import cn.com.lordavo.plugin.unionpay.entity.CardDetailEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.ConfigEntity;
import cn.com.lordavo.plugin.unionpay.entity.LoginUserEntity;
import cn.com.lordavo.plugin.unionpay.entity.OrderInfoEntity;

/**
 * Although it subclasses Application, every member is static, so its values belong to the process
 * and not to any instance.
 */
public class Configure extends Application {
    public static String HTTP_REQUEST_URL;
    /**
     * HttpEngine appends this key to each outgoing plaintext before hashing it into the request's
     * fourth field.
     */
    public static String KEY;

    public static String PLUGIN_VERSION;

    public static boolean isValiteCodeShow = false;
    public static boolean isFreshManageCard = false;
    public static int ServerType; // 0 test gateway, 1 production
    public static int PaymentMode;
    public static int PaymentType;
    /**
     * These start as empty strings rather than null; GetCardListTask overwrites the login and user
     * id before each card list request.
     */
    public static String mLoginName = "";
    public static String mUserId = "";
    public static String mMisc = "";
    public static String terminalPhysicalNo; // 终端物理标识
    public static String terminalModel; // 终端型号
    public static String terminalOs; // 终端平台
    public static String pluginSerialNo;
    public static String mMacShow = "";
    /**
     * HttpEngine writes the decoded server text here when it sees certain error codes, and the
     * tasks pass it on as the failure description.
     */
    public static String mErrorDesc = "";
    /**
     * Sent by HttpEngine as a sessionId header when not empty, and added as a query parameter when
     * images are loaded; HttpEngine resets it to an empty string when the server answers with code
     * 3022.
     */
    public static String sessionID;
    public static CardListEntity mCardListEntity;
    public static CardInfoEntity mCardInfoEntity;
    /**
     * HttpEngine reads the modulus, exponent and random value from this entity on every request,
     * so it must be set before postRequest is called.
     */
    public static ConfigEntity mConfigEntity;
    public static String mConfigureStr;
    /**
     * Created on demand by GetCardListTask to carry the order id of the current card list request.
     */
    public static CardDetailEntity mLanchPayOrderEntity;
    public static String mPayResultXml;

    public static LoginUserEntity loginUserEntity;
    public static OrderInfoEntity orderInfoEntity;


    /**
     * 是否显示图形验证码
     */
    public static boolean isLoginValiteCodeShow = false;
    public static boolean isQuestionValiteCodeShow = false;
    public static boolean isObtainCardInfoValiteCodeShow = false;
    public static boolean isPayValiteCodeShow = false;
    public static boolean isQuickPayValiteCodeShow = false;

}
