/*
 * A mutable record of one account, filled either from a login reply or from a locally stored
 * entry. When AccountStorage rebuilds one, it fills only uName, vName, pwd and the visitor flag.
 * The three id-card ints start at -1, so an account with no id_card data is distinct from one
 * where a field was set to 0 or 1. LoginRequester reads idConfirm, idState and idForce to decide
 * whether to show the verification dialog.
 */
package com.brivirix.thirdsdk.framework.bean;

/**
 * 登录用户信息（登录返回的 u_info，以及本机保存的帐号）
 */
public class ThirdSDKUserInfo {

    private String accessToken;
    private String uId;
    private String uName;
    private String vName;
    /**
     * A String, so any check against a register type is a string comparison, not an int
     * comparison.
     */
    private String registerType; //注册类型，3为游客
    /**
     * Held as plain text in this object. AccountStorage encrypts it only when writing a record.
     */
    private String pwd;
    private String bindMobile;
    private String bindEmail;
    private String verifyId;
    // 未返回 id_card 时与 ThirdSDKUserDataConfig.reset() 一样为 -1
    private int idConfirm = -1;   //实名
    /**
     * LoginRequester treats 1 as verified; -1 or any other value counts as not verified.
     */
    private int idState = -1;     //状态
    /**
     * When this is 1 and verification is required, the verify dialog is opened with closable set
     * to false.
     */
    private int idForce = -1;     //认证
    /**
     * Set by AccountStorage according to which stored record the account came from, independently
     * of registerType.
     */
    private boolean visitor;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public int getIdConfirm() {
        return idConfirm;
    }

    public void setIdConfirm(int idConfirm) {
        this.idConfirm = idConfirm;
    }

    public int getIdState() {
        return idState;
    }

    public void setIdState(int idState) {
        this.idState = idState;
    }

    public int getIdForce() {
        return idForce;
    }

    public void setIdForce(int idForce) {
        this.idForce = idForce;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }
}
