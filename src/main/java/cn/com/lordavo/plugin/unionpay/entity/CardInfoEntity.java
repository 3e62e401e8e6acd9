/*
 * One bound card from a card list reply, filled by reflection from that card's elements.
 */
package cn.com.lordavo.plugin.unionpay.entity;

public class CardInfoEntity {
    private String bindId;
    private String pan;
    private String mobileNumber;

    /**
     * bindId has no setter, so only UpompXml.fill sets it; LoadingActivity passes it to getSmsCode
     * and paySubmit.
     */
    public String getBindId() { return bindId; }
    public String getPan() { return pan; }
    public String getMobileNumber() { return mobileNumber; }
    public void setPan(String pan) { this.pan = pan; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
}
