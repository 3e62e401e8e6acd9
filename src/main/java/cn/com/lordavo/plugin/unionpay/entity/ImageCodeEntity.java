/*
 * Image code reply; with no setters, its fields are set only by reflection.
 */
package cn.com.lordavo.plugin.unionpay.entity;

public class ImageCodeEntity {
    private String respCode;
    private String respDesc;
    private String imageUrl;

    public String getRespCode() { return respCode; }
    public String getRespDesc() { return respDesc; }
    public String getImageUrl() { return imageUrl; }
}
