/*
 * Keeps the device's saved accounts in SharedPreferences as two encrypted JSON strings: an array
 * of regular accounts and a single visitor object. Every change reads the whole array, rebuilds it
 * and re-encrypts the full string, so each write replaces the whole record. Each entry stores the
 * name, display name, separately encrypted password and save time in milliseconds. getAllUsers
 * uses that save time to slot the visitor into the account list. Missing, undecryptable or
 * malformed data reads back as an empty list or no visitor instead of throwing.
 */
package com.brivirix.thirdsdk.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.constant.ConstantKeys;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本机保存的帐号：普通帐号列表（ConstantKeys.SDK_ACCOUNT_DATA，最近登录的在前）和游客帐号
 * （ConstantKeys.SDK_VISITOR_DATA）。记录整体用 getThirdFileName 加密，其中的密码再用
 * getPasswordKey 加密。
 */
public class AccountStorage {

    /**
     * JSON keys inside each stored entry. Renaming one makes previously saved entries read back
     * with empty values, because toUser uses optString.
     */
    private static final String KEY_U_NAME = "uName";
    private static final String KEY_V_NAME = "vName";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_TIME = "time";

    /**
     * 帐号记录的名称，用作记录的密钥（LoginManager 也用它加密上次登录帐号的密码）
     */
    public static String getThirdFileName(Context context) {
        // The key includes the package name, so the same code built into two different apps uses
        // two different keys.
        return context.getPackageName() + "." + ConstantKeys.SDK_ACCOUNT_DATA;
    }

    /**
     * 帐号记录中密码的密钥
     */
    public static String getPasswordKey(Context context) {
        return context.getPackageName() + "." + ConstantKeys.PWD;
    }

    /**
     * 保存（或更新）普通帐号，放在列表最前
     */
    public static void saveThirdUser(Context context, ThirdSDKUserInfo userInfo) {
        // Removing every entry with this uName first leaves exactly one entry for the name after
        // the save. The new entry goes in front and the others keep their order. Example: [b, a]
        // with a saved again becomes [a, b].
        JSONArray accounts = removeAccount(readAccounts(context), userInfo.getuName());
        JSONArray saved = new JSONArray();
        // toRecord stamps the current time, which getAllUsers later compares with the visitor's
        // time.
        saved.put(toRecord(context, userInfo));
        for (int i = 0; i < accounts.length(); i++) {
            saved.put(accounts.opt(i));
        }
        // Written with apply, so reads later in this process see the new value at once while the
        // disk write finishes in the background.
        writeRecord(context, ConstantKeys.SDK_ACCOUNT_DATA, saved.toString());
    }

    /**
     * 删除一个普通帐号（按帐号 uName）
     */
    public static void removeThirdUser(Context context, ThirdSDKUserInfo userInfo) {
        writeRecord(context, ConstantKeys.SDK_ACCOUNT_DATA, removeAccount(readAccounts(context), userInfo.getuName()).toString());
    }

    /**
     * 删除当前登录用户的帐号记录
     */
    public static void clearCurrentAccount(Context context) {
        // Relies on the static ThirdSDKUserDataConfig.uName, so the intended entry is removed only
        // while that field holds the logged-in name.
        writeRecord(context, ConstantKeys.SDK_ACCOUNT_DATA, removeAccount(readAccounts(context), ThirdSDKUserDataConfig.uName).toString());
    }

    public static void saveVisitorUser(Context context, ThirdSDKUserInfo userInfo) {
        // Overwrites any earlier visitor; only one visitor record is kept.
        writeRecord(context, ConstantKeys.SDK_VISITOR_DATA, toRecord(context, userInfo).toString());
    }

    /**
     * @return 本机的游客帐号，没有时为 null
     */
    public static ThirdSDKUserInfo getVisitorUser(Context context) {
        JSONObject visitor = readVisitor(context);
        // Visitor entries come back with visitor set to true.
        return visitor == null ? null : toUser(context, visitor, true);
    }

    public static void clearVisitorUser(Context context) {
        // Removes the key outright. readRecord then finds nothing stored, and readVisitor returns
        // null.
        getPreferences(context).edit().remove(ConstantKeys.SDK_VISITOR_DATA).apply();
    }

    /**
     * @return 本机的全部帐号（含游客），最近保存的在前
     */
    public static ArrayList<ThirdSDKUserInfo> getAllUsers(Context context) {
        ArrayList<ThirdSDKUserInfo> users = new ArrayList<>();
        JSONArray accounts = readAccounts(context);
        JSONObject visitor = readVisitor(context);
        // Assumes the array is newest first, as saveThirdUser keeps it. The visitor is inserted
        // once, before the first account that is not newer than it. Example: accounts saved at 300
        // and 100 with a visitor at 200 give [300, visitor, 100]. A visitor at 300 ties and goes
        // first.
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            // 游客按保存时间排进普通帐号之间
            if (visitor != null && visitor.optLong(KEY_TIME) >= account.optLong(KEY_TIME)) {
                users.add(toUser(context, visitor, true));
                // Cleared so the visitor is added at most once.
                visitor = null;
            }
            users.add(toUser(context, account, false));
        }
        // Reached when the visitor is older than every account or there are no accounts, so it
        // goes last.
        if (visitor != null) {
            users.add(toUser(context, visitor, true));
        }
        return users;
    }

    private static SharedPreferences getPreferences(Context context) {
        // The same preferences file also holds DeviceHelper's device id.
        return context.getSharedPreferences(ConstantKeys.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void writeRecord(Context context, String key, String record) {
        // If encryption fails, CipherUtils returns "" and an empty value is stored. readRecord
        // then treats the record as absent.
        getPreferences(context).edit().putString(key, CipherUtils.encrypt(record, getThirdFileName(context))).apply();
    }

    private static String readRecord(Context context, String key) {
        String stored = getPreferences(context).getString(key, "");
        // An empty stored value skips decryption. A value that fails to decrypt also comes back as
        // "", because decrypt returns "" on any error.
        return TextUtils.isEmpty(stored) ? "" : CipherUtils.decrypt(stored, getThirdFileName(context));
    }

    private static JSONArray readAccounts(Context context) {
        String record = readRecord(context, ConstantKeys.SDK_ACCOUNT_DATA);
        try {
            // Empty or malformed JSON both yield an empty array, so callers never receive null.
            return TextUtils.isEmpty(record) ? new JSONArray() : new JSONArray(record);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private static JSONObject readVisitor(Context context) {
        String record = readRecord(context, ConstantKeys.SDK_VISITOR_DATA);
        try {
            // Unlike readAccounts, a missing or malformed visitor is signalled by null.
            return TextUtils.isEmpty(record) ? null : new JSONObject(record);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONArray removeAccount(JSONArray accounts, String uName) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            // Every entry whose name matches is dropped, not just the first one.
            if (!account.optString(KEY_U_NAME).equals(uName)) {
                kept.put(account);
            }
        }
        return kept;
    }

    private static JSONObject toRecord(Context context, ThirdSDKUserInfo userInfo) {
        JSONObject record = new JSONObject();
        try {
            record.put(KEY_U_NAME, userInfo.getuName());
            record.put(KEY_V_NAME, userInfo.getvName());
            // The password gets its own layer under getPasswordKey. writeRecord then encrypts the
            // whole entry again under getThirdFileName.
            record.put(KEY_PWD, CipherUtils.encrypt(userInfo.getPwd(), getPasswordKey(context)));
            // The save time in milliseconds, which is the sort key getAllUsers uses.
            record.put(KEY_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }

    private static ThirdSDKUserInfo toUser(Context context, JSONObject record, boolean isVisitor) {
        ThirdSDKUserInfo userInfo = new ThirdSDKUserInfo();
        userInfo.setuName(record.optString(KEY_U_NAME));
        userInfo.setvName(record.optString(KEY_V_NAME));
        // A missing or undecryptable password comes back as "", not null.
        userInfo.setPwd(CipherUtils.decrypt(record.optString(KEY_PWD), getPasswordKey(context)));
        userInfo.setVisitor(isVisitor);
        return userInfo;
    }
}
