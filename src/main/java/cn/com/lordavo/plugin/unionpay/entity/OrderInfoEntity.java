/*
 * Order info as sent in OrderInfo.Req and read back from its reply; PaySubmitXmlCreator writes
 * every non-null String field as an element named like the field, so renaming a field renames its
 * element.
 */
package cn.com.lordavo.plugin.unionpay.entity;

public class OrderInfoEntity {
    /**
     * Reply fields with no setters, set only by UpompXml.fill; being Strings, they are also
     * written by build whenever they hold a value.
     */
    private String respCode;
    private String respDesc;
    private String merchantName;
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String merchantOrderAmt;
    private String merchantOrderDesc;
    private String transTimeout;
    private String backEndUrl;
    private String sign;
    private String merchantPublicCert;

    public String getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
    public String getMerchantName() { return merchantName; }
    public String getMerchantId() { return merchantId; }
    public String getMerchantOrderId() { return merchantOrderId; }
    public String getMerchantOrderTime() { return merchantOrderTime; }
    public String getMerchantOrderAmt() { return merchantOrderAmt; }
    public String getMerchantOrderDesc() { return merchantOrderDesc; }
    public String getTransTimeout() { return transTimeout; }
    public String getBackEndUrl() { return backEndUrl; }
    public String getSign() { return sign; }
    public String getMerchantPublicCert() { return merchantPublicCert; }
    /**
     * Only the five merchant fields can be set directly, so amount, description, timeout and
     * backEndUrl come only from a parsed reply.
     */
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setMerchantOrderId(String merchantOrderId) { this.merchantOrderId = merchantOrderId; }
    public void setMerchantOrderTime(String merchantOrderTime) { this.merchantOrderTime = merchantOrderTime; }
    public void setSign(String sign) { this.sign = sign; }
    public void setMerchantPublicCert(String merchantPublicCert) { this.merchantPublicCert = merchantPublicCert; }
}
