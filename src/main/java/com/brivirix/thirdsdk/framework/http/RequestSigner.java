/*
 * Adds shared fields to a request's parameters: game ids, SDK version, device id, platform and
 * Unix time in seconds. It then adds a sign computed over all of them plus the stored game key.
 * sign must run after every request-specific parameter is in the map, because later additions are
 * not covered by the signature. buildUrl uses the same routine to make a signed query string for
 * web pages.
 */
package com.brivirix.thirdsdk.framework.http;

import android.content.Context;

import com.brivirix.thirdsdk.framework.constant.ConstantKeys;
import com.brivirix.thirdsdk.framework.device.DeviceHelper;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：加入公共参数，并以 MD5(按键排序的 k=v&k=v + 游戏密钥) 作为 sign
 */
public class RequestSigner {

    /**
     * 加入公共参数和 sign，请求的其他参数须在调用前放入
     */
    public static void sign(Context context, HashMap<String, String> params) {
        // These puts overwrite any caller value with the same key, so a request cannot supply its
        // own app_id, time and so on.
        params.put("app_id", ThirdSDKCommonDataConfig.getGameId(context));
        params.put("cch_id", ThirdSDKCommonDataConfig.getGameCchId(context));
        params.put("md_id", ThirdSDKCommonDataConfig.getGameMdId(context));
        params.put("sdk_version", ThirdSDKCommonDataConfig.getSdkVersion(context));
        params.put("device_id", DeviceHelper.getInstance().getDeviceId(context));
        params.put("platform", ConstantKeys.PLATFORM);
        // Milliseconds are divided down to whole seconds, e.g. 12345678999 ms becomes "12345678".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        StringBuilder builder = new StringBuilder();
        // A TreeMap copy sorts keys in String order, so the text does not depend on HashMap order,
        // e.g. {time=5, app_id=7} gives app_id=7&time=5. sign is not yet in the map, so it is not
        // part of its own input.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // 空值按表单里发出的空串签名
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        // The key is appended directly after the last value with no separator, and it is never put
        // into params itself.
        builder.append(ThirdSDKCommonDataConfig.getGameKey(context));
        // A second call on the same map would include this sign value in the next sorted input.
        params.put("sign", CommonUtils.md5(builder.toString()));
    }

    /**
     * 在网页地址后拼上签过名的公共参数
     */
    public static String buildUrl(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        // Only the shared fields and sign go into the query; no request-specific parameters are
        // added.
        sign(context, params);
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        boolean first = true;
        try {
            // The query follows HashMap order, not the sorted order that was signed. Keys and
            // values are form-encoded, so a space becomes +.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    builder.append("&");
                }
                first = false;
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on the Java platform, so this branch is not expected to
            // run.
            throw new RuntimeException("UTF-8 should be supported", e);
        }
        return builder.toString();
    }
}
