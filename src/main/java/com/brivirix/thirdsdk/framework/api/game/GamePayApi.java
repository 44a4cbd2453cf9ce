/*
 * Lazily created singleton that posts a role report: type, role JSON and the current access token
 * go into one map, which is signed and sent to the role action endpoint, with the caller's
 * callback getting the raw result.
 */
package com.brivirix.thirdsdk.framework.api.game;

import android.app.Activity;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import java.util.HashMap;

/**
 * 游戏角色行为上报
 */
public class GamePayApi {

    /**
     * volatile pairs with the double check in getInstance so another thread never sees a
     * half-built instance.
     */
    private static volatile GamePayApi instance;

    public static GamePayApi getInstance() {
        if (instance == null) {
            synchronized (GamePayApi.class) {
                if (instance == null) {
                    instance = new GamePayApi();
                }
            }
        }
        return instance;
    }

    private GamePayApi() {
    }

    /**
     * 上报角色信息
     *
     * @param type     上报类型（ThirdSDKGameSubmitType 的 type）
     * @param roleJson 角色信息 JSON
     */
    public void submitRoleInfo(Activity activity, String type, String roleJson, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("role_info", roleJson);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        RequestSigner.sign(activity, params);
        // The callback goes straight to HttpClient; nothing is retried or logged here.
        HttpClient.request(UrlConfig.URL_GAME_ROLE_ACTION_COLLECT, params, callback);
    }
}
