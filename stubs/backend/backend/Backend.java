/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only, keeping its
 * state in memory, seeded from seed.txt next to this file. This file: server, routing, form
 * parsing, remote config, placeholder images, state, seed loading and shared helpers. The
 * endpoints live in Accounts, Services, Money and IPay.
 */
package backend;

import backend.Model.Bill;
import backend.Model.Collection;
import backend.Model.Credit;
import backend.Model.Ledger;
import backend.Model.Notification;
import backend.Model.Operator;
import backend.Model.PayRequest;
import backend.Model.Sender;
import backend.Model.Beneficiary;
import backend.Model.Txn;
import backend.Model.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

    // ------------------------------------------------------------------ state (public for tests)

    /** Company settings, service flags and DMR settings (seed kind "setting"). */
    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    /** Users by username (a 10-digit mobile number, as the app requires). */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Operator> operators = new LinkedHashMap<String, Operator>();
    public final List<Txn> txns = new ArrayList<Txn>();
    public final List<Ledger> ledger = new ArrayList<Ledger>();
    public final List<PayRequest> payRequests = new ArrayList<PayRequest>();
    /** Outstandings: balance given on credit by a parent to a child. */
    public final List<Credit> credits = new ArrayList<Credit>();
    public final List<Notification> notifications = new ArrayList<Notification>();
    public final List<Bill> bills = new ArrayList<Bill>();
    /** IPay remitters by mobile number. */
    public final Map<String, Sender> senders = new LinkedHashMap<String, Sender>();
    /**
     * Read-only seed tables by kind: package, mode, bank, ipaybank, banner, offer, notice, winner,
     * box, plan, roffer, dthplan, channel. Each row holds the JSON keys the app reads.
     */
    public final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    /** Things the server recorded without a reply list: feedback, call-me requests. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Messages "sent" by SMS/e-mail (OTPs, passwords); also printed to stdout. */
    public final List<String> outbox = new ArrayList<String>();
    /** Images uploaded (KYC), by the path they are served under. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    public String lastOtp = "";
    /** Jio phone booking: OTPs sent and numbers whose OTP was verified. */
    public final Map<String, String> jioOtps = new HashMap<String, String>();
    public final java.util.Set<String> jioVerified = new java.util.HashSet<String>();
    /** PayU: transactions settled by the callbacks (txnid → username, or FAILED). */
    public final Map<String, String> payuSettled = new HashMap<String, String>();

    // ------------------------------------------------------------------ config tables

    static final String[][] DEVHIT = {
            {"USER_OTP", "login"}, {"USER_LOGINS", "otp"}, {"USER_FORGOT_PASS", "forgotpassword"},
            {"USER_REGISTER", "register"}, {"USER_OPERATORS", "operators"}, {"USER_GET_OP", "getoperators"},
            {"USER_RECHARGE_HISTORY", "rechargehistory"}, {"USER_DMR_HISTORY", "dmrhistory"},
            {"USER_CALL", "recharge"}, {"USER_TRAN_SEARCH", "transearch"}, {"USER_COMPLAINTS", "complaint"},
            {"USER_CHANGES", "changepassword"}, {"USER_COMM", "commission"}, {"USER_BANKSITES", "banks"},
            {"USER_CHANGE_SETTING", "settings"}, {"USER_FEEDBACK", "feedback"}, {"USER_LASTTEN", "lastten"},
            {"USER_CREATE", "createuser"}, {"USER_PACKAGE", "packages"}, {"USER_PAYMODE", "paymentmodes"},
            {"USER_ADD", "credit"}, {"USER_SUB", "debit"}, {"USER_PERSON", "users"},
            {"USER_SEARCH", "searchusers"}, {"USER_PAYREQ", "paymentrequest"},
            {"USER_MYPAYREQ", "mypaymentrequests"}, {"USER_PAYREQDEL", "deletepaymentrequest"},
            {"USER_PAYREQS", "downlinepaymentrequests"}, {"USER_UPDATEREQ_STATUS", "updatepaymentrequest"},
            {"USER_STATEMENT", "statement"}, {"USER_STATEMENT_NEW", "accountfills"},
            {"USER_UPDATE_PRO", "updateprofile"}, {"USER_DOWNLINE", "downline"},
            {"USER_DOWNLINE_TRAN", "downlinetransactions"}, {"USER_STATEMENT_NEW_DMR", "dmraccountfills"},
            {"USER_NOTI", "notifications"}, {"USER_CLEAR_N", "clearnotifications"}, {"USER_TODAY", "daybook"},
            {"USER_TODAY_DMR", "dmrdaybook"}, {"USER_CALLME", "callme"}, {"USER_OUTSTAND", "outstanding"},
            {"USER_OUTSTAND_DETAILS", "outstandingdetails"}, {"USER_OFFERS", "offers"},
            {"USER_WINNER", "winners"}, {"USER_COLLECT", "collect"},
            {"USER_OUTSTAND_DOWN", "downlineoutstanding"},
            {"USER_OUTSTAND_DETAILS_DOWN", "downlineoutstandingdetails"},
            {"USER_OUTSTAND_FOS", "fosoutstanding"}, {"USER_OUTSTAND_FOS_DETAILS", "fosoutstandingdetails"},
            {"USER_PLANS", "plans"}, {"USER_SETTOPBOX", "settopbox"}, {"USER_DTH_PACKAGE", "dthpackage"},
            {"USER_GETSLIDER", "banners"}, {"USER_UPDATEKYC", "kyc"},
            {"USER_JIOPHONE_REQ_OTP", "jiophoneotp"}, {"USER_JIOPHONEVALIDATE_OTP", "jiophonevalidate"},
    };

    static final String[] DEVPARAM = {"PARAM_API", "PARAM_USERID", "PARAM_PASSWORD", "PARAM_IP_ADDRESS",
            "PARAM_LOCATION", "PARAM_REG", "PARAM_OTP", "PARAM_MOBILE", "PARAM_EMAILID", "PARAM_NAME",
            "PARAM_FNAME", "PARAM_LNAME", "PARAM_DOB", "PARAM_AADHAAR_NUMBER", "PARAM_AADHAAR_FRONT",
            "PARAM_AADHAAR_BACK", "PARAM_PROFILE", "PARAM_SHOP", "PARAM_PANCARD_NO", "PARAM_PANCOPY",
            "PARAM_GSTIN", "PARAM_AADHAARCOPY", "PARAM_TITLE", "PARAM_MESSAGE", "PARAM_OLDPASSWORD",
            "PARAM_NEWPASSWORD", "PARAM_OFFSET", "PARAM_ROW", "PARAM_DATE_ONE", "PARAM_DATE_TWO",
            "PARAM_MOBILE_NUMBER", "PARAM_CODE", "PARAM_AMOUNT", "PARAM_FIELD1", "PARAM_FIELD2", "PARAM_REQID",
            "PARAM_PAYMENTMODEID", "PARAM_PAYMENTINFO", "PARAM_BANKID", "PARAM_INPUT", "PARAM_TYPE",
            "PARAM_AMTRCVD", "PARAM_DENOM", "PARAM_PRID", "PARAM_STATUS", "PARAM_ID", "PARAM_USER_ID",
            "PARAM_TRANID", "PARAM_ROLE", "PARAM_PACKAGEID", "PARAM_USERNAME", "PARAM_ADDRESSADD",
            "PARAM_FORMAT", "PARAM_JSONFILE", "PARAM_REASON"};

    static final String[] IPAY = {"IPAY_WS", "IPAY_REMITTER_DETAILS", "IPAY_REMITTER", "IPAY_REMITTER_RESENDOTP",
            "IPAY_REMITTER_VALIDATE", "IPAY_GET_BANK", "IPAY_BENEFICIARY_REGISTER", "IPAY_BENEFICIARY_RESEND_OTP",
            "IPAY_BENEFICIARY_REGISTER_VALIDATE", "IPAY_RECHARGE", "IPAY_RECHARGE_IPAY", "IPAY_BENEFICIARY_REMOVE",
            "IPAY_BENEFICIARY_REMOVE_VALIDATE", "IPAY_GET_HISTORY", "IPAY_BANK_DETAILS", "IPAY_KYC_REMITTER",
            "IPAY_KYC_REMITTER_VALIDATE", "PARAM_IPAY_MOBILE", "PARAM_IPAY_NAME", "PARAM_IPAY_SURNAME",
            "PARAM_IPAY_PINCODE", "PARAM_IPAY_BENEFICIARY_ID", "PARAM_IPAY_REMITTER_ID",
            "PARAM_IPAY_BENIFICIARY_NAME", "PARAM_IPAY_BENIFICIARY_MOBILE", "PARAM_IPAY_BENIFICIARY_IFSC",
            "PARAM_IPAY_BENIFICIARY_ACCOUNT_NO", "PARAM_IPAY_OTP", "PARAM_IPAY_MOBILE_NUMBER",
            "PARAM_IPAY_AADHAAR_NUMBER", "PARAM_IPAY_AADHAAR_CARD", "PARAM_IPAY_ACCOUNT", "PARAM_IPAY_FILENAME"};

    static final String[] SPAISA = {"SPAISA_WS", "SPAISA_GETBALANCE", "SPAISA_VALIDATE", "SPAISA_REGISTER",
            "SPAISA_ADDBENEFICIARY", "SPAISA_ADDBENEFICIARYOTC", "SPAISA_ADDBENEFICIARYOTCRESEND",
            "SPAISA_GETBENEFICIARIES", "SPAISA_REMIT", "SPAISA_DELETEBENEFICIARY", "SPAISA_REINITIALIZE",
            "SPAISA_GETBANK_IFSC", "SPAISA_GET_TRANS", "SPAISA_VALIDATE_BENE", "PARAM_SESSION", "PARAM_NUMBER",
            "PARAM_PIN", "PARAM_FIRSTNAME", "PARAM_LASTNAME", "PARAM_MOTHERSMAIDENNAME", "PARAM_STATECODE",
            "PARAM_BIRTHDAY", "PARAM_GENDER", "PARAM_ADDRESS", "PARAM_BENACCOUNTNUMBER", "PARAM_BENNICK",
            "PARAM_BENIFSC", "PARAM_BENNAME", "PARAM_BENMOBILE", "PARAM_OTC", "PARAM_OTCREFCODE", "PARAM_BENECODE",
            "PARAM_BENEIFSC", "PARAM_AMOUNTS", "PARAM_TRANSREFID", "PARAM_IMPSTYPE", "PARAM_CUST_ID",
            "PARAM_RECIPIENT_ID"};

    static final String[] EKO = {"EKO_WS", "EKO_GET_CUSTOMER", "EKO_CREATE_CUSTOMER", "EKO_VERIFICATION",
            "EKO_ADDRECEIPENT", "EKO_GETRECEIPENT", "EKO_GETALLRECEIPENTS", "EKO_DELETERECEIPENT", "EKO_GETHISTORY",
            "EKO_SENDMONEY", "EKO_RESEND_REFUND_OTP", "EKO_REFUND", "EKO_RECHARGE", "PARAM_T_ID", "PARAM_AMT",
            "PARAM_STATE", "PARAM_RECIPIENT_NAME", "PARAM_RECIPIENT_MOBILE", "PARAM_BANK_ID"};

    static final String[] RBL = {"RBL_WS", "RBL_LOGIN", "RBL_KEEP", "RBL_QUERY_REG", "RBL_SENDER_REG_URL",
            "RBL_QUERY_BEN_LIST", "RBL_BEN_REG", "RBL_RESEND_BEN_REG_OTP", "RBL_VALIDATE_BEN_REG",
            "RBL_DEACTIVATE_BEN", "RBL_VALIDATE_DEACTIVATE_BEN", "RBL_GETHISTORY", "RBL_VALIDATE_REFUND_TRANS",
            "RBL_REFUND_TRANS", "RBL_VALIDATEREFUND_TRANS", "RBL_VALIDATE", "RBL_TRANSFER", "PARAM_RBL_SESSION_ID",
            "PARAM_RBL_REMIT_CODE", "PARAM_RBL_TRANS_REFNO", "PARAM_RBL_BENE_CODE", "PARAM_RBL_OTP",
            "PARAM_RBL_ORIGINAL_TRANS_REFNO", "PARAM_RBL_ORIGINALACKNO", "PARAM_RBL_REMITTERFLAG",
            "PARAM_RBL_AMOUNTS", "PARAM_RBL_REMITTANCETYPE", "PARAM_RBL_NAME", "PARAM_RBL_MOBILE",
            "PARAM_RBL_BANK_IFSC", "PARAM_RBL_BANK_ACCOUNT_NO", "PARAM_RBL_FIRST_NAME", "PARAM_RBL_LAST_NAME",
            "PARAM_RBL_GENDER", "PARAM_RBL_DATE_OF_BIRTH", "PARAM_RBL_PIN_CODE"};

    /** A form-field name: the DEVPARAM-style key in lower case without "PARAM_". */
    static String param(String key) {
        return key.substring("PARAM_".length()).toLowerCase(Locale.ROOT);
    }

    /** A vendor path: the key in lower case without its vendor prefix (IPAY_GET_BANK → get_bank). */
    static String vendorPath(String key) {
        return key.substring(key.indexOf('_') + 1).toLowerCase(Locale.ROOT);
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One incoming request: query and form fields merged (form wins), names as sent. */
    public static final class Req {
        public final String method, path;
        public final Map<String, String> p;
        final String authorization;

        Req(String method, String path, Map<String, String> p, String authorization) {
            this.method = method;
            this.path = path;
            this.p = p;
            this.authorization = authorization == null ? "" : authorization.trim();
        }

        /** The first of the named fields that is present and not blank, trimmed; else "". */
        public String f(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && v.trim().length() > 0) return v.trim();
            }
            return "";
        }

        /** The first named field read as an amount; NaN when absent or not a number. */
        public double amount(String... names) {
            String v = f(names).replace(",", "");
            try {
                return v.isEmpty() ? Double.NaN : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    // ------------------------------------------------------------------ server

    private HttpServer server;
    private ExecutorService pool;
    final Map<String, Handler> routes = new HashMap<String, Handler>();
    final Map<String, String> devhit = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;
    Accounts accounts;
    Services services;
    Money money;
    IPay ipay;

    private Backend() {
        for (String[] kv : DEVHIT) devhit.put(kv[0], kv[1]);
        loadSeed();
        accounts = new Accounts(this);
        services = new Services(this);
        money = new Money(this);
        ipay = new IPay(this);
        for (String key : devhit.keySet()) {
            if (!routes.containsKey(v5() + devhit.get(key))) throw new IllegalStateException("no handler for " + key);
        }
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend();
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            backend.pool = Executors.newFixedThreadPool(4, task -> {
                Thread thread = new Thread(task, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            backend.server.setExecutor(backend.pool);
            backend.server.createContext("/", backend::serve);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** This server's base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println("backend stand-in listening on " + backend.url());
    }

    String v5() {
        return settings.get("v5");
    }

    /** Registers a DEVHIT endpoint under V5. */
    void on(String devhitKey, Handler handler) {
        routes.put(v5() + devhit.get(devhitKey), handler);
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8")
                    .replaceAll("/{2,}", "/");
            if (path.startsWith("/")) path = path.substring(1);
            Map<String, String> fields = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            Req r = new Req(exchange.getRequestMethod(), path, fields, exchange.getRequestHeaders().getFirst("Authorization"));
            String lower = path.toLowerCase(Locale.ROOT);
            if (path.equals("remote-config")) {
                send(exchange, 200, "application/json; charset=utf-8", Json.write(remoteConfig()).getBytes(StandardCharsets.UTF_8));
            } else if (uploads.containsKey(path)) {
                byte[] image = uploads.get(path);
                boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
                send(exchange, 200, png ? "image/png" : "image/jpeg", image);
            } else if (lower.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path));
            } else if (lower.equals("uti") || lower.startsWith("uti/") || lower.equals("jiophoneterms")) {
                String html;
                synchronized (this) {
                    html = services.page(r);
                }
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Handler h = route(path);
                if (h == null) {
                    send(exchange, 404, "application/json; charset=utf-8",
                            Json.write(Json.obj("statuscode", "FAILED", "status", "No such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object reply;
                synchronized (this) {
                    reply = h.handle(r);
                }
                String body = reply instanceof String ? (String) reply : Json.write(reply);
                send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException gone) {
            // the client went away, or the server is stopping
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(exchange, 500, "application/json; charset=utf-8",
                        Json.write(Json.obj("statuscode", "ERROR", "status", String.valueOf(t))).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    private Handler route(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        // BILL (and any path under it) is the bill fetch; DTHCONN + any path is the set-top-box list.
        if (path.startsWith(settings.get("bill"))) {
            return routes.get("#billfetch");
        }
        if (path.startsWith(settings.get("dthconn")) && path.length() > settings.get("dthconn").length()) {
            return routes.get(v5() + devhit.get("USER_SETTOPBOX"));
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** A solid-colour PNG; the colour follows the path, so different icons look different. */
    private synchronized byte[] png(String path) throws IOException {
        byte[] cached = images.get(path);
        if (cached != null) return cached;
        boolean banner = path.toLowerCase(Locale.ROOT).contains("banner");
        BufferedImage image = new BufferedImage(banner ? 600 : 96, banner ? 250 : 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        images.put(path, out.toByteArray());
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ remote config

    /** The flat object of strings that LoginActivity.applyRemoteConfig reads. */
    public Map<String, Object> remoteConfig() {
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("version", settings.get("version"));
        config.put("DOMAIN_JUSTFUNNY", url());
        config.put("V5", v5());
        config.put("APP_VERSION", settings.get("appversion"));
        config.put("BILL", settings.get("bill"));
        config.put("DTHCONN", settings.get("dthconn"));
        Map<String, Object> hit = new LinkedHashMap<String, Object>();
        hit.putAll(devhit);
        config.put("DEVHIT", Json.write(hit));
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        for (String key : DEVPARAM) params.put(key, param(key));
        config.put("DEVPARAM", Json.write(params));
        config.put("SPAISA", Json.write(vendorBlob(SPAISA, "spaisaws")));
        config.put("EKO", Json.write(vendorBlob(EKO, "ekows")));
        config.put("RBL", Json.write(vendorBlob(RBL, "rblws")));
        config.put("IPAY", Json.write(vendorBlob(IPAY, "ipayws")));
        config.put("MPLAN_URL", Json.write(Json.obj(
                "URL_ROFFER", url() + "mplan/roffer?key=local",
                "URL_SIMPLE", url() + "mplan/plans?key=local",
                "URL_DTHINFO", url() + "mplan/dthinfo?key=local",
                "URL_DTH", url() + "mplan/dthplans?key=local",
                "URL_DTHCHANNEL", url() + "mplan/dthchannels?key=local")));
        config.put("MPLAN_CIRCLE", Json.write(codeMap("circle")));
        config.put("MPLAN_OP", Json.write(mplanOperators("Prepaid", "Postpaid", "Data Card", "R-Offer")));
        config.put("MPLAN_DTH_OP", Json.write(mplanOperators("DTH")));
        return config;
    }

    private Map<String, Object> vendorBlob(String[] keys, String wsSetting) {
        Map<String, Object> blob = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            if (key.startsWith("PARAM_")) blob.put(key, param(key));
            else if (key.endsWith("_WS")) blob.put(key, settings.get(wsSetting));
            else blob.put(key, vendorPath(key));
        }
        return blob;
    }

    private Map<String, Object> codeMap(String table) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map<String, String> row : table(table)) map.put(row.get("code"), row.get("name"));
        return map;
    }

    /** Operator code → the operator name the plan lookups (mplan/…) accept, for the given types. */
    private Map<String, Object> mplanOperators(String... types) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Operator op : operators.values()) {
            for (String type : types) if (op.type.equals(type)) map.put(op.code, op.name);
        }
        return map;
    }

    // ------------------------------------------------------------------ helpers used by the areas

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static String ts(LocalDateTime at) {
        return at == null ? "" : TS.format(at);
    }

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    /** dd-MM-yyyy (the app's pickers), yyyy-MM-dd or dd/MM/yyyy; null when absent or unreadable. */
    static LocalDate date(String text) {
        String[] patterns = {"dd-MM-yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "d-M-yyyy"};
        for (String p : patterns) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(p));
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Whether a record time falls in the request's date_one … date_two range (open ends allowed). */
    static boolean inRange(LocalDateTime at, Req r) {
        LocalDate from = date(r.f(param("PARAM_DATE_ONE")));
        LocalDate to = date(r.f(param("PARAM_DATE_TWO")));
        if (at == null) return from == null && to == null;
        if (from != null && at.toLocalDate().isBefore(from)) return false;
        if (to != null && at.toLocalDate().isAfter(to)) return false;
        return true;
    }

    static String nz(String v, String fallback) {
        return v == null ? fallback : v;
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", round(v));
    }

    static boolean digits(String s, int length) {
        return s.length() == length && s.matches("[0-9]+");
    }

    synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    static Map<String, Object> status(String code, String message) {
        return Json.obj("statuscode", code, "status", message);
    }

    static final String SESSION_EXPIRED = "Session expired, please login again";

    /** The user whose api token the request carries (form field or Authorization header). */
    User auth(Req r) {
        String token = r.f(param("PARAM_API"), "apiToken", "apitoken", "token");
        if (token.isEmpty()) token = r.authorization;
        if (token.isEmpty() || token.equals("00") || token.equals("0")) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                u.lastActivity = now();
                return u;
            }
        }
        return null;
    }

    User user(String usernameOrId) {
        if (usernameOrId == null || usernameOrId.isEmpty()) return null;
        User u = users.get(usernameOrId);
        if (u != null) return u;
        for (User x : users.values()) if (x.id.equals(usernameOrId)) return x;
        return null;
    }

    List<User> children(String username) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) if (u.parent.equals(username)) list.add(u);
        return list;
    }

    /** Everyone below the user, breadth first. */
    List<User> subtree(String username) {
        List<User> list = new ArrayList<User>(children(username));
        for (int i = 0; i < list.size(); i++) list.addAll(children(list.get(i).username));
        return list;
    }

    boolean below(String ancestor, String username) {
        User u = users.get(username);
        while (u != null && !u.parent.isEmpty()) {
            if (u.parent.equals(ancestor)) return true;
            u = users.get(u.parent);
        }
        return false;
    }

    /** Changes a wallet and writes the ledger line. */
    Ledger post(User u, String wallet, double credit, double debit, String kind, String summary) {
        Ledger l = new Ledger();
        l.id = nextId("L");
        l.username = u.username;
        l.wallet = wallet;
        l.credit = round(credit);
        l.debit = round(debit);
        l.kind = kind;
        l.summary = summary;
        l.at = now();
        if (wallet.equals("dmr")) {
            u.dmrBalance = round(u.dmrBalance + credit - debit);
            l.balance = u.dmrBalance;
        } else {
            u.balance = round(u.balance + credit - debit);
            l.balance = u.balance;
        }
        ledger.add(l);
        return l;
    }

    /** "dmr" when the request asks for it and DMR balances are kept apart, else "main". */
    String wallet(String requested) {
        return requested.equalsIgnoreCase("dmr") && "true".equals(settings.get("separatedmrbalance")) ? "dmr" : "main";
    }

    double balanceOf(User u, String wallet) {
        return wallet.equals("dmr") ? u.dmrBalance : u.balance;
    }

    void notify(String username, String message) {
        Notification n = new Notification();
        n.id = nextId("N");
        n.username = username;
        n.message = message;
        n.at = now();
        notifications.add(n);
    }

    /** A new one-time password "sent" to the mobile (outbox and stdout). */
    String otp(String mobile, String purpose) {
        String fixed = settings.get("fixedotp");
        String code = fixed != null && !fixed.isEmpty() ? fixed : String.format("%06d", random.nextInt(1000000));
        lastOtp = code;
        sms(mobile, code + " is your OTP for " + purpose + ".");
        return code;
    }

    void sms(String to, String text) {
        String line = to + ": " + text;
        outbox.add(line);
        System.out.println("[backend sms] " + line);
    }

    String newPassword() {
        return "pw" + String.format("%06d", random.nextInt(1000000));
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Commission percent a user earns on an operator: the operator's rate plus the package's extra. */
    double rate(User u, Operator o) {
        Map<String, String> pack = row("package", "id", u.packageId);
        double extra = pack == null || pack.get("extra") == null ? 0 : Double.parseDouble(pack.get("extra"));
        return o.commission + extra;
    }

    List<Map<String, String>> table(String kind) {
        List<Map<String, String>> rows = tables.get(kind);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            tables.put(kind, rows);
        }
        return rows;
    }

    Map<String, String> row(String kind, String key, String value) {
        for (Map<String, String> row : table(kind)) if (value.equals(row.get(key))) return row;
        return null;
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() {
        InputStream in = Backend.class.getResourceAsStream("/backend/seed.txt");
        try {
            if (in == null) {
                String path = System.getProperty("backend.seed", "stubs/backend/backend/seed.txt");
                in = new FileInputStream(new File(path));
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                String[] parts = line.split("\t");
                Map<String, String> f = new LinkedHashMap<String, String>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                try {
                    seed(parts[0].trim(), f);
                } catch (RuntimeException e) {
                    throw new IllegalStateException("seed.txt line " + number + ": " + e.getMessage(), e);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.txt", e);
        }
        // Opening-balance lines, so statements and day books start from the seeded balances.
        for (User u : users.values()) {
            for (String wallet : new String[]{"main", "dmr"}) {
                Ledger l = new Ledger();
                l.id = nextId("L");
                l.username = u.username;
                l.wallet = wallet;
                l.kind = "OPEN";
                l.summary = "Opening balance";
                l.balance = balanceOf(u, wallet);
                l.credit = l.balance;
                l.at = now().minusDays(30);
                ledger.add(0, l);
            }
        }
    }

    private static String get(Map<String, String> f, String key, String fallback) {
        String v = f.get(key);
        return v == null ? fallback : v;
    }

    private static double num(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static LocalDateTime when(Map<String, String> f) {
        LocalDateTime at = now();
        if (f.containsKey("daysago")) at = at.minusDays(Long.parseLong(f.get("daysago")));
        if (f.containsKey("hoursago")) at = at.minusHours(Long.parseLong(f.get("hoursago")));
        return at;
    }

    private void seed(String kind, Map<String, String> f) {
        if (kind.equals("setting")) {
            settings.putAll(f);
        } else if (kind.equals("user")) {
            User u = new User();
            u.id = get(f, "id", "");
            u.username = f.get("username");
            u.password = get(f, "password", "");
            u.role = get(f, "role", "Vendor");
            u.parent = get(f, "parent", "");
            u.firstName = get(f, "first", "");
            u.lastName = get(f, "last", "");
            u.mobile = get(f, "mobile", u.username);
            u.email = get(f, "email", "");
            u.dob = get(f, "dob", "");
            u.address = get(f, "address", "");
            u.balance = num(f, "balance");
            u.dmrBalance = num(f, "dmrbalance");
            u.saleTarget = num(f, "saletarget");
            u.kycStatus = get(f, "kyc", "REQUIRED");
            u.kycRemark = get(f, "kycremark", "");
            u.aadhaar = get(f, "aadhaar", "");
            u.pan = get(f, "pan", "");
            u.gstin = get(f, "gstin", "");
            u.packageId = get(f, "package", "");
            u.utiUser = get(f, "utiuser", "");
            u.utiPass = get(f, "utipass", "");
            u.otpLogin = "true".equals(f.get("otplogin"));
            u.credit = !"false".equals(f.get("credit"));
            users.put(u.username, u);
        } else if (kind.equals("operator")) {
            Operator o = new Operator();
            o.code = f.get("code");
            o.name = get(f, "name", o.code);
            o.smsCode = get(f, "sms", o.code);
            o.type = get(f, "type", "Prepaid");
            o.mnLabel = get(f, "mnlabel", "Number");
            o.enabled = !"false".equals(f.get("enabled"));
            o.outcome = get(f, "outcome", "SUCCESS");
            o.commission = num(f, "commission");
            o.minAmount = num(f, "min");
            o.maxAmount = num(f, "max");
            o.showField1 = get(f, "showfield1", "false");
            o.field1Label = get(f, "field1label", "");
            o.field1Type = get(f, "field1type", "");
            o.field1Content = options(get(f, "field1content", ""));
            o.showField2 = get(f, "showfield2", "false");
            o.field2Label = get(f, "field2label", "");
            o.field2Type = get(f, "field2type", "");
            o.field2Content = options(get(f, "field2content", ""));
            operators.put(o.code, o);
        } else if (kind.equals("bill")) {
            Bill b = new Bill();
            b.opCode = f.get("op");
            b.number = f.get("number");
            b.customerName = get(f, "customername", "");
            b.billNumber = get(f, "billnumber", "");
            b.billDate = get(f, "billdate", "");
            b.dueDate = get(f, "duedate", "");
            b.period = get(f, "period", "");
            b.amount = num(f, "amount");
            b.partPay = "true".equals(f.get("partpay"));
            bills.add(b);
        } else if (kind.equals("txn")) {
            User u = users.get(f.get("username"));
            // kind=DMR: a money transfer from the DMR wallet, to the account/ifsc/bank given.
            boolean dmr = get(f, "kind", "").equals("DMR");
            Operator o = dmr ? new Operator() : operators.get(f.get("op"));
            Txn t = new Txn();
            t.id = nextId("T");
            t.reqId = nextId("R");
            t.username = u.username;
            t.opCode = o.code;
            t.opName = dmr ? "IMPS" : o.name;
            t.opType = dmr ? "DMR" : o.type;
            if (dmr) {
                t.kind = "DMR";
                t.wallet = "dmr";
                t.senderMobile = get(f, "number", "");
                t.beneficiaryName = get(f, "beneficiary", "");
                t.account = get(f, "account", "");
                t.ifsc = get(f, "ifsc", "");
                t.bank = get(f, "bank", "");
            }
            t.number = f.get("number");
            t.amount = num(f, "amount");
            t.status = get(f, "status", "SUCCESS");
            t.commission = t.status.equals("FAILED") ? 0 : round(t.amount * rate(u, o) / 100);
            t.deduction = t.status.equals("FAILED") ? 0 : round(t.amount - t.commission);
            t.balance = dmr ? u.dmrBalance : u.balance;
            t.opTxnId = t.status.equals("SUCCESS") ? "OP" + t.id : "";
            t.remark = get(f, "remark", t.status.equals("SUCCESS") ? "Recharge successful" : t.status);
            t.at = when(f);
            txns.add(t);
        } else if (kind.equals("credit")) {
            Credit c = new Credit();
            c.id = f.get("id");
            c.from = f.get("from");
            c.to = f.get("to");
            c.given = num(f, "given");
            c.received = num(f, "received");
            c.denoms = Money.denoms(f.get("denoms"));
            c.at = when(f);
            credits.add(c);
        } else if (kind.equals("collection")) {
            for (Credit c : credits) {
                if (c.id.equals(f.get("credit"))) {
                    Collection col = new Collection();
                    col.amount = num(f, "amount");
                    col.by = c.from;
                    col.at = when(f);
                    c.collections.add(col);
                    c.received = round(c.received + col.amount);
                }
            }
        } else if (kind.equals("payreq")) {
            PayRequest p = new PayRequest();
            p.id = nextId("PR");
            p.username = f.get("username");
            p.amount = num(f, "amount");
            p.modeId = get(f, "mode", "");
            p.bankId = get(f, "bank", "");
            p.type = get(f, "type", "main");
            p.info = get(f, "info", "");
            p.status = get(f, "status", "PENDING");
            p.at = when(f);
            payRequests.add(p);
        } else if (kind.equals("notification")) {
            Notification n = new Notification();
            n.id = nextId("N");
            n.username = get(f, "username", "*");
            n.message = get(f, "message", "");
            n.at = when(f);
            notifications.add(n);
        } else if (kind.equals("sender")) {
            Sender s = new Sender();
            s.id = nextId("S");
            s.mobile = f.get("mobile");
            s.name = get(f, "name", "");
            s.surname = get(f, "surname", "");
            s.pincode = get(f, "pincode", "");
            s.city = get(f, "city", "");
            s.state = get(f, "state", "");
            s.address = get(f, "address", "");
            s.verified = "true".equals(f.get("verified"));
            s.kycStatus = get(f, "kyc", "0");
            s.limit = f.containsKey("limit") ? num(f, "limit") : Double.parseDouble(settings.get("senderlimit"));
            s.consumed = num(f, "consumed");
            senders.put(s.mobile, s);
        } else if (kind.equals("beneficiary")) {
            Beneficiary b = new Beneficiary();
            b.id = nextId("B");
            b.name = get(f, "name", "");
            b.mobile = get(f, "mobile", "");
            b.account = get(f, "account", "");
            b.ifsc = get(f, "ifsc", "");
            b.bank = get(f, "bank", "");
            b.status = get(f, "status", "1");
            senders.get(f.get("sender")).beneficiaries.add(b);
        } else {
            Map<String, String> row = new LinkedHashMap<String, String>(f);
            if (f.containsKey("daysago") || f.containsKey("hoursago")) {
                row.remove("daysago");
                row.remove("hoursago");
                row.put("timestamp", ts(when(f)));
            }
            table(kind).add(row);
        }
    }

    /** "Name:value|Name:value" in the seed → the JSON array text the operator list carries. */
    private static String options(String text) {
        if (text.isEmpty()) return "";
        List<Object> list = Json.list();
        for (String item : text.split("\\|")) {
            int colon = item.indexOf(':');
            list.add(Json.obj("name", colon < 0 ? item : item.substring(0, colon), "value", colon < 0 ? item : item.substring(colon + 1)));
        }
        return Json.write(list);
    }
}
