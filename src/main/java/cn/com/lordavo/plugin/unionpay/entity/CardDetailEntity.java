/*
 * Holds the launch order's merchant fields, filled by reflection from the launch xml, so each
 * field name must match its element name.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/** The launch order (launch xml). */
public class CardDetailEntity {
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String sign;
    private String merchantPublicCert;
    private String orderId;

    public String getMerchantId() { return merchantId; }
    public String getMerchantOrderId() { return merchantOrderId; }
    public String getMerchantOrderTime() { return merchantOrderTime; }
    public String getSign() { return sign; }
    public String getMerchantPublicCert() { return merchantPublicCert; }
    public String getOrderId() { return orderId; }
    /**
     * The only setter; CardListRequest sends this value as orderId, and it stays null unless the
     * xml has an orderId element or this is called.
     */
    public void setOrderId(String orderId) { this.orderId = orderId; }
}
