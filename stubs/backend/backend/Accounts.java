/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: login and OTP login, start settings, forgot/change password, registration, profile and
 * KYC, notifications, feedback, user lists, user creation and packages.
 */
package backend;

import backend.Backend.Req;
import backend.Model.Notification;
import backend.Model.Txn;
import backend.Model.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Backend.money;
import static backend.Backend.param;
import static backend.Backend.status;
import static backend.Backend.ts;

final class Accounts {

    private final Backend b;

    static final String USERID = param("PARAM_USERID");
    static final String USERNAME = param("PARAM_USERNAME");

    /** Service flags and fixed values that the login reply takes from the company settings. */
    private static final String[] FROM_SETTINGS = {"showad", "addunitid", "enablemobile", "enabledth",
            "enabledatacard", "enablepostpaid", "enableelectricity", "enablegas", "enableinsurance",
            "enablemoneytransferimps", "enabledthconnection", "enablebusbooking", "enablelandline",
            "enablewaterbill", "enablepancardapplication", "enablejiophonebooking", "showbackground",
            "backgroundimagepath", "enableclareimps", "separatedmrbalance", "iconpath",
            "showcustomermobileinelectricity", "enablemembers", "validateaadharandpan", "enabletranservedmr",
            "enableekoimps", "enableinstantpaydmr", "pancardbookingopcode", "pancardbookingamount",
            "jiophonebookingopcode", "jiophonebookingamount", "enablekyc"};

    /** Roles from the top down; a user creates and lists roles below its own. */
    static final String[] ROLES = {"SDealer", "MDealer", "Dealer", "Vendor"};

    Accounts(Backend b) {
        this.b = b;
        b.on("USER_OTP", this::login);
        b.on("USER_LOGINS", this::otpLogin);
        b.on("USER_CHANGE_SETTING", r -> settings());
        b.on("USER_FORGOT_PASS", this::forgot);
        b.on("USER_REGISTER", this::register);
        b.on("USER_CHANGES", this::changePassword);
        b.on("USER_UPDATEKYC", this::kyc);
        b.on("USER_UPDATE_PRO", this::updateProfile);
        b.on("USER_NOTI", this::notifications);
        b.on("USER_CLEAR_N", this::clearNotifications);
        b.on("USER_FEEDBACK", r -> record(r, "feedback"));
        b.on("USER_CALLME", r -> record(r, "callme"));
        b.on("USER_PERSON", r -> users(r, "children"));
        b.on("USER_SEARCH", r -> users(r, "search"));
        b.on("USER_DOWNLINE", r -> users(r, "downline"));
        b.on("USER_CREATE", this::createUser);
        b.on("USER_PACKAGE", this::packages);
    }

    static boolean distributor(User u) {
        return u.role.equals("SDealer") || u.role.equals("MDealer") || u.role.equals("Dealer");
    }

    /** Roles this user may create: every role below its own (an API Member creates none). */
    static List<String> creatable(User u) {
        List<String> list = new ArrayList<String>();
        boolean below = false;
        for (String role : ROLES) {
            if (below) list.add(role);
            if (role.equals(u.role)) below = true;
        }
        return list;
    }

    private static String tf(boolean b) {
        return b ? "true" : "false";
    }

    // ------------------------------------------------------------------ login

    private Object login(Req r) {
        String username = r.f(USERID, USERNAME, param("PARAM_MOBILE"));
        String password = r.f(param("PARAM_PASSWORD"));
        User u = b.users.get(username);
        if (username.isEmpty() || u == null) return status("FAILED", "User " + username + " is not registered");
        if (!password.equals(u.password)) return status("FAILED", "Invalid username or password");
        String device = r.f(param("PARAM_IP_ADDRESS"));
        if (u.otpLogin && !u.trustedDevices.contains(device)) {
            u.pendingOtp = b.otp(u.mobile, "login");
            u.pendingDevice = device;
            return profile(u, "LOGINOTP", "OTP sent to your registered mobile number " + mask(u.mobile), "true");
        }
        return signIn(u, "Login successful");
    }

    private Object otpLogin(Req r) {
        String username = r.f(USERID, USERNAME, param("PARAM_MOBILE"));
        String otp = r.f(param("PARAM_OTP"), param("PARAM_IPAY_OTP"));
        User u = b.users.get(username);
        if (username.isEmpty() && !otp.isEmpty()) {
            for (User x : b.users.values()) if (otp.equals(x.pendingOtp)) u = x;
        }
        if (u == null) return status("FAILED", "User is not registered");
        if (u.pendingOtp.isEmpty()) return status("FAILED", "No OTP was requested, please login again");
        if (!otp.equals(u.pendingOtp)) return status("FAILED", "Invalid OTP");
        u.pendingOtp = "";
        u.trustedDevices.add(u.pendingDevice);
        return signIn(u, "OTP verified, login successful");
    }

    private Map<String, Object> signIn(User u, String message) {
        if (u.token.isEmpty()) u.token = b.newToken();
        Map<String, Object> reply = profile(u, "SUCCESS", message, "false");
        u.lastLogin = Backend.now();
        u.lastActivity = u.lastLogin;
        return reply;
    }

    private static String mask(String mobile) {
        return mobile.length() > 4 ? "XXXXXX" + mobile.substring(mobile.length() - 4) : mobile;
    }

    /** Everything LoginManager reads, computed from the user, the settings and the transactions. */
    Map<String, Object> profile(User u, String code, String message, String otpStatus) {
        Map<String, Object> p = Json.obj("statuscode", code, "status", message);
        p.put("balance", money(u.balance));
        p.put("dmrbalance", money(u.dmrBalance));
        p.put("lastlogin", ts(u.lastLogin == null ? Backend.now() : u.lastLogin));
        p.put("lastactivity", ts(u.lastActivity == null ? Backend.now() : u.lastActivity));
        p.put("email", u.email);
        for (String key : FROM_SETTINGS) p.put(key, Backend.nz(b.settings.get(key), "false"));
        p.put("firstname", u.firstName);
        p.put("lastname", u.lastName);
        p.put("dob", u.dob);
        p.put("role", u.role);
        boolean dist = distributor(u);
        p.put("allowaddbalance", tf(dist));
        p.put("allowreversebalance", tf(dist));
        p.put("allowrequestpayment", tf(!u.parent.isEmpty()));
        p.put("allowupdatepaymentrequests", tf(dist));
        p.put("otpstatus", otpStatus);
        if (code.equals("SUCCESS")) p.put("apiToken", u.token);
        p.put("aadhaarnumber", u.aadhaar);
        p.put("pancard", u.pan);
        p.put("gstin", u.gstin);
        boolean approved = u.kycStatus.equals("APPROVED");
        p.put("isaadharverified", tf(approved && !u.aadhaar.isEmpty()));
        p.put("ispancardverified", tf(approved && !u.pan.isEmpty()));
        p.put("isgstinverified", tf(approved && !u.gstin.isEmpty()));
        p.put("aadhaarfilepath", u.kycFront);
        p.put("pancardfilepath", "");
        int success = 0, failed = 0, pending = 0, refund = 0;
        double sales = 0;
        Txn last = null;
        for (Txn t : b.txns) {
            if (!t.username.equals(u.username) || !t.kind.equals("RECHARGE")) continue;
            boolean today = t.at.toLocalDate().equals(Backend.now().toLocalDate());
            if (today && t.status.equals("SUCCESS")) success++;
            if (today && t.status.equals("FAILED")) failed++;
            if (today && t.status.equals("PENDING")) pending++;
            if (today && t.status.equals("REFUND")) refund++;
            if (t.status.equals("SUCCESS") && t.at.getMonth() == Backend.now().getMonth()
                    && t.at.getYear() == Backend.now().getYear()) sales += t.amount;
            if (last == null || !t.at.isBefore(last.at)) last = t;
        }
        p.put("totalsuccess", String.valueOf(success));
        p.put("totalfailed", String.valueOf(failed));
        p.put("totalpending", String.valueOf(pending));
        p.put("totalrefund", String.valueOf(refund));
        p.put("downlinemasterdistpackage", "");
        p.put("downlinedistributorpackage", "");
        p.put("downlineretailerpackage", "");
        List<String> roles = creatable(u);
        p.put("allowcreatevendor", tf(roles.contains("Vendor")));
        p.put("allowcreatedealer", tf(roles.contains("Dealer")));
        p.put("allowcreatemdealer", tf(roles.contains("MDealer")));
        p.put("allowcreatesdealer", tf(roles.contains("SDealer")));
        p.put("saletarget", money(u.saleTarget));
        p.put("totalsales", money(sales));
        p.put("remainingtarget", money(Math.max(0, u.saleTarget - sales)));
        p.put("enablecredit", tf(dist && u.credit));
        p.put("utiusername", u.utiUser);
        p.put("utipassword", u.utiPass);
        p.put("kycstatus", u.kycStatus);
        p.put("kycremark", u.kycRemark);
        p.put("kyc", u.kycFront.isEmpty() ? null : Json.obj("aadhaarnumber", u.kycAadhaar, "pancard", u.kycPan,
                "aadhaarfilepathfront", u.kycFront, "aadhaarfilepathback", u.kycBack, "pancardfilepath", "",
                "profilepicturepath", u.kycProfile, "shoppicturepath", u.kycShop));
        List<Object> notices = Json.list();
        for (Map<String, String> n : b.table("notice")) {
            String role = Backend.nz(n.get("role"), "*");
            if (role.equals("*") || role.equals(u.role)) notices.add(Json.obj("message", n.get("message"), "type", n.get("type")));
        }
        p.put("notices", notices);
        p.put("lastrecharge", last == null ? null : Json.obj("providername", last.opName, "mn", last.number,
                "amt", money(last.amount), "timestamp", ts(last.at), "status", last.status));
        return p;
    }

    // ------------------------------------------------------------------ settings, passwords, registration

    /** Company details and DMR settings (SettingsRequest); needs no login. */
    private Object settings() {
        Map<String, String> s = b.settings;
        Map<String, Object> reply = Json.obj("websitename", s.get("websitename"), "supportcontact", s.get("supportcontact"),
                "supportemail", s.get("supportemail"), "supportaddress", s.get("supportaddress"),
                "supporthrs", s.get("supporthrs"), "showbackground", s.get("showbackground"),
                "backgroundimagepath", s.get("backgroundimagepath"), "isusernamemobilenumber", s.get("isusernamemobilenumber"),
                "checkgst", s.get("checkgst"), "forcegst", s.get("forcegst"), "gstfieldsreadonly", s.get("gstfieldsreadonly"),
                "allowgstskip", s.get("allowgstskip"));
        for (String dmr : new String[]{"spaisadmr", "ekodmr", "rbldmr", "ipaydmr"}) {
            if (!s.containsKey(dmr + ".name")) {
                reply.put(dmr, null);
            } else {
                reply.put(dmr, Json.obj("name", s.get(dmr + ".name"), "minamt", s.get(dmr + ".minamt"),
                        "maxamt", s.get(dmr + ".maxamt"), "displaymessage", s.get(dmr + ".displaymessage"),
                        "validationmessage", s.get(dmr + ".validationmessage")));
            }
        }
        return reply;
    }

    private Object forgot(Req r) {
        String username = r.f(USERID, USERNAME, param("PARAM_MOBILE"));
        User u = b.users.get(username);
        if (u == null) return status("FAILED", "No account found for " + (username.isEmpty() ? "this username" : username));
        b.sms(u.mobile, "Your password for " + u.username + " is " + u.password);
        return status("SUCCESS", "Your password has been sent to your registered mobile number " + mask(u.mobile));
    }

    private Object register(Req r) {
        String mobile = r.f(param("PARAM_MOBILE"), param("PARAM_MOBILE_NUMBER"));
        String username = r.f(USERNAME, USERID);
        if (username.isEmpty()) username = mobile;
        String name = r.f(param("PARAM_FNAME"), param("PARAM_NAME"));
        String email = r.f(param("PARAM_EMAILID"));
        if (name.isEmpty()) return status("FAILED", "Please enter your name");
        if (!Backend.digits(mobile, 10)) return status("FAILED", "Please enter a valid 10-digit mobile number");
        if (!Backend.digits(username, 10)) return status("FAILED", "Username must be your 10-digit mobile number");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("FAILED", "Please enter a valid e-mail address");
        if (b.users.containsKey(username)) return status("FAILED", "Username " + username + " is already registered");
        User u = new User();
        u.id = nextUserId();
        u.username = username;
        u.mobile = mobile;
        setName(u, name);
        u.email = email;
        u.dob = r.f(param("PARAM_DOB"));
        u.address = r.f(param("PARAM_ADDRESSADD"));
        u.role = "Vendor";
        u.parent = Backend.nz(b.settings.get("registerparent"), "");
        u.password = r.f(param("PARAM_PASSWORD"));
        if (u.password.isEmpty()) u.password = b.newPassword();
        b.users.put(u.username, u);
        b.sms(u.mobile, "Welcome " + u.name() + ". Username " + u.username + ", password " + u.password);
        if (!u.parent.isEmpty()) b.notify(u.parent, "New retailer registered: " + u.name() + " (" + u.username + ")");
        return status("SUCCESS", "Registration successful. Login details have been sent to " + mask(mobile));
    }

    private Object changePassword(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String old = r.f(param("PARAM_OLDPASSWORD"));
        String fresh = r.f(param("PARAM_NEWPASSWORD"));
        if (!old.equals(u.password)) return status("FAILED", "Old password is incorrect");
        if (fresh.length() < 5) return status("FAILED", "New password must have at least 5 characters");
        if (fresh.equals(old)) return status("FAILED", "New password must differ from the old one");
        u.password = fresh;
        u.token = "";
        return status("SUCCESS", "Password changed successfully, please login again");
    }

    // ------------------------------------------------------------------ profile and KYC

    private Object kyc(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        if (u.kycStatus.equals("APPROVED")) return status("FAILED", "Your KYC is already approved");
        if (u.kycStatus.equals("SCREENING")) return status("FAILED", "Your KYC is already submitted and pending approval");
        String aadhaar = r.f(param("PARAM_AADHAAR_NUMBER")).replace(" ", "");
        String pan = r.f(param("PARAM_PANCARD_NO")).toUpperCase();
        if (!Backend.digits(aadhaar, 12)) return status("FAILED", "Please enter a valid 12-digit Aadhaar number");
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) return status("FAILED", "Please enter a valid PAN number");
        String[][] images = {{"PARAM_AADHAAR_FRONT", "aadhaar_front"}, {"PARAM_AADHAAR_BACK", "aadhaar_back"},
                {"PARAM_PROFILE", "profile"}, {"PARAM_SHOP", "shop"}};
        String[] paths = new String[images.length];
        byte[][] data = new byte[images.length][];
        for (int i = 0; i < images.length; i++) {
            data[i] = image(r.f(param(images[i][0])));
            if (data[i] == null) return status("FAILED", "Please attach the " + images[i][1].replace('_', ' ') + " image");
            paths[i] = "kyc/" + u.username + "/" + images[i][1] + ".jpg";
        }
        for (int i = 0; i < images.length; i++) b.uploads.put(paths[i], data[i]);
        u.kycAadhaar = aadhaar;
        u.kycPan = pan;
        u.kycFront = paths[0];
        u.kycBack = paths[1];
        u.kycProfile = paths[2];
        u.kycShop = paths[3];
        u.kycStatus = "SCREENING";
        u.kycRemark = "Documents received, pending for approval";
        return status("SUCCESS", "KYC documents uploaded successfully. They will be verified shortly");
    }

    /** Base64 image bytes, or null when missing or not Base64. */
    static byte[] image(String base64) {
        if (base64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Object updateProfile(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String email = r.f(param("PARAM_EMAILID"));
        String pan = r.f(param("PARAM_PANCARD_NO")).toUpperCase();
        String aadhaar = r.f(param("PARAM_AADHAAR_NUMBER")).replace(" ", "");
        String gstin = r.f(param("PARAM_GSTIN")).toUpperCase();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("FAILED", "Please enter a valid e-mail address");
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) return status("FAILED", "Please enter a valid PAN number");
        if (!aadhaar.isEmpty() && !Backend.digits(aadhaar, 12)) return status("FAILED", "Please enter a valid 12-digit Aadhaar number");
        if (!gstin.isEmpty() && gstin.length() != 15) return status("FAILED", "Please enter a valid 15-character GSTIN");
        if (!r.f(param("PARAM_FNAME"), param("PARAM_NAME")).isEmpty()) u.firstName = r.f(param("PARAM_FNAME"), param("PARAM_NAME"));
        if (!r.f(param("PARAM_LNAME")).isEmpty()) u.lastName = r.f(param("PARAM_LNAME"));
        if (!r.f(param("PARAM_DOB")).isEmpty()) u.dob = r.f(param("PARAM_DOB"));
        if (!r.f(param("PARAM_ADDRESSADD")).isEmpty()) u.address = r.f(param("PARAM_ADDRESSADD"));
        if (!email.isEmpty()) u.email = email;
        if (!pan.isEmpty()) u.pan = pan;
        if (!aadhaar.isEmpty()) u.aadhaar = aadhaar;
        if (!gstin.isEmpty()) u.gstin = gstin;
        byte[] panCopy = image(r.f(param("PARAM_PANCOPY")));
        if (panCopy != null) b.uploads.put("profile/" + u.username + "/pan.jpg", panCopy);
        byte[] aadhaarCopy = image(r.f(param("PARAM_AADHAARCOPY")));
        if (aadhaarCopy != null) b.uploads.put("profile/" + u.username + "/aadhaar.jpg", aadhaarCopy);
        return status("SUCCESS", "Profile updated successfully");
    }

    // ------------------------------------------------------------------ notifications, feedback

    private Object notifications(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        List<Notification> mine = new ArrayList<Notification>();
        for (Notification n : b.notifications) {
            if ((n.username.equals("*") || n.username.equals(u.username)) && !n.clearedBy.contains(u.username)) mine.add(n);
        }
        Collections.reverse(mine);
        for (Notification n : mine) list.add(Json.obj("id", n.id, "message", n.message, "timestamp", ts(n.at)));
        return list;
    }

    private Object clearNotifications(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String id = r.f(param("PARAM_ID"));
        int cleared = 0;
        for (Notification n : b.notifications) {
            boolean mine = n.username.equals("*") || n.username.equals(u.username);
            if (mine && !n.clearedBy.contains(u.username) && (id.isEmpty() || id.equals(n.id))) {
                n.clearedBy.add(u.username);
                cleared++;
            }
        }
        if (!id.isEmpty() && cleared == 0) return status("FAILED", "Notification " + id + " not found");
        return status("SUCCESS", cleared + (cleared == 1 ? " notification cleared" : " notifications cleared"));
    }

    private Object record(Req r, String what) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String title = r.f(param("PARAM_TITLE"));
        String message = r.f(param("PARAM_MESSAGE"));
        Map<String, String> row = new java.util.LinkedHashMap<String, String>();
        row.put("kind", what);
        row.put("username", u.username);
        row.put("timestamp", ts(Backend.now()));
        if (what.equals("feedback")) {
            if (message.isEmpty()) return status("FAILED", "Please write your feedback");
            row.put("title", title);
            row.put("message", message);
            b.feedback.add(row);
            return status("SUCCESS", "Thank you for your feedback");
        }
        String mobile = r.f(param("PARAM_MOBILE"), param("PARAM_MOBILE_NUMBER"));
        if (mobile.isEmpty()) mobile = u.mobile;
        if (!Backend.digits(mobile, 10)) return status("FAILED", "Please enter a valid 10-digit mobile number");
        row.put("mobile", mobile);
        row.put("message", message);
        b.feedback.add(row);
        return status("SUCCESS", "Our team will call you back on " + mobile + " shortly");
    }

    // ------------------------------------------------------------------ users and packages

    static Map<String, Object> userRow(User u) {
        return Json.obj("username", u.username, "name", u.name(), "balance", money(u.balance),
                "dmrbalance", money(u.dmrBalance), "userid", u.id, "role", u.role, "mobile", u.mobile, "parent", u.parent);
    }

    /** children: direct downline; downline and search: everyone below, optionally by role and text. */
    private Object users(Req r, String scope) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        String role = r.f(param("PARAM_ROLE"));
        String text = r.f(param("PARAM_INPUT")).toLowerCase();
        List<User> pool = scope.equals("children") ? b.children(u.username) : b.subtree(u.username);
        for (User x : pool) {
            if (!role.isEmpty() && !role.equals(x.role)) continue;
            if (!text.isEmpty() && !x.username.contains(text) && !x.name().toLowerCase().contains(text)) continue;
            list.add(userRow(x));
        }
        return list;
    }

    private Object createUser(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String role = r.f(param("PARAM_ROLE"));
        String packageId = r.f(param("PARAM_PACKAGEID"));
        String username = r.f(USERNAME, USERID);
        String name = r.f(param("PARAM_FNAME"), param("PARAM_NAME"));
        String mobile = r.f(param("PARAM_MOBILE"), param("PARAM_MOBILE_NUMBER"));
        String email = r.f(param("PARAM_EMAILID"));
        String address = r.f(param("PARAM_ADDRESSADD"));
        if (!creatable(u).contains(role)) return status("FAILED", "You cannot create a user with role " + (role.isEmpty() ? "(none)" : role));
        Map<String, String> pack = b.row("package", "id", packageId);
        if (pack == null || !role.equals(pack.get("role"))) return status("FAILED", "Please select a valid package for " + role);
        if (!Backend.digits(username, 10)) return status("FAILED", "Username must be a 10-digit mobile number");
        if (b.users.containsKey(username)) return status("FAILED", "Username " + username + " already exists");
        if (name.isEmpty()) return status("FAILED", "Please enter the name");
        if (!Backend.digits(mobile, 10)) return status("FAILED", "Please enter a valid 10-digit mobile number");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("FAILED", "Please enter a valid e-mail address");
        User x = new User();
        x.id = nextUserId();
        x.username = username;
        x.mobile = mobile;
        setName(x, name);
        x.email = email;
        x.address = address;
        x.role = role;
        x.parent = u.username;
        x.packageId = packageId;
        x.password = b.newPassword();
        b.users.put(x.username, x);
        b.sms(x.mobile, "Your account " + x.username + " has been created. Password " + x.password);
        return status("SUCCESS", "User " + username + " created successfully. Login details sent to " + mask(mobile));
    }

    /** A whole name: the first word is the first name, the rest the last name. */
    private static void setName(User u, String name) {
        int space = name.indexOf(' ');
        u.firstName = space < 0 ? name : name.substring(0, space);
        u.lastName = space < 0 ? "" : name.substring(space + 1).trim();
    }

    private String nextUserId() {
        int id = 101;
        while (b.user(String.valueOf(id)) != null) id++;
        return String.valueOf(id);
    }

    private Object packages(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        String role = r.f(param("PARAM_ROLE"));
        List<String> roles = creatable(u);
        for (Map<String, String> p : b.table("package")) {
            if (!roles.contains(p.get("role"))) continue;
            if (!role.isEmpty() && !role.equals(p.get("role"))) continue;
            list.add(Json.obj("id", p.get("id"), "name", p.get("name"), "role", p.get("role")));
        }
        return list;
    }
}
