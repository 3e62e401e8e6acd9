/*
 * Holds the result of a pay order as plain text fields: merchant application, ids, order time and
 * amount, the gateway query, trace and response fields, and the user's login name and id. The
 * values are kept exactly as given and are never parsed or checked, so amounts and times stay as
 * the strings received. Callers fill it either through the eleven-argument constructor or through
 * the setters, and read it back through the getters.
 */
package cn.com.lordavo.plugin.unionpay.entity;

/**
 * The class has no equals, hashCode or toString of its own, so two results with the same fields
 * are still different objects.
 */
public class PayOrderResultEntity {
    /** 商户应用标识 */
    private String application;
    /** 商户代码 */
    private String merchantId;
    /** 商户订单号 */
    private String merchantOrderId;
    /** 商户交易时间 */
    private String merchantOrderTime;
    /** 商户交易金额 */
    private String merchantOrderAmt;
    /** 交易查询流水号 */
    private String cupsQid;
    /** 交易跟踪号 */
    private String cupsTraceNum;
    /** 交易传输时间 */
    private String cupsTraceTime;
    /** 银联响应码 */
    private String cupsRespCode;
    /** 响应码 */
    private String respCode;
    /** 响应描述 */
    private String respDesc;
    /** 用户登录名 */
    private String loginName;
    /** 用户ID */
    private String userId;


    /**
     * Leaves every field null, for code that fills the result one setter at a time.
     */
    public PayOrderResultEntity() {
    }

    /**
     * Sets eleven of the thirteen fields; loginName and userId stay null here and can only be
     * filled through their setters.
     */
    public PayOrderResultEntity(String application, String merchantId,
                                String merchantOrderId, String merchantOrderTime,
                                String merchantOrderAmt, String cupsQid, String cupsTraceNum,
                                String cupsTraceTime, String cupsRespCode, String respCode,
                                String respDesc) {
        // Runs the Object constructor before the fields are assigned; nothing else happens before
        // the assignments.
        super();
        this.application = application;
        this.merchantId = merchantId;
        this.merchantOrderId = merchantOrderId;
        this.merchantOrderTime = merchantOrderTime;
        this.merchantOrderAmt = merchantOrderAmt;
        this.cupsQid = cupsQid;
        this.cupsTraceNum = cupsTraceNum;
        this.cupsTraceTime = cupsTraceTime;
        this.cupsRespCode = cupsRespCode;
        this.respCode = respCode;
        this.respDesc = respDesc;
    }

    public String getApplication() {
        return application;
    }

    public String getCupsQid() {
        return cupsQid;
    }

    public String getCupsRespCode() {
        return cupsRespCode;
    }

    public String getCupsTraceNum() {
        return cupsTraceNum;
    }

    public String getCupsTraceTime() {
        return cupsTraceTime;
    }

    /**
     * Returns null unless setLoginName was called, since no constructor sets this field.
     */
    public String getLoginName() {
        return loginName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * The amount comes back as the same text that was stored, with no numeric conversion or
     * currency format applied.
     */
    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    /**
     * The order time is returned as raw text; no date format is applied or enforced.
     */
    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    /**
     * Returns null unless setUserId was called, since no constructor sets this field.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the reference as given, with no null or format check, so an empty or null
     * value is kept as it is.
     */
    public void setApplication(String application) {
        this.application = application;
    }

    public void setCupsQid(String cupsQid) {
        this.cupsQid = cupsQid;
    }

    public void setCupsRespCode(String cupsRespCode) {
        this.cupsRespCode = cupsRespCode;
    }

    public void setCupsTraceNum(String cupsTraceNum) {
        this.cupsTraceNum = cupsTraceNum;
    }

    public void setCupsTraceTime(String cupsTraceTime) {
        this.cupsTraceTime = cupsTraceTime;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantOrderAmt(String merchantOrderAmt) {
        this.merchantOrderAmt = merchantOrderAmt;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
