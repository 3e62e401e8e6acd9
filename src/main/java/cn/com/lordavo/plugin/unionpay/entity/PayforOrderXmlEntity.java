/*
 * Carries pay submit fields out and the reply status back. PaySubmitXmlCreator writes each
 * non-null String field as an element named after the field, after the terminal fields, misc and
 * msgExt, so a field's name is its element name and renaming it changes the request.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/** Pay submit request (set fields) and its reply (respCode, respDesc). */
public class PayforOrderXmlEntity {
    /**
     * Set only by reflection from a reply; build skips null fields, so a fresh entity sends
     * neither of these.
     */
    private String respCode;
    private String respDesc;
    private String payType;
    private String loginName;
    private String password;
    private String backEndUrl;
    private String mobileNumber;
    private String mobileMac;
    private String pan;
    private String pin;
    private String panDate;
    private String cvn2;
    private String validateCode;
    private String transTimeout;
    private String merchantName;
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String merchantOrderAmt;
    private String merchantOrderDesc;
    private String sign;
    private String merchantPublicCert;

    public String getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
    /**
     * Setters only, no getters for these: the values leave only through reflection in
     * UpompXml.build, and a field left unset is simply absent from the request.
     */
    public void setPayType(String payType) { this.payType = payType; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public void setPassword(String password) { this.password = password; }
    public void setBackEndUrl(String backEndUrl) { this.backEndUrl = backEndUrl; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public void setMobileMac(String mobileMac) { this.mobileMac = mobileMac; }
    public void setPan(String pan) { this.pan = pan; }
    public void setPin(String pin) { this.pin = pin; }
    public void setPanDate(String panDate) { this.panDate = panDate; }
    public void setCvn2(String cvn2) { this.cvn2 = cvn2; }
    public void setValidateCode(String validateCode) { this.validateCode = validateCode; }
    public void setTransTimeout(String transTimeout) { this.transTimeout = transTimeout; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setMerchantOrderId(String merchantOrderId) { this.merchantOrderId = merchantOrderId; }
    public void setMerchantOrderTime(String merchantOrderTime) { this.merchantOrderTime = merchantOrderTime; }
    public void setMerchantOrderAmt(String merchantOrderAmt) { this.merchantOrderAmt = merchantOrderAmt; }
    public void setMerchantOrderDesc(String merchantOrderDesc) { this.merchantOrderDesc = merchantOrderDesc; }
    public void setSign(String sign) { this.sign = sign; }
    public void setMerchantPublicCert(String merchantPublicCert) { this.merchantPublicCert = merchantPublicCert; }
}
