/*
 * Stand-in for the login/pay SDK's account server (com.mimeno: login, registration, SMS codes, tourists, passwords,
 * phone binding, real name, rewards, logout, crash logs); not part of the project's own code. Its request codes are
 * entries of MimenoEndpoints' table, which decrypts the requests and encrypts the replies. The accounts live in
 * memory for the run: the account registered is the account that logs in, a wrong password or SMS code is refused.
 * An SMS code goes to the phone's inbox, read with smsCode(phone). A login answers the app's account policy
 * (setAccountPolicy: real-name mode, phone mode, on-demand verify mode), by default real name off (mode 1). A test
 * may give it an account that exists already (addAccount).
 */
package stub.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MimenoLoginEndpoints {

    /** The code the SDK reads as "wrong password" (its ErrorMessages.defaultCode). */
    public static final int WRONG_PASSWORD = 1002;
    public static final int NO_ACCOUNT = 1001;
    public static final int WRONG_CODE = 1006;
    public static final int REFUSED = 1007;

    /** One account of the server. */
    public static final class Account {
        public final long userId;
        public final String openId;
        public String username;
        public String password;
        public String phone = "";
        public String token;
        public boolean tourist;
        public boolean auth;
        public String birthday = "";
        public String realName = "";

        Account(long userId) {
            this.userId = userId;
            this.openId = "open-" + userId;
        }
    }

    private static final Map<Long, Account> ACCOUNTS = new LinkedHashMap<>();
    /** The SMS codes sent and not used yet: phone|type to code. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** The last code each phone received. */
    private static final Map<String, String> INBOX = new HashMap<>();
    private static final Set<String> REWARDS = new HashSet<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextUserId = 10001;
    private static int realNameMode = 1;
    private static int phoneMode;
    private static int authMode = 1;

    private MimenoLoginEndpoints() {
    }

    static void register(Map<String, MimenoEndpoints.Endpoint> endpoints) {
        endpoints.put("100005", (appId, p) -> touristLogin(p));
        endpoints.put("100013", (appId, p) -> passwordLogin(p));
        endpoints.put("100014", (appId, p) -> tokenLogin(p));
        endpoints.put("100015", (appId, p) -> codeLogin(p));
        endpoints.put("100016", (appId, p) -> setNameAndPassword(p));
        endpoints.put("100018", (appId, p) -> registerAccount(p));
        endpoints.put("100019", (appId, p) -> logout(p));
        endpoints.put("100020", (appId, p) -> refresh(p));
        endpoints.put("100003", (appId, p) -> sendCode(p));
        endpoints.put("120029", (appId, p) -> phoneRegister(p));
        endpoints.put("420004", (appId, p) -> checkCode(p));
        endpoints.put("300001", (appId, p) -> updatePhone(p));
        endpoints.put("300002", (appId, p) -> changePassword(p));
        endpoints.put("300005", (appId, p) -> resetPassword(p));
        endpoints.put("320004", (appId, p) -> realName(p));
        endpoints.put("320005", (appId, p) -> reward(p));
        // The crash logs are only kept (MimenoEndpoints.received("700002")).
        endpoints.put("700002", (appId, p) -> new JSONObject());
    }

    /** The account policy later logins answer: real-name mode (0 must, 1 off, 2 may skip), phone mode, verify mode. */
    public static synchronized void setAccountPolicy(int realName, int phone, int verify) {
        realNameMode = realName;
        phoneMode = phone;
        authMode = verify;
    }

    /** An account the server already has (as one registered earlier would be); phone may be empty. */
    public static synchronized Account addAccount(String username, String password, String phone) {
        Account account = create(username, password);
        account.phone = phone;
        return account;
    }

    /** The last SMS code sent to {@code phone}, or null. */
    public static synchronized String smsCode(String phone) {
        return INBOX.get(phone);
    }

    /** The account of this name or phone, or null. */
    public static synchronized Account account(String nameOrPhone) {
        for (Account account : ACCOUNTS.values()) {
            if (nameOrPhone.equals(account.username) || nameOrPhone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    static JSONObject refuse(int error, String msg) throws Exception {
        return new JSONObject().put("status", 400).put("error", error).put("errorMsg", msg);
    }

    private static Account create(String username, String password) {
        Account account = new Account(nextUserId++);
        account.username = username;
        account.password = password;
        ACCOUNTS.put(account.userId, account);
        return account;
    }

    /** A logged-in user: a new session token and the account's state. */
    private static JSONObject login(Account account) throws Exception {
        account.token = UUID.randomUUID().toString();
        return new JSONObject().put("openId", account.openId).put("userId", account.userId)
                .put("accessToken", account.token).put("username", account.username).put("phone", account.phone)
                .put("phoneBound", !account.phone.isEmpty()).put("auth", account.auth)
                .put("birthday", account.birthday).put("tourist", account.tourist)
                .put("realNameMode", realNameMode).put("phoneMode", phoneMode).put("authMode", authMode)
                .put("bindCheckNeeded", false);
    }

    /** The user of the request's session (its user id and token), or null. */
    private static Account session(Map<String, String> p) {
        Account account;
        try {
            account = ACCOUNTS.get(Long.parseLong(p.get("userId")));
        } catch (NumberFormatException e) {
            return null;
        }
        return account != null && account.token != null && account.token.equals(p.get("token")) ? account : null;
    }

    /** Uses the code sent to the phone for this purpose; false when it is not the one sent. */
    private static boolean takeCode(String phone, int type, String code, boolean keep) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(CODES.get(key))) {
            return false;
        }
        if (!keep) {
            CODES.remove(key);
        }
        return true;
    }

    private static synchronized JSONObject touristLogin(Map<String, String> p) throws Exception {
        Account account = account(p.get("username"));
        if (account == null) {
            account = create(p.get("username"), p.get("password"));
            account.tourist = true;
        } else if (!account.password.equals(p.get("password"))) {
            return refuse(WRONG_PASSWORD, "账号或密码错误");
        }
        return login(account);
    }

    private static synchronized JSONObject passwordLogin(Map<String, String> p) throws Exception {
        Account account = account(p.get("username"));
        if (account == null) {
            return refuse(NO_ACCOUNT, "账号不存在");
        }
        if (account.password == null || !account.password.equals(p.get("password"))) {
            return refuse(WRONG_PASSWORD, "账号或密码错误");
        }
        return login(account);
    }

    /** The saved login of a phone: the session token of its last login. */
    private static synchronized JSONObject tokenLogin(Map<String, String> p) throws Exception {
        Account account = account(p.get("phone"));
        if (account == null || account.token == null || !account.token.equals(p.get("smsToken"))) {
            return refuse(REFUSED, "登录已失效，请重新登录");
        }
        return login(account);
    }

    /** The SMS-code login; a phone that has no account yet gets one. */
    private static synchronized JSONObject codeLogin(Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        if (!takeCode(phone, 6, p.get("code"), false)) {
            return refuse(WRONG_CODE, "验证码错误");
        }
        Account account = account(phone);
        if (account == null) {
            account = create("mp" + phone.substring(phone.length() - 4) + nextUserId, null);
            account.phone = phone;
        }
        return login(account);
    }

    /** A phone registration: the account made from the checked code, with a name and no password yet. */
    private static synchronized JSONObject phoneRegister(Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        if (!takeCode(phone, 5, p.get("code"), false)) {
            return refuse(WRONG_CODE, "验证码错误");
        }
        if (account(phone) != null) {
            return refuse(REFUSED, "该手机号已注册");
        }
        Account account = create("mp" + nextUserId, null);
        account.phone = phone;
        return new JSONObject().put("token", account.userId).put("username", account.username);
    }

    /** The phone registration's last step: the account's name and password, then the login. */
    private static synchronized JSONObject setNameAndPassword(Map<String, String> p) throws Exception {
        Account account = ACCOUNTS.get(Long.parseLong(p.get("newUserId")));
        Account named = account(p.get("username"));
        if (account == null || account.password != null) {
            return refuse(REFUSED, "账号不存在");
        }
        if (named != null && named != account) {
            return refuse(REFUSED, "账号已存在");
        }
        account.username = p.get("username");
        account.password = p.get("password");
        return login(account);
    }

    private static synchronized JSONObject registerAccount(Map<String, String> p) throws Exception {
        if (account(p.get("username")) != null) {
            return refuse(REFUSED, "账号已存在");
        }
        return login(create(p.get("username"), p.get("password")));
    }

    private static synchronized JSONObject logout(Map<String, String> p) throws Exception {
        Account account = session(p);
        if (account == null) {
            return refuse(REFUSED, "未登录");
        }
        account.token = null;
        return new JSONObject();
    }

    private static synchronized JSONObject refresh(Map<String, String> p) throws Exception {
        return session(p) == null ? refuse(REFUSED, "未登录") : new JSONObject();
    }

    /** Sends a code: type 0 unbind, 1 bind, 2 find password, 5 register, 6 login. */
    private static synchronized JSONObject sendCode(Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        int type = Integer.parseInt(p.get("type"));
        Account owner = account(phone);
        Account user = session(p);
        if ((type == 0 && (user == null || !phone.equals(user.phone)))
                || (type == 1 && (user == null || owner != null))
                || (type == 2 && owner == null)
                || (type == 5 && owner != null)) {
            return refuse(REFUSED, "该手机号不能接收此验证码");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone + "|" + type, code);
        INBOX.put(phone, code);
        return new JSONObject().put("message", "sent");
    }

    /** Checks the find-password code; it stays valid for the reset that follows. */
    private static synchronized JSONObject checkCode(Map<String, String> p) throws Exception {
        return takeCode(p.get("codeId"), 2, p.get("code"), true) ? new JSONObject() : refuse(WRONG_CODE, "验证码错误");
    }

    /** Binds (op 1) or unbinds (op 0) the session user's phone. */
    private static synchronized JSONObject updatePhone(Map<String, String> p) throws Exception {
        Account user = session(p);
        String phone = p.get("phone");
        boolean bind = "1".equals(p.get("op"));
        if (user == null) {
            return refuse(REFUSED, "未登录");
        }
        if (!takeCode(phone, bind ? 1 : 0, p.get("code"), false)) {
            return refuse(WRONG_CODE, "验证码错误");
        }
        user.phone = bind ? phone : "";
        return new JSONObject();
    }

    private static synchronized JSONObject changePassword(Map<String, String> p) throws Exception {
        Account user = session(p);
        if (user == null || !user.username.equals(p.get("username"))) {
            return refuse(REFUSED, "未登录");
        }
        if (user.password == null || !user.password.equals(p.get("password"))) {
            return refuse(WRONG_PASSWORD, "原密码错误");
        }
        user.password = p.get("newPassword");
        return new JSONObject();
    }

    /** A new password for the account of the phone that proved its code. */
    private static synchronized JSONObject resetPassword(Map<String, String> p) throws Exception {
        String phone = p.get("username");
        Account account = account(phone);
        if (account == null || !takeCode(phone, 2, p.get("code"), false)) {
            return refuse(WRONG_CODE, "验证码错误");
        }
        account.password = p.get("newPassword");
        return new JSONObject();
    }

    /** The real-name check: a name and an 18-character ID number whose birth date is a date. */
    private static synchronized JSONObject realName(Map<String, String> p) throws Exception {
        Account user = session(p);
        String name = p.get("realName");
        String id = p.get("idNo");
        if (user == null) {
            return refuse(REFUSED, "未登录");
        }
        if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return refuse(REFUSED, "身份信息有误");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return refuse(REFUSED, "身份信息有误");
        }
        user.auth = true;
        user.tourist = false;
        user.realName = name;
        user.birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        return new JSONObject().put("birthday", user.birthday);
    }

    /** The reward of a bound phone (type 1) or a real name (type 2), once for each role. */
    private static synchronized JSONObject reward(Map<String, String> p) throws Exception {
        Account user = session(p);
        boolean bind = "1".equals(p.get("type"));
        if (user == null || (bind ? user.phone.isEmpty() : !user.auth)) {
            return refuse(REFUSED, "不满足领取条件");
        }
        if (!REWARDS.add(user.userId + "|" + p.get("type") + "|" + p.get("cpOrderCode") + "|" + p.get("serverId") + "|" + p.get("roleId"))) {
            return refuse(REFUSED, "奖励已领取");
        }
        return new JSONObject();
    }
}
