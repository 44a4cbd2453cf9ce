/*
 * Stand-in for the SDK's backend (the vendor's sign-in and billing service at the hosts in
 * UrlConfig), which this machine cannot reach. A plain HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It answers the form-encoded POSTs of
 * every path the SDK posts to with JSON {"code": int, "msg": String, "data": ...}, keeps accounts,
 * visitors, binds, SMS codes, real names and orders in memory, and computes every reply from the
 * request (a test may ask for one reply without its data: replyWithoutDataOnce). The u_info field
 * is read and written with the game key it is given, through the SDK's own CipherUtils. Each SMS
 * code it "sends" is printed to stdout and kept for lastSmsCode().
 * Point the SDK at it with the system property thirdsdk.server = getBaseUrl() (see OpenHttpUtils).
 */
package com.brivirix.thirdsdk.stub;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** SDK服务端替身：登录注册、绑定、验证码、实名、下单、数据上报 */
public class StubServer {

    private static final int OK = 200;
    private static final int ERR_PARAMS = 1001;
    private static final int ERR_LOGIN = 1002;
    private static final int ERR_NO_ACCOUNT = 1501;
    private static final int ERR_PASSWORD = 1502;
    private static final int ERR_TAKEN = 1503;
    private static final int ERR_VCODE = 1504;
    private static final int ERR_VCODE_STALE = 1505;
    private static final int ERR_F_TOKEN = 1506;
    private static final int ERR_BOUND = 1507;
    private static final int ERR_MOBILE = 1508;
    private static final int ERR_NO_MOBILE = 1509;
    private static final int ERR_ID_CARD = 1510;

    /** 注册类型：1 账号，2 手机号，3 游客 */
    private static final String REG_ACCOUNT = "1";
    private static final String REG_MOBILE = "2";
    private static final String REG_VISITOR = "3";

    /** 本游戏是否要求实名认证（id_confirm）、是否强制（force）：默认都不要求，由测试设置 */
    private volatile boolean realNameRequired;
    private volatile boolean realNameForced;

    /** 短信验证码、f_token 的有效期 */
    private static final long SMS_CODE_TTL_MS = 5 * 60 * 1000;
    private static final long F_TOKEN_TTL_MS = 10 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private String gameKey;
    private volatile String lastSmsCode;

    /** 路径 -> 处理 */
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> successMessages = new HashMap<>();

    // 内存中的数据
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // uid -> 账号（含游客）
    private final Map<String, Account> tokens = new HashMap<>();           // access_token -> 账号
    private final Map<String, List<SmsCode>> smsCodes = new HashMap<>();   // 类型:手机号 -> 发出的验证码
    private final Map<String, Grant> fTokens = new HashMap<>();            // f_token -> 通过验证的账号
    private final Map<String, Order> orders = new LinkedHashMap<>();       // 订单号 -> 订单
    private int nextUid = 100001;
    private final List<String> receivedPaths = new ArrayList<>();          // 收到的请求：路径与参数
    private final List<Map<String, String>> receivedParams = new ArrayList<>();
    private final Set<String> noDataOnce = new HashSet<>();                // 下一次成功时不带 data 的路径

    private interface Route {
        Object handle(Map<String, String> p) throws Refusal, JSONException;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        String uid, uname, vname, pwd, regType, deviceId;
        String mobile = "", realName = "", idNumber = "";
        boolean boundVisitor;   // 已有游客绑定到此账号
    }

    private static class SmsCode {
        String code;
        long time;
        boolean used;
    }

    private static class Grant {
        Account account;
        long time;
    }

    private static class Order {
        String orderNo, uid, money, cpOrderNo, orderName, roleId, serverId;
    }

    /**
     * 在 127.0.0.1 的空闲端口启动
     *
     * @param gameKey 游戏密钥，用于读写 u_info
     */
    public synchronized void start(String gameKey) throws IOException {
        this.gameKey = gameKey;
        mapRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
        System.out.println("[StubServer] listening on " + getBaseUrl());
    }

    /**
     * Not synchronized while stopping: HttpServer.stop waits for its dispatcher thread, which runs
     * the handlers and may be waiting for this object's lock with a request that came in late.
     */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** 设置登录时是否要求实名认证、是否强制 */
    public void requireRealName(boolean required, boolean forced) {
        realNameRequired = required;
        realNameForced = forced;
    }

    /** 预置一个账号（mobile 为空则未绑定手机），如同它已在别处注册 */
    public synchronized void addAccount(String uname, String pwd, String mobile) {
        newAccount(uname, pwd, REG_ACCOUNT).mobile = mobile;
    }

    /** 如 http://127.0.0.1:12345，可直接作为系统属性 thirdsdk.server 的值 */

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 发到该地址（按路径）的每个请求的参数，先收到的在前；只读 */
    public synchronized List<Map<String, String>> received(String url) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < receivedPaths.size(); i++) {
            if (receivedPaths.get(i).equals(pathOf(url))) {
                list.add(new HashMap<>(receivedParams.get(i)));
            }
        }
        return list;
    }

    /** 该地址的下一个请求照常处理，成功时却回一个空的 data，如同服务端漏发了帐号信息 */
    public synchronized void replyWithoutDataOnce(String url) {
        noDataOnce.add(pathOf(url));
    }

    /** 最近一次“发送”的短信验证码，未发送过时为 null */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    // ------------------------------------------------------------------ 路由

    private void mapRoutes() {
        route(UrlConfig.URL_INIT, "初始化成功", this::init);
        Route collect = p -> "";
        route(UrlConfig.URL_DEVICE_COLLECT, "ok", collect);
        route(UrlConfig.URL_GAME_ROLE_ACTION_COLLECT, "ok", collect);
        route(UrlConfig.URL_SDK_RUN_LOG_COLLECT, "ok", collect);
        route(UrlConfig.URL_SDK_RUN_EXCEPTIONS, "ok", collect);
        route(UrlConfig.URL_DOT_COLLECT, "ok", collect);
        route(UrlConfig.URL_XYZ_COLLECT, "ok", collect);

        route(UrlConfig.URL_LOGIN, "登录成功", this::login);
        route(UrlConfig.URL_VISITOR_REG, "游客注册成功", this::visitorReg);
        route(UrlConfig.URL_GET_ACCOUNT, "成功", this::getAccount);
        route(UrlConfig.URL_ACCOUNT_REG, "注册成功", this::accountReg);
        route(UrlConfig.URL_MOBILE_REG, "注册成功", this::mobileReg);
        route(UrlConfig.URL_MOBILE_VCODE, "验证码已发送", this::mobileVcode);
        route(UrlConfig.URL_VCODE_CHECK, "验证成功", this::vcodeCheck);
        route(UrlConfig.URL_BIND_INFO, "成功", this::bindInfo);
        route(UrlConfig.URL_PWD_FIND, "密码重置成功，请重新登录", this::pwdReset);
        route(UrlConfig.URL_QUERY_BIND, "成功", this::queryBind);
        route(UrlConfig.URL_VISITOR_PER, "绑定成功", p -> upgradeVisitor(p, false));
        route(UrlConfig.URL_MOBILE_PER, "绑定成功", p -> upgradeVisitor(p, true));
        route(UrlConfig.URL_MOBILE_BIND, "手机号绑定成功", this::mobileBind);
        route(UrlConfig.URL_MOBILE_CHANGE, "手机号更换成功", this::mobileBind);
        route(UrlConfig.URL_PWD_CHECK, "验证成功", this::pwdCheck);
        route(UrlConfig.URL_PWD_CHANGE, "密码修改成功", this::pwdReset);
        route(UrlConfig.URL_REPORT_ID, "成功", this::realNameQuery);
        route(UrlConfig.URL_CONFIRM_ID, "实名认证成功", this::realNameVerify);
        route(UrlConfig.URL_BIND_ID, "实名认证成功", this::realNameVerify);
        route(UrlConfig.URL_APP_ORDER, "下单成功", this::appOrder);
    }

    private void route(String url, String successMessage, Route route) {
        routes.put(pathOf(url), route);
        successMessages.put(pathOf(url), successMessage);
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, reply(404, "接口不存在: " + path, ""));
            return;
        }
        try {
            Map<String, String> params = parseForm(exchange.getRequestBody());
            receivedPaths.add(path);
            receivedParams.add(params);
            Object data = route.handle(params);
            send(exchange, 200, reply(OK, successMessages.get(path), noDataOnce.remove(path) ? "" : data));
        } catch (Refusal r) {
            send(exchange, 200, reply(r.code, r.getMessage(), ""));
        } catch (JSONException e) {
            send(exchange, 200, reply(ERR_PARAMS, "参数错误", ""));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, reply(500, "服务器错误", ""));
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String reply(int code, String msg, Object data) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            object.put("data", data == null ? "" : data);
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String pathOf(String url) {
        return URI.create(url).getPath();
    }

    // ------------------------------------------------------------------ 请求参数

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    /** 用游戏密钥解出 u_info */
    private JSONObject uInfo(Map<String, String> p) throws Refusal {
        String decoded = CipherUtils.decryptParams(param(p, "u_info"), gameKey);
        try {
            return new JSONObject(decoded);
        } catch (JSONException e) {
            throw new Refusal(ERR_PARAMS, "参数错误");
        }
    }

    /** 按账号名、昵称或绑定的手机号查找账号 */
    private Account find(String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.uname)) {
                return a;
            }
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.vname) || name.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account existing(String name) throws Refusal {
        Account account = find(name);
        if (account == null) {
            throw new Refusal(ERR_NO_ACCOUNT, "账号不存在");
        }
        return account;
    }

    private static void checkPassword(Account account, String pwd) throws Refusal {
        if (!account.pwd.equals(pwd)) {
            throw new Refusal(ERR_PASSWORD, "密码错误");
        }
    }

    private static void requireNotEmpty(String value, String message) throws Refusal {
        if (value.isEmpty()) {
            throw new Refusal(ERR_PARAMS, message);
        }
    }

    private Account loggedIn(Map<String, String> p) throws Refusal {
        Account account = tokens.get(param(p, "access_token"));
        if (account == null) {
            throw new Refusal(ERR_LOGIN, "登录已失效，请重新登录");
        }
        return account;
    }

    private Account newAccount(String uname, String pwd, String regType) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.uname = uname;
        account.vname = uname;
        account.pwd = pwd;
        account.regType = regType;
        accounts.put(account.uid, account);
        return account;
    }

    private String randomDigits(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------ 验证码与 f_token

    /** 核对发往该手机号的该类验证码：须是最近发出、未用过、未过期的那一个；核对通过后作废 */
    private void useSmsCode(String mobile, String type, String vcode) throws Refusal {
        List<SmsCode> sent = smsCodes.get(type + ":" + mobile);
        if (sent == null || sent.isEmpty()) {
            throw new Refusal(ERR_VCODE, "请先获取验证码");
        }
        SmsCode latest = sent.get(sent.size() - 1);
        if (latest.code.equals(vcode) && !latest.used
                && System.currentTimeMillis() - latest.time <= SMS_CODE_TTL_MS) {
            latest.used = true;
            return;
        }
        for (SmsCode code : sent) {
            if (code.code.equals(vcode)) {
                throw new Refusal(ERR_VCODE_STALE, "验证码已失效，请重新获取");
            }
        }
        throw new Refusal(ERR_VCODE, "验证码错误");
    }

    private String grantFToken(Account account) {
        Grant grant = new Grant();
        grant.account = account;
        grant.time = System.currentTimeMillis();
        String fToken = UUID.randomUUID().toString().replace("-", "");
        fTokens.put(fToken, grant);
        return fToken;
    }

    /** f_token 须是发给该账号且未过期的；check 只核对，use 核对后作废 */
    private void checkFToken(Map<String, String> p, Account account) throws Refusal {
        Grant grant = fTokens.get(param(p, "f_token"));
        if (grant == null || grant.account != account
                || System.currentTimeMillis() - grant.time > F_TOKEN_TTL_MS) {
            throw new Refusal(ERR_F_TOKEN, "身份验证已失效，请重新验证");
        }
    }

    private void useFToken(Map<String, String> p, Account account) throws Refusal {
        checkFToken(p, account);
        fTokens.remove(param(p, "f_token"));
    }

    // ------------------------------------------------------------------ 登录返回

    /**
     * 登录、注册的返回：access_token 和加密的 u_info。注册的返回不带 id_card：实名认证在随后的登录时要求
     * （SDK 把注册返回也交给 LoginManager 保存帐号，带上会在登录的认证框外再弹一个）
     */
    private JSONObject loginData(Account account) throws JSONException {
        return loginData(account, true);
    }

    private JSONObject loginData(Account account, boolean login) throws JSONException {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, account);

        JSONObject idCard = new JSONObject();
        idCard.put("id_confirm", realNameRequired ? 1 : 0);
        idCard.put("state", account.realName.isEmpty() ? 0 : 1);
        idCard.put("force", realNameForced ? 1 : 0);

        JSONObject bindInfo = new JSONObject();
        bindInfo.put("mobile", account.mobile);
        bindInfo.put("id", account.idNumber);

        JSONObject user = new JSONObject();
        user.put("uid", account.uid);
        user.put("uname", account.uname);
        user.put("vname", account.vname);
        user.put("reg_type", account.regType);
        // 游客的密码由服务端生成，随登录返回
        user.put("mpwd", REG_VISITOR.equals(account.regType) ? account.pwd : "");
        if (login) {
            user.put("id_card", idCard);
        }
        user.put("bind_info", bindInfo);

        JSONObject data = new JSONObject();
        data.put("access_token", accessToken);
        data.put("u_info", CipherUtils.encryptParams(user.toString(), gameKey));
        return data;
    }

    // ------------------------------------------------------------------ 接口

    /** 初始化：下发本服务的接口地址 */
    private Object init(Map<String, String> p) throws JSONException {
        String base = getBaseUrl();
        // 分组、键名（SdkInitializer.applyServerConfig 所读）、接口
        String[][] entries = {
                {"log", "device", UrlConfig.URL_DEVICE_COLLECT},
                {"log", "role", UrlConfig.URL_GAME_ROLE_ACTION_COLLECT},
                {"log", "run_log", UrlConfig.URL_SDK_RUN_LOG_COLLECT},
                {"log", "run_ex", UrlConfig.URL_SDK_RUN_EXCEPTIONS},
                {"log", "node_log", UrlConfig.URL_DOT_COLLECT},
                {"user", "login", UrlConfig.URL_LOGIN},
                {"user", "account_reg", UrlConfig.URL_ACCOUNT_REG},
                {"user", "mobile_reg", UrlConfig.URL_MOBILE_REG},
                {"user", "get_user", UrlConfig.URL_VISITOR_REG},
                {"user", "get_uname", UrlConfig.URL_GET_ACCOUNT},
                {"user", "mobile_vcode", UrlConfig.URL_MOBILE_VCODE},
                {"user", "confirm_info", UrlConfig.URL_CONFIRM_ID},
                {"user", "bind_id", UrlConfig.URL_BIND_ID},
                {"user", "bind_mobile", UrlConfig.URL_MOBILE_BIND},
                {"user", "change_mobile", UrlConfig.URL_MOBILE_CHANGE},
                {"user", "get_bind_info", UrlConfig.URL_BIND_INFO},
                {"user", "find_pwd", UrlConfig.URL_PWD_FIND},
                {"user", "vis_to_mob", UrlConfig.URL_MOBILE_PER},
                {"user", "vis_to_acc", UrlConfig.URL_VISITOR_PER},
                {"user", "query_bind", UrlConfig.URL_QUERY_BIND},
                {"user", "up_pwd", UrlConfig.URL_PWD_CHANGE},
                {"user", "ch_pwd", UrlConfig.URL_PWD_CHECK},
                {"user", "ch_vcode", UrlConfig.URL_VCODE_CHECK},
                {"user", "identify_report", UrlConfig.URL_REPORT_ID},
                {"manager", "create_order", UrlConfig.URL_APP_ORDER},
        };
        JSONObject api = new JSONObject();
        for (String[] entry : entries) {
            if (!api.has(entry[0])) {
                api.put(entry[0], new JSONObject());
            }
            api.getJSONObject(entry[0]).put(entry[1], base + pathOf(entry[2]));
        }
        // 客服页与 SDK 内嵌网站（ThirdSDK.getH5SDKUrl）
        JSONObject webPage = new JSONObject();
        webPage.put("kf", base + pathOf(UrlConfig.URL_SERVICE));
        webPage.put("h5sdk", base + pathOf(UrlConfig.URL_SDK_ENTER));
        JSONObject data = new JSONObject();
        data.put("web_page", webPage);
        data.put("api", api);
        return data;
    }

    /** 登录：u_info {uname（账号、昵称或手机号）, pwd} */
    private Object login(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        checkPassword(account, info.optString("pwd"));
        return loginData(account);
    }

    /** 游客注册：同一设备（device_id）未升级的游客沿用，否则新建，密码由服务端生成 */
    private Object visitorReg(Map<String, String> p) throws Refusal, JSONException {
        String deviceId = param(p, "device_id");
        requireNotEmpty(deviceId, "设备号不能为空");
        for (Account a : accounts.values()) {
            if (REG_VISITOR.equals(a.regType) && deviceId.equals(a.deviceId)) {
                return loginData(a, false);
            }
        }
        String uname;
        do {
            uname = "yk" + randomDigits(8);
        } while (find(uname) != null);
        Account visitor = newAccount(uname, randomDigits(8), REG_VISITOR);
        visitor.deviceId = deviceId;
        return loginData(visitor, false);
    }

    /** 推荐一个未注册的账号名 */
    private Object getAccount(Map<String, String> p) throws JSONException {
        String uname;
        do {
            uname = "sy" + randomDigits(6);
        } while (find(uname) != null);
        JSONObject data = new JSONObject();
        data.put("uname", uname);
        return data;
    }

    /** 账号注册：u_info {uname, pwd} */
    private Object accountReg(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        String uname = info.optString("uname").trim();
        String pwd = info.optString("pwd");
        requireNotEmpty(uname, "账号不能为空");
        requireNotEmpty(pwd, "密码不能为空");
        if (find(uname) != null) {
            throw new Refusal(ERR_TAKEN, "该账号已被注册");
        }
        return loginData(newAccount(uname, pwd, REG_ACCOUNT), false);
    }

    /** 手机号注册：vcode（类型 reg），u_info {uname（手机号）, pwd} */
    private Object mobileReg(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        String mobile = info.optString("uname").trim();
        String pwd = info.optString("pwd");
        requireNotEmpty(mobile, "手机号不能为空");
        requireNotEmpty(pwd, "密码不能为空");
        if (find(mobile) != null) {
            throw new Refusal(ERR_TAKEN, "该手机号已注册");
        }
        useSmsCode(mobile, "reg", param(p, "vcode"));
        Account account = newAccount(mobile, pwd, REG_MOBILE);
        account.mobile = mobile;
        return loginData(account, false);
    }

    /** 发送短信验证码：mobile, type；验证码打印到标准输出 */
    private Object mobileVcode(Map<String, String> p) throws Refusal {
        String mobile = param(p, "mobile");
        String type = param(p, "type");
        requireNotEmpty(mobile, "手机号不能为空");
        requireNotEmpty(type, "验证码类型不能为空");
        SmsCode code = new SmsCode();
        code.code = randomDigits(6);
        code.time = System.currentTimeMillis();
        List<SmsCode> sent = smsCodes.get(type + ":" + mobile);
        if (sent == null) {
            sent = new ArrayList<>();
            smsCodes.put(type + ":" + mobile, sent);
        }
        sent.add(code);
        lastSmsCode = code.code;
        System.out.println("[StubServer] SMS code to " + mobile + " (" + type + "): " + code.code);
        return "";
    }

    /** 校验验证码：type, vcode, u_info {uname, bind_val（该账号绑定的手机号）}；通过后返回 f_token */
    private Object vcodeCheck(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        String mobile = info.optString("bind_val");
        if (account.mobile.isEmpty() || !account.mobile.equals(mobile)) {
            throw new Refusal(ERR_MOBILE, "手机号与账号不匹配");
        }
        useSmsCode(mobile, param(p, "type"), param(p, "vcode"));
        JSONObject data = new JSONObject();
        data.put("f_token", grantFToken(account));
        return data;
    }

    /** 查询账号绑定的手机号：u_info {vname, pwd}（找回密码时密码为空，不核对） */
    private Object bindInfo(Map<String, String> p) throws Refusal, JSONException {
        Account account = existing(uInfo(p).optString("vname"));
        if (account.mobile.isEmpty()) {
            throw new Refusal(ERR_NO_MOBILE, "该账号未绑定手机号");
        }
        JSONObject data = new JSONObject();
        data.put("mobile", account.mobile);
        return data;
    }

    /** 找回密码、修改密码：f_token, u_info {uname, pwd（新密码）} */
    private Object pwdReset(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        String pwd = info.optString("pwd");
        requireNotEmpty(pwd, "密码不能为空");
        useFToken(p, account);
        account.pwd = pwd;
        return "";
    }

    /**
     * 查询绑定情况：type, u_info {uname（当前用户）, bind_val（要绑定的账号或手机号）}
     * 201 未注册；200 已注册未绑定；202 已被其他游客绑定；203 就是当前用户
     */
    private Object queryBind(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account current = find(info.optString("uname"));
        Account target = find(info.optString("bind_val").trim());
        String code;
        if (target == null) {
            code = "201";
        } else if (target == current) {
            code = "203";
        } else if (target.boundVisitor) {
            code = "202";
        } else {
            code = "200";
        }
        JSONObject data = new JSONObject();
        data.put("code", code);
        return data;
    }

    private Account visitorOf(Map<String, String> p) throws Refusal {
        Account visitor = loggedIn(p);
        if (!REG_VISITOR.equals(visitor.regType)) {
            throw new Refusal(ERR_BOUND, "当前账号不是游客");
        }
        return visitor;
    }

    /** 游客绑定到已注册账号：核对密码，游客并入该账号 */
    private void mergeVisitor(Account visitor, Account target, String pwd) throws Refusal {
        checkPassword(target, pwd);
        if (target.boundVisitor) {
            throw new Refusal(ERR_BOUND, "该账号已绑定其他游客");
        }
        target.boundVisitor = true;
        accounts.remove(visitor.uid);
        for (Map.Entry<String, Account> entry : tokens.entrySet()) {
            if (entry.getValue() == visitor) {
                entry.setValue(target);
            }
        }
    }

    private static JSONObject userData(Account account) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", account.uid);
        data.put("uname", account.uname);
        return data;
    }

    /**
     * 游客升级：access_token（游客的），u_info {uname, pwd}（账号）或 {vname（手机号）, pwd} 与 vcode（类型 bind）；
     * 已注册的账号、手机号核对密码后并入，未注册的由游客改成（手机号只作昵称，账号名不变）
     */
    private Object upgradeVisitor(Map<String, String> p, boolean byMobile) throws Refusal, JSONException {
        Account visitor = visitorOf(p);
        JSONObject info = uInfo(p);
        String name = info.optString(byMobile ? "vname" : "uname").trim();
        String pwd = info.optString("pwd");
        requireNotEmpty(name, byMobile ? "手机号不能为空" : "账号不能为空");
        requireNotEmpty(pwd, "密码不能为空");
        Account target = find(name);
        if (target != null) {
            mergeVisitor(visitor, target, pwd);
            return userData(target);
        }
        // 绑定手机号时账号名不变，手机号成为昵称（SDK 只改 vName）；绑定账号时账号名改为该账号
        if (byMobile) {
            useSmsCode(name, "bind", param(p, "vcode"));
            visitor.mobile = name;
        } else {
            visitor.uname = name;
        }
        visitor.vname = name;
        visitor.pwd = pwd;
        visitor.regType = byMobile ? REG_MOBILE : REG_ACCOUNT;
        return userData(visitor);
    }

    /** 绑定、更换手机号：vcode（类型 bind，发到新手机号）, f_token, u_info {uname, mobile（新手机号）} */
    private Object mobileBind(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        String mobile = info.optString("mobile").trim();
        requireNotEmpty(mobile, "手机号不能为空");
        Account other = find(mobile);
        if (other != null && other != account) {
            throw new Refusal(ERR_BOUND, "该手机号已绑定其他账号");
        }
        checkFToken(p, account);
        useSmsCode(mobile, "bind", param(p, "vcode"));
        useFToken(p, account);
        // 以手机号为昵称的账号，昵称随手机号更换
        if (!account.mobile.isEmpty() && account.mobile.equals(account.vname)) {
            account.vname = mobile;
        }
        account.mobile = mobile;
        return "";
    }

    /** 校验密码：u_info {uname, pwd}；通过后返回 f_token */
    private Object pwdCheck(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        checkPassword(account, info.optString("pwd"));
        JSONObject data = new JSONObject();
        data.put("f_token", grantFToken(account));
        return data;
    }

    /** 查询实名信息：u_info {uname}；未认证时两项为空 */
    private Object realNameQuery(Map<String, String> p) throws Refusal, JSONException {
        Account account = existing(uInfo(p).optString("uname"));
        JSONObject data = new JSONObject();
        data.put("real_name", account.realName);
        data.put("id_number", account.idNumber);
        return data;
    }

    /** 实名认证：u_info {uname, real_name, id_number}；成功返回 "true" */
    private Object realNameVerify(Map<String, String> p) throws Refusal, JSONException {
        JSONObject info = uInfo(p);
        Account account = existing(info.optString("uname"));
        String realName = info.optString("real_name").trim();
        String idNumber = info.optString("id_number").trim();
        if (realName.isEmpty()) {
            throw new Refusal(ERR_ID_CARD, "请输入真实姓名");
        }
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            throw new Refusal(ERR_ID_CARD, "身份证号码格式不正确");
        }
        account.realName = realName;
        account.idNumber = idNumber.toUpperCase();
        return "true";
    }

    /** 下单：access_token, money, cp_order_no, order_name, role_id, server_id 等；返回支付页地址 */
    private Object appOrder(Map<String, String> p) throws Refusal, JSONException {
        Account account = loggedIn(p);
        String money = param(p, "money");
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Refusal(ERR_PARAMS, "订单金额不正确");
        }
        requireNotEmpty(param(p, "cp_order_no"), "游戏订单号不能为空");
        Order order = new Order();
        order.orderNo = System.currentTimeMillis() + randomDigits(4);
        order.uid = account.uid;
        order.money = money;
        order.cpOrderNo = param(p, "cp_order_no");
        order.orderName = param(p, "order_name");
        order.roleId = param(p, "role_id");
        order.serverId = param(p, "server_id");
        orders.put(order.orderNo, order);

        JSONObject data = new JSONObject();
        data.put("order_no", order.orderNo);
        data.put("pay_url", getBaseUrl() + "/pay?order_no=" + order.orderNo);
        return data;
    }
}
