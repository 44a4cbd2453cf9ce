/*
 * Carries one purchase from the game into the SDK: the order amount and game order number, plus
 * the role and server the order belongs to. Every setter returns this, so calls can be chained
 * into one expression. isEmpty decides whether an order can be placed at all. Because the class is
 * Serializable, an instance can be put into an Intent or Bundle extra.
 */
package com.brivirix.thirdsdk.framework.bean;

import java.io.Serializable;

/**
 * 支付信息：订单与角色
 */
public class ThirdSDKPayRoleInfo implements Serializable {

    /**
     * Kept as a string. PayManager sends it unchanged under the money parameter, and nothing in
     * this class checks that it is numeric.
     */
    private String money; //金额（元）
    private String cpOrderNo; //游戏订单号
    private String orderName; //商品名称
    private String roleId; //角色id
    private String roleName; //角色名
    private String roleLevel; //角色等级
    private String serverId; //区服id
    private String serverName; //区服名
    /**
     * The two H5 fields have setters but no getters, so inside this class only toString reads
     * them.
     */
    private String h5Rand; //H5 游戏随机串
    private String h5AccessToken; //H5 游戏 token

    public String getMoney() {
        return money;
    }

    public ThirdSDKPayRoleInfo setMoney(String money) {
        this.money = money;
        return this;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public ThirdSDKPayRoleInfo setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
        return this;
    }

    public String getOrderName() {
        return orderName;
    }

    public ThirdSDKPayRoleInfo setOrderName(String orderName) {
        this.orderName = orderName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ThirdSDKPayRoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ThirdSDKPayRoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public ThirdSDKPayRoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ThirdSDKPayRoleInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public ThirdSDKPayRoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public ThirdSDKPayRoleInfo setH5Rand(String h5Rand) {
        this.h5Rand = h5Rand;
        return this;
    }

    public ThirdSDKPayRoleInfo setH5AccessToken(String h5AccessToken) {
        this.h5AccessToken = h5AccessToken;
        return this;
    }

    /**
     * 没有金额或游戏订单号时无法下单，视为空
     */
    public boolean isEmpty() {
        // Null and zero-length both count as missing. A whitespace-only value such as " " passes,
        // because only String.isEmpty is checked. Example: money "6" with cpOrderNo "" returns
        // true.
        return money == null || money.isEmpty() || cpOrderNo == null || cpOrderNo.isEmpty();
    }

    @Override
    public String toString() {
        // Prints all ten fields, including h5AccessToken, with each value wrapped in single
        // quotes.
        return "ThirdSDKPayRoleInfo{" +
                "money='" + money + '\'' +
                ", cpOrderNo='" + cpOrderNo + '\'' +
                ", orderName='" + orderName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", h5Rand='" + h5Rand + '\'' +
                ", h5AccessToken='" + h5AccessToken + '\'' +
                '}';
    }
}
