// Stand-in for the app's account server, which cannot be had: the calls the app makes, accounts in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every endpoint is POST with a flat JSON object of strings; every answer is HTTP 200 with
 * {"code":0,...} or {"code":N,"msg":"..."}. Run: java stubs/server/AccountServer.java [port]
 * (127.0.0.1, default port 8866). Verification codes are printed on the console in place of
 * an e-mail.
 */
public class AccountServer {

    private static final class Account {
        String mEmail;
        String mPassword;
        String mNickname;
        String mGender = "";
        String mAvatar = "";
        String mToken;
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mByEmail = new HashMap<>();
    private final Map<String, Account> mByToken = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private HttpServer mServer;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        AccountServer server = start(port);
        System.out.println("account server on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static AccountServer start(int port) {
        AccountServer server = new AccountServer();
        try {
            server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.mServer.createContext("/", server::handle);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last verification code sent to this email, or null. */
    public synchronized String lastCode(String email) {
        return mLastCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                answer = error(1, "POST only");
            } else {
                answer = dispatch(exchange.getRequestURI().getPath(), parse(readAll(exchange.getRequestBody())));
            }
        } catch (IllegalArgumentException e) {
            answer = error(1, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            answer = error(1, "server error: " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String dispatch(String path, Map<String, String> body) {
        switch (path) {
            case "/user/check":
                return "{\"code\":0,\"exists\":" + mByEmail.containsKey(field(body, "email")) + "}";
            case "/user/login":
                return login(body);
            case "/user/register":
                return register(body);
            case "/user/send_code":
                return sendCode(body);
            case "/user/reset_password":
                return resetPassword(body);
            case "/user/fb_login":
                return fbLogin(body);
            case "/user/update":
                return update(body);
            default:
                return error(1, "unknown call " + path);
        }
    }

    private String login(Map<String, String> body) {
        Account account = mByEmail.get(field(body, "email"));
        if (account == null) {
            return error(1, "unknown email");
        }
        if (!account.mPassword.equals(field(body, "password"))) {
            return error(1, "wrong password");
        }
        return loggedIn(account);
    }

    private String register(Map<String, String> body) {
        String email = field(body, "email");
        if (email.isEmpty()) {
            return error(1, "email is empty");
        }
        if (mByEmail.containsKey(email)) {
            return error(1, "email already registered");
        }
        Account account = new Account();
        account.mEmail = email;
        account.mNickname = field(body, "nickname");
        account.mPassword = field(body, "password");
        mByEmail.put(email, account);
        return loggedIn(account);
    }

    private String sendCode(Map<String, String> body) {
        String email = field(body, "email");
        if (!mByEmail.containsKey(email)) {
            return error(1, "unknown email");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(email, code);
        mLastCodes.put(email, code);
        System.out.println("verification code for " + email + ": " + code);
        return "{\"code\":0}";
    }

    private String resetPassword(Map<String, String> body) {
        String email = field(body, "email");
        String code = mCodes.get(email);
        Account account = mByEmail.get(email);
        if (account == null || code == null || !code.equals(field(body, "code"))) {
            return error(1, "wrong verification code");
        }
        mCodes.remove(email);
        account.mPassword = field(body, "password");
        return "{\"code\":0}";
    }

    private String fbLogin(Map<String, String> body) {
        String fbToken = field(body, "fb_token");
        if (fbToken.isEmpty()) {
            return error(1, "facebook token is empty");
        }
        String email = "fb_" + fbToken + "@facebook";
        Account account = mByEmail.get(email);
        if (account == null) {
            account = new Account();
            account.mEmail = email;
            account.mNickname = "Facebook user";
            account.mPassword = newToken();
            mByEmail.put(email, account);
        }
        return loggedIn(account);
    }

    private String update(Map<String, String> body) {
        Account account = mByToken.get(field(body, "token"));
        if (account == null) {
            return error(2, "logged in elsewhere");
        }
        account.mNickname = field(body, "nickname");
        account.mGender = field(body, "gender");
        account.mAvatar = field(body, "avatar");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("nickname", account.mNickname);
        out.put("gender", account.mGender);
        out.put("avatar", account.mAvatar);
        return ok(out);
    }

    /** Gives the account a new token (the old one stops working) and answers its fields. */
    private String loggedIn(Account account) {
        if (account.mToken != null) {
            mByToken.remove(account.mToken);
        }
        account.mToken = newToken();
        mByToken.put(account.mToken, account);
        Map<String, String> out = new LinkedHashMap<>();
        out.put("token", account.mToken);
        out.put("nickname", account.mNickname);
        out.put("gender", account.mGender);
        out.put("avatar", account.mAvatar);
        return ok(out);
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(mRandom.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String field(Map<String, String> body, String name) {
        String value = body.get(name);
        return value == null ? "" : value;
    }

    private static String ok(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("{\"code\":0");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(',').append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses a flat JSON object; string values are kept, other values are kept as their text. */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        int[] pos = {skip(json, 0)};
        if (pos[0] >= json.length()) {
            return map;
        }
        expect(json, pos, '{');
        if (peek(json, pos) == '}') {
            return map;
        }
        while (true) {
            pos[0] = skip(json, pos[0]);
            String key = readString(json, pos);
            expect(json, pos, ':');
            pos[0] = skip(json, pos[0]);
            String value;
            if (pos[0] < json.length() && json.charAt(pos[0]) == '"') {
                value = readString(json, pos);
            } else {
                int start = pos[0];
                while (pos[0] < json.length() && ",}".indexOf(json.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                value = json.substring(start, pos[0]).trim();
                if (value.equals("null")) {
                    value = null;
                }
            }
            if (value != null) {
                map.put(key, value);
            }
            char c = peek(json, pos);
            pos[0]++;
            if (c == '}') {
                return map;
            }
            if (c != ',') {
                throw new IllegalArgumentException("expected , or } at " + (pos[0] - 1));
            }
        }
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static char peek(String s, int[] pos) {
        pos[0] = skip(s, pos[0]);
        if (pos[0] >= s.length()) {
            throw new IllegalArgumentException("unexpected end");
        }
        return s.charAt(pos[0]);
    }

    private static void expect(String s, int[] pos, char c) {
        if (peek(s, pos) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos[0]);
        }
        pos[0]++;
    }

    private static String readString(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos[0] >= s.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos[0] >= s.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            char e = s.charAt(pos[0]++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (pos[0] + 4 > s.length()) {
                        throw new IllegalArgumentException("bad \\u escape");
                    }
                    try {
                        sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    } catch (NumberFormatException ex) {
                        throw new IllegalArgumentException("bad \\u escape");
                    }
                    pos[0] += 4;
                    break;
                default:
                    sb.append(e); // \" \\ \/
            }
        }
    }
}
