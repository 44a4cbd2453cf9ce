/*
 * Turns a JSON string from the web page into a pay info bean or a role info bean, reading fixed
 * keys with optString and chaining the beans' setters. Both methods work the same way. A fresh
 * bean is created before parsing, so a parse failure still returns a non-null bean whose setters
 * were not called, and the exception is only printed.
 */
package com.dorvoto.sdk.wrapper.runtime;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.constant.ConstantKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把网页传来的 JSON 读成支付信息、角色信息。缺少的键为 ""；JSON 无法解析时返回空的对象
 * （支付信息为空时 SDK 按参数错误回调支付失败）。
 */
public class RoleInfoParser {

    /**
     * Order values come from literal key names, while role and server values come from
     * ConstantKeys; optString returns numbers in their string form.
     */
    public static ThirdSDKPayRoleInfo parsePayRoleInfo(String data) {
        ThirdSDKPayRoleInfo payRoleInfo = new ThirdSDKPayRoleInfo();
        try {
            // Only JSONException is caught; valid JSON that is not an object, such as an array,
            // also throws it and gives back the untouched bean.
            JSONObject object = new JSONObject(data);
            payRoleInfo.setMoney(object.optString("money"))
                    .setCpOrderNo(object.optString("cpOrderNo"))
                    .setOrderName(object.optString("orderName"))
                    .setRoleId(object.optString(ConstantKeys.ROLE_ID))
                    .setRoleName(object.optString(ConstantKeys.ROLE_NAME))
                    .setRoleLevel(object.optString(ConstantKeys.ROLE_LEVEL))
                    .setServerId(object.optString(ConstantKeys.SERVER_ID))
                    .setServerName(object.optString(ConstantKeys.SERVER_NAME))
                    .setH5Rand(object.optString("h5Rand"))
                    .setH5AccessToken(object.optString("h5AccessToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payRoleInfo;
    }

    /**
     * Shares the role and server keys with parsePayRoleInfo, so one page object can fill both
     * beans; the creation, level-up and last-name keys are literal strings here.
     */
    public static ThirdSDKGameRoleInfo parseGameRoleInfo(String data) {
        ThirdSDKGameRoleInfo gameRoleInfo = new ThirdSDKGameRoleInfo();
        try {
            JSONObject object = new JSONObject(data);
            gameRoleInfo.setRoleId(object.optString(ConstantKeys.ROLE_ID))
                    .setRoleName(object.optString(ConstantKeys.ROLE_NAME))
                    .setRoleLevel(object.optString(ConstantKeys.ROLE_LEVEL))
                    .setServerId(object.optString(ConstantKeys.SERVER_ID))
                    .setServerName(object.optString(ConstantKeys.SERVER_NAME))
                    .setVip(object.optString(ConstantKeys.VIP))
                    .setBalance(object.optString(ConstantKeys.BALANCE))
                    .setPartyName(object.optString(ConstantKeys.PARTY_NAME))
                    .setTimeCreate(object.optString("timeCreate"))
                    .setTimeLevelUp(object.optString("timeLevelUp"))
                    .setLastRoleName(object.optString("lastRoleName"))
                    .setExtra(object.optString(ConstantKeys.EXTRA));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameRoleInfo;
    }
}
