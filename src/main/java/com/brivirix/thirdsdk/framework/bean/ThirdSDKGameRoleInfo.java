/*
 * Holds a game role's details as strings, filled through setters that return this so calls chain,
 * and serializes them with toJsonString into one JSON string for the role report. timeLevelUp and
 * lastRoleName have setters but no getters, so only toJsonString reads them.
 */
package com.brivirix.thirdsdk.framework.bean;

import com.brivirix.thirdsdk.framework.constant.ConstantKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息（创角、进入游戏、升级、改名时上报）
 */
public class ThirdSDKGameRoleInfo {

    /**
     * Every field starts null and is kept as text, numbers and times included, so no parsing or
     * range check happens here.
     */
    private String roleId; //角色id
    private String roleName; //角色名
    private String roleLevel; //角色等级
    private String serverId; //区服id
    private String serverName; //区服名
    private String vip; //vip 等级
    private String balance; //余额
    private String partyName; //帮派
    private String timeCreate; //创角时间（秒）
    private String timeLevelUp; //升级时间（秒）
    private String lastRoleName; //改名前的角色名
    private String extra; //扩展信息

    public String getRoleId() {
        return roleId;
    }

    /**
     * Returning this lets calls chain, e.g. new
     * ThirdSDKGameRoleInfo().setRoleId("1001").setRoleLevel("5").
     */
    public ThirdSDKGameRoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ThirdSDKGameRoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public ThirdSDKGameRoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ThirdSDKGameRoleInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public ThirdSDKGameRoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getVip() {
        return vip;
    }

    public ThirdSDKGameRoleInfo setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public ThirdSDKGameRoleInfo setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public ThirdSDKGameRoleInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getTimeCreate() {
        return timeCreate;
    }

    public ThirdSDKGameRoleInfo setTimeCreate(String timeCreate) {
        this.timeCreate = timeCreate;
        return this;
    }

    /**
     * No getter exists for this field or lastRoleName; they reach the outside only through
     * toJsonString.
     */
    public ThirdSDKGameRoleInfo setTimeLevelUp(String timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
        return this;
    }

    public ThirdSDKGameRoleInfo setLastRoleName(String lastRoleName) {
        this.lastRoleName = lastRoleName;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public ThirdSDKGameRoleInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * 上报用的 JSON，键与 RoleInfoParser 读取的相同；为 null 的值不写入
     */
    public String toJsonString() {
        // For the chain shown at setRoleId, the result holds just the role id and level keys,
        // since the other ten fields are still null.
        JSONObject object = new JSONObject();
        try {
            object.put(ConstantKeys.ROLE_ID, roleId);
            object.put(ConstantKeys.ROLE_NAME, roleName);
            object.put(ConstantKeys.ROLE_LEVEL, roleLevel);
            object.put(ConstantKeys.SERVER_ID, serverId);
            object.put(ConstantKeys.SERVER_NAME, serverName);
            object.put(ConstantKeys.VIP, vip);
            object.put(ConstantKeys.BALANCE, balance);
            object.put(ConstantKeys.PARTY_NAME, partyName);
            // These three keys are literals while the rest come from ConstantKeys, so changing a
            // constant renames only its own key.
            object.put("timeCreate", timeCreate);
            object.put("timeLevelUp", timeLevelUp);
            object.put("lastRoleName", lastRoleName);
            object.put(ConstantKeys.EXTRA, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
