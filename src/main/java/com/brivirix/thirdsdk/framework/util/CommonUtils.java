/*
 * Collects stateless Android helpers: opening a QQ page by key, probing whether an Intent
 * resolves, reading text, properties and bitmaps from assets, and saving a view snapshot into the
 * device gallery. It also flattens a string map to JSON, names the current network type, hashes
 * with MD5, builds random strings, and formats and subtracts floats. Nothing is kept between
 * calls; each method takes its Context or data as arguments. Most failures are caught and turned
 * into a default result such as false, an empty string or null. md5 is the exception and rethrows
 * as RuntimeException.
 */
package com.brivirix.thirdsdk.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dorvoto.open.common.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    // 调起QQ打开指定key对应的页面
    public static boolean openQQService(Context context, String qqKey) {
        // An empty key or a null context returns false before any Intent is built. The key is
        // appended raw to the end of the already-encoded URI.
        if (TextUtils.isEmpty(qqKey) || context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + qqKey));
        // startActivity throws when no installed app handles the scheme, so false here means QQ
        // could not be opened.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 判断intent是否可用
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 queries all matching activities; an empty list means starting this intent would
        // fail.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    // 读取assets文件，返回String类型文件内容
    public static String readAssetText(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            inputStreamReader = new InputStreamReader(context.getResources()
                    .getAssets().open(fileName));
            bufReader = new BufferedReader(inputStreamReader);
            // readLine strips line terminators and nothing re-adds them, so a multi-line asset
            // comes back as one joined line. On any error, the text read so far is returned.
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 读取asset下的配置文件
     *
     * @param context  : 上下文环境
     * @param filename : 待读取的文件名
     */
    public static Properties loadAssetProperties(Context context, String filename) {
        InputStream in;
        Properties properties = null;
        try {
            in = context.getResources().getAssets().open(filename);
            properties = new Properties();
            properties.load(in);
            in.close();
        } catch (IOException e) {
            // Null, not an empty Properties, signals a missing or unreadable file, so callers must
            // check before use.
            properties = null;
        }
        return properties;
    }

    // 保存帐号截图到图库
    public static void saveScreenshot(final Context context, View v, String fileName) {
        final String name = fileName + ".png";
        // Without mounted external storage, nothing is captured and the method only prints a
        // message.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有存储卡
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            v.setBackgroundColor(Color.WHITE);
            // The cached bitmap is copied here because the drawing cache is destroyed two lines
            // later.
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
            String path = Environment.getExternalStorageDirectory()
                    + File.separator + "DCIM" + File.separator;// 图片保存路径
            try {
                File dir = new File(path);
                String filePath = path + File.separator + name;
                File file = new File(filePath);
                if (!dir.exists()) {// 文件夹不存在，则创建
                    dir.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos;

                fos = new FileOutputStream(file);

                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // The toast is posted to the main looper and appears 800 ms after the file has
                // been written.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, "帐号已截图并保存至设备图库！");
                    }
                }, 800);

                // The media-scanner broadcast makes the new PNG appear in the gallery without
                // waiting for a full rescan.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("帐号截图异常 --> fileName --> " + name + " exception --> " + e.toString());
            }
        } else {
            System.out.println("设备没存储卡，帐号截图无法保存 --> fileName --> " + name);
        }
    }

    // 加载asset目录下的图片
    public static Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager assetManager=context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the asset is missing or cannot be decoded as an image.
        return bitmap;
    }

    public static String mapToJson(HashMap<String, String> map) {
        // A null or empty map gives an empty string, not {}.
        if (map == null || map.isEmpty()) return "";

        Iterator<String> keyIterator = map.keySet().iterator();
        String key;
        String json = "";
        JSONObject jsonObject = new JSONObject();
        while (keyIterator.hasNext()) {
            try {
                key = keyIterator.next();
                jsonObject.put(key, map.get(key));
                // The string is rebuilt after each put, so a failing put leaves the output from
                // the last successful one. For example, a map of a to 1 yields {"a":"1"}, with the
                // value kept as a string.
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static void trimMapValues(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) return;

        // Putting a new value under an existing key does not change the HashMap's structure, so
        // calling put while iterating keySet is allowed here.
        for (String key : map.keySet()) {
            String value = map.get(key);
            map.put(key, value.trim());
        }
    }

    public static String getNetworkTypeName(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        String networkTypeName = "";
        switch (networkType) {
            case NETWORK_WIFI:
                networkTypeName = "WIFI";
                break;
            case NETWORK_4G:
                networkTypeName = "4G";
                break;
            case NETWORK_3G:
                networkTypeName = "3G";
                break;
            case NETWORK_2G:
                networkTypeName = "2G";
                break;
            case NETWORK_UNKNOWN:
                networkTypeName = "UNKNOWN";
                break;
            case NETWORK_NO:
                networkTypeName = "NO_NETWORK";
                break;
            // Any other enum value leaves the result empty.
            default:
                break;
        }
        return networkTypeName;
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // Hashes the UTF-8 bytes of the input; the 16-byte MD5 digest always becomes 32
            // lowercase hex characters.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into its unsigned value: 0xF0 (-16)
                // becomes 240 and prints as f0. A byte of 5 is below 0x10, so it gets a leading
                // zero and prints as 05.
                int b = 0xFF & aMessageDigest;
                if (b < 0x10) hexString.append('0');
                hexString.append(Integer.toHexString(b));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    public static String randomString(int length) {
        // A fresh unseeded Random per call draws each character uniformly from 36 digits and
        // lowercase letters. A length of 0 or less returns an empty string.
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        String str = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < length; i++) {
            builder.append(str.charAt(random.nextInt(str.length())));
        }
        return builder.toString();
    }

    /**
     * 将小数格式化为保留六位小数的字符串，如"-0.000000"
     *
     * @param value : 待格式化的小数
     */
    public static String formatFloat(float value) {
        // Always gives six decimals and at least one integer digit: 1.5f gives 1.500000 and 0.25f
        // gives 0.250000. The decimal separator follows the default locale.
        String pattern = "###0.000000";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(value);
    }

    public static float subtractFloat(float value1, float value2) {
        // new BigDecimal(float) widens to double and keeps its exact binary value, so the
        // subtraction itself is exact and only the final floatValue rounds. For example, 0.5f
        // minus 0.25f gives 0.25f.
        BigDecimal bigDecimal1 = new BigDecimal(value1);
        BigDecimal bigDecimal2 = new BigDecimal(value2);
        return bigDecimal1.subtract(bigDecimal2).floatValue();
    }
}
