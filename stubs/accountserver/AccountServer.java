// Stand-in for the app's account server, which is not to be had here: a small HTTP server on this machine that keeps
// its users in memory. Verification codes are kept and printed to its log instead of an SMS. Passwords are kept as
// md5 (the app sends a register password plain and every later one as md5). WeChat's sign-in (a code for a token
// and an openid) is a plain stand-in here, on the same address. Start: see the README.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {
    /** One account: by phone (mobile and md5 password) or by a third-party openid. */
    public static final class User {
        public final int id;
        public final String mobile;
        public final String openId;
        volatile String password;
        /** VIP level (0: none) and when it ends (ms since the epoch). */
        public volatile int vip;
        public volatile long vipExpire;

        User(int id, String mobile, String openId, String password) {
            this.id = id;
            this.mobile = mobile;
            this.openId = openId;
            this.password = password;
        }
    }

    private final HttpServer server;
    private final Map<String, User> byMobile = new ConcurrentHashMap<>();
    private final Map<String, User> byOpenId = new ConcurrentHashMap<>();
    private final Map<Integer, User> byId = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public static AccountServer start(int port) throws IOException {
        AccountServer accountServer = new AccountServer(port);
        accountServer.server.start();
        return accountServer;
    }

    public static void main(String[] args) throws IOException {
        AccountServer accountServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8700);
        System.out.println("account server on " + accountServer.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to this phone (what the SMS would have said). */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public User user(String mobile) {
        return byMobile.get(mobile);
    }

    public User userByOpenId(String openId) {
        return byOpenId.get(openId);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(parse(query));
        }
        String answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.startsWith("{") ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/user/code": {
                String mobile = form.get("mobile");
                if (mobile == null || !mobile.matches("\\d{11}")) {
                    return result(700, "手机号码格式错误", null);
                }
                String code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
                codes.put(mobile, code);
                System.out.println("account server: code for " + mobile + " is " + code);
                return result(200, "验证码已发送", null);
            }
            case "/user/register": {
                String mobile = form.get("mobile");
                if (!checkCode(mobile, form.get("code"))) {
                    return result(700, "验证码错误", null);
                }
                if (byMobile.containsKey(mobile)) {
                    return result(700, "该帐号已经注册", null);
                }
                User user = add(mobile, null, md5(form.getOrDefault("password", "")));
                return result(200, "注册成功", String.valueOf(user.id));
            }
            case "/user/login": {
                User user = byMobile.get(form.get("mobile"));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return result(700, "账号或密码错误", null);
                }
                return login(user);
            }
            case "/user/findpwd": {
                String mobile = form.get("mobile");
                User user = byMobile.get(mobile);
                if (user == null) {
                    return result(700, "该帐号未注册", null);
                }
                if (!checkCode(mobile, form.get("code"))) {
                    return result(700, "验证码错误", null);
                }
                user.password = form.getOrDefault("password", "");
                return result(200, "修改密码成功", null);
            }
            case "/user/logout": {
                User user = byId.get(parseId(form.get("token")));
                if (user == null) {
                    return result(700, "账号不存在", null);
                }
                byId.remove(user.id);
                if (user.mobile != null) {
                    byMobile.remove(user.mobile);
                }
                if (user.openId != null) {
                    byOpenId.remove(user.openId);
                }
                return result(200, "注销成功", null);
            }
            case "/user/thirdly/check":
                return result(200, "ok", byOpenId.containsKey(form.get("openId")) ? "1" : "0");
            case "/user/thirdly/register": {
                String openId = form.get("openId");
                if (openId == null || openId.isEmpty()) {
                    return result(700, "缺少openId", null);
                }
                if (byOpenId.containsKey(openId)) {
                    return result(700, "该帐号已经注册", null);
                }
                User user = add(null, openId, null);
                return result(200, "注册成功", String.valueOf(user.id));
            }
            case "/user/thirdly/login": {
                User user = byOpenId.get(form.get("openId"));
                return user == null ? result(700, "该帐号未注册", null) : login(user);
            }
            case "/sns/oauth2/access_token": {
                // one code stands for one WeChat user: the openid is derived from it, the token is new each time
                String code = form.get("code");
                if (code == null || code.isEmpty()) {
                    return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
                }
                return "{\"access_token\":\"" + md5(code + random.nextLong()) + "\",\"expires_in\":7200,\"openid\":\"o"
                        + md5("openid:" + code) + "\"}";
            }
            case "/feedback": {
                String content = form.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    return result(700, "反馈内容不能为空", null);
                }
                feedback.add(content + " | " + form.getOrDefault("contact", ""));
                System.out.println("account server: feedback: " + content);
                return result(200, "提交成功", null);
            }
            case "/setting/config":
                return "{\"data\":[]}";
            default:
                return "not found";
        }
    }

    private User add(String mobile, String openId, String password) {
        User user = new User(nextId++, mobile, openId, password);
        byId.put(user.id, user);
        if (mobile != null) {
            byMobile.put(mobile, user);
        }
        if (openId != null) {
            byOpenId.put(openId, user);
        }
        return user;
    }

    /** A code is good once: it is used up by the request that brings it. */
    private boolean checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** The user's data; a VIP whose time has run out is no VIP any more. */
    private String login(User user) {
        if (user.vip > 0 && user.vipExpire < System.currentTimeMillis()) {
            user.vip = 0;
        }
        String expire = user.vip > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(user.vipExpire) : "";
        return "{\"ret\":200,\"msg\":\"登录成功\",\"data\":{\"id\":" + user.id + ",\"vip\":" + user.vip
                + ",\"vipexpiretime\":\"" + expire + "\"}}";
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String result(int ret, String msg, String data) {
        return "{\"ret\":" + ret + ",\"msg\":\"" + msg + "\"" + (data == null ? "" : ",\"data\":\"" + data + "\"") + "}";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
