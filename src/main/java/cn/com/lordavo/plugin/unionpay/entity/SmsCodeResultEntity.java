/*
 * SMS code reply status, set by reflection in SmsCodeDecoder.
 */
package cn.com.lordavo.plugin.unionpay.entity;

public class SmsCodeResultEntity {
    private String respCode;
    private String respDesc;

    public String getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
}
