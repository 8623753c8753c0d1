/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: operators, offers, banners, recharge and bill payment, bill fetch, set-top boxes and
 * plans (including the plan/R-offer lookups the MPLAN_URL config points at), Jio phone OTP,
 * winners, transaction histories, complaints, commission, and the UTI sign-in and Jio terms pages.
 */
package backend;

import backend.Backend.Req;
import backend.Model.Bill;
import backend.Model.Operator;
import backend.Model.Txn;
import backend.Model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.money;
import static backend.Backend.param;
import static backend.Backend.round;
import static backend.Backend.status;
import static backend.Backend.ts;

final class Services {

    private final Backend b;

    static final String NUMBER = param("PARAM_MOBILE_NUMBER");
    static final String MOBILE = param("PARAM_MOBILE");
    static final String CODE = param("PARAM_CODE");
    static final String AMOUNT = param("PARAM_AMOUNT");

    /** Service types whose number is a 10-digit mobile number. */
    private static final List<String> MOBILE_TYPES = Arrays.asList("Prepaid", "Postpaid", "Data Card", "R-Offer", "JioPhone");

    Services(Backend b) {
        this.b = b;
        b.on("USER_OPERATORS", r -> operators());
        b.on("USER_GET_OP", r -> operators());
        b.on("USER_OFFERS", this::offers);
        b.on("USER_GETSLIDER", r -> banners());
        b.on("USER_LASTTEN", r -> history(r, "lastten"));
        b.on("USER_RECHARGE_HISTORY", r -> history(r, "RECHARGE"));
        b.on("USER_DMR_HISTORY", r -> history(r, "DMR"));
        b.on("USER_TRAN_SEARCH", r -> history(r, "search"));
        b.on("USER_DOWNLINE_TRAN", this::downlineHistory);
        b.on("USER_CALL", this::recharge);
        b.on("USER_COMPLAINTS", this::complaint);
        b.on("USER_COMM", this::commission);
        b.on("USER_SETTOPBOX", this::boxes);
        b.on("USER_DTH_PACKAGE", this::boxes);
        b.on("USER_PLANS", r -> plans(r, false));
        b.on("USER_JIOPHONE_REQ_OTP", this::jioOtp);
        b.on("USER_JIOPHONEVALIDATE_OTP", this::jioValidate);
        b.on("USER_WINNER", this::winners);
        b.routes.put("#billfetch", this::billFetch);
        b.routes.put("mplan/roffer", this::roffer);
        b.routes.put("mplan/plans", r -> plans(r, true));
        b.routes.put("mplan/dthinfo", this::dthInfo);
        b.routes.put("mplan/dthplans", this::dthPlans);
        b.routes.put("mplan/dthchannels", this::dthChannels);
    }

    /** An integral amount as a JSON integer, else as a decimal (the app reads "amt" as a number). */
    static Object num(double v) {
        double r = round(v);
        return r == Math.rint(r) ? (Object) Long.valueOf((long) r) : (Object) Double.valueOf(r);
    }

    // ------------------------------------------------------------------ catalogue

    private Object operators() {
        List<Object> list = Json.list();
        for (Operator o : b.operators.values()) {
            list.add(Json.obj("providercode", o.code, "providername", o.name, "providersmscode", o.smsCode,
                    "isenabled", o.enabled ? "true" : "false", "providertype", o.type, "mnlabel", o.mnLabel,
                    "showfield1", o.showField1, "field1label", o.field1Label, "field1type", o.field1Type,
                    "field1content", o.field1Content, "showfield2", o.showField2, "field2label", o.field2Label,
                    "field2type", o.field2Type, "field2content", o.field2Content));
        }
        return list;
    }

    private Object offers(Req r) {
        User u = b.auth(r);
        if (u != null) {
            for (Map<String, String> o : b.table("offer")) {
                String role = Backend.nz(o.get("role"), "*");
                if ((role.equals("*") || role.equals(u.role)) && "true".equals(o.get("enableoffer"))) {
                    return Json.obj("enableoffer", "true", "title", o.get("title"), "content", o.get("content"));
                }
            }
        }
        return Json.obj("enableoffer", "false", "title", "", "content", "");
    }

    private Object banners() {
        List<Object> list = Json.list();
        for (Map<String, String> row : b.table("banner")) list.add(Json.obj("position", row.get("position"), "bannerurl", row.get("bannerurl")));
        return list;
    }

    private Object winners(Req r) {
        List<Object> list = Json.list();
        if (b.auth(r) == null) return list;
        for (Map<String, String> w : b.table("winner")) {
            list.add(Json.obj("user", w.get("user"), "awardedamount", w.get("awardedamount"), "description", w.get("description"),
                    "schemename", w.get("schemename"), "timestamp", Backend.nz(w.get("timestamp"), ""), "parent", w.get("parent")));
        }
        return list;
    }

    private Object commission(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        for (Operator o : b.operators.values()) {
            if (!o.enabled) continue;
            list.add(Json.obj("providercode", o.code, "providername", o.name, "providertype", o.type,
                    "commission", money(b.rate(u, o)), "commissiontype", "%", "surcharge", "0.00"));
        }
        return list;
    }

    // ------------------------------------------------------------------ recharge and bills

    /** Recharge or bill payment (RechargeRequest): one object, status SUCCESS, PENDING or FAILED. */
    private Object recharge(Req r) {
        User u = b.auth(r);
        String number = r.f(NUMBER, MOBILE);
        String code = r.f(CODE);
        String field1 = r.f(param("PARAM_FIELD1"));
        String field2 = r.f(param("PARAM_FIELD2"), param("PARAM_ADDRESSADD"));
        double amount = r.amount(AMOUNT);
        String reqId = r.f(param("PARAM_REQID"));
        if (reqId.isEmpty()) reqId = b.nextId("R");
        if (u == null) return rechargeReply(reqId, "FAILED", Backend.SESSION_EXPIRED, "0.00", number, field1, null);
        Operator o = b.operators.get(code);
        String error = null;
        if (o == null) error = "Please select a valid operator";
        else if (!o.enabled) error = o.name + " is temporarily unavailable";
        else if (number.isEmpty()) error = "Please enter the number";
        else if (MOBILE_TYPES.contains(o.type) && !Backend.digits(number, 10)) error = "Please enter a valid 10-digit mobile number";
        else if (Double.isNaN(amount) || amount <= 0) error = "Please enter a valid amount";
        else if (o.minAmount > 0 && amount < o.minAmount) error = "Minimum amount for " + o.name + " is ₹" + money(o.minAmount);
        else if (o.maxAmount > 0 && amount > o.maxAmount) error = "Maximum amount for " + o.name + " is ₹" + money(o.maxAmount);
        else if (o.type.equals("JioPhone") && !b.jioVerified.contains(number)) error = "Please verify the OTP sent to " + number + " first";
        else if (o.type.equals("DTH CONNECTION")) error = boxError(o, field1, amount);
        Txn t = new Txn();
        t.id = b.nextId("T");
        t.reqId = reqId;
        t.username = u.username;
        t.number = number;
        t.amount = Double.isNaN(amount) ? 0 : round(amount);
        t.field1 = field1;
        t.field2 = field2;
        t.at = Backend.now();
        if (o != null) {
            t.opCode = o.code;
            t.opName = o.name;
            t.opType = o.type;
        }
        if (error == null) {
            t.commission = round(t.amount * b.rate(u, o) / 100);
            t.deduction = round(t.amount - t.commission);
            if (u.balance < t.deduction) error = "Insufficient balance. Available ₹" + money(u.balance) + ", required ₹" + money(t.deduction);
        }
        if (error != null) {
            t.status = "FAILED";
            t.remark = error;
            t.commission = 0;
            t.deduction = 0;
        } else {
            b.post(u, "main", 0, t.deduction, "RECHARGE", o.name + " " + o.type + " " + number + " ₹" + money(t.amount));
            t.status = o.outcome;
            if (t.status.equals("SUCCESS")) {
                t.opTxnId = "OP" + t.id.substring(1) + number.substring(Math.max(0, number.length() - 4));
                t.remark = o.name + " " + o.type + " of ₹" + money(t.amount) + " for " + number + " is successful. Operator ref " + t.opTxnId;
            } else {
                t.remark = o.name + " " + o.type + " of ₹" + money(t.amount) + " for " + number + " is pending with the operator";
            }
            for (Bill bill : b.bills) {
                if (!bill.paid && bill.opCode.equals(o.code) && billOf(bill, number, field1) && (t.amount >= bill.amount || bill.partPay)) {
                    bill.amount = round(Math.max(0, bill.amount - t.amount));
                    bill.paid = bill.amount == 0;
                }
            }
            if (o.type.equals("JioPhone")) b.jioVerified.remove(number);
        }
        t.balance = u.balance;
        if (o != null && !number.isEmpty() && t.amount > 0) b.txns.add(t);
        return rechargeReply(reqId, t.status, t.remark, money(u.balance), number, field1, t);
    }

    /** A bill's number, typed whole or as STD code (field1) plus number as landline screens send it. */
    private static boolean billOf(Bill bill, String number, String field1) {
        return bill.number.equals(number) || bill.number.equals(field1 + number);
    }

    /** A new DTH connection must name one of the operator's set-top boxes (field1) at its price. */
    private String boxError(Operator o, String boxCode, double amount) {
        Map<String, String> box = b.row("box", "boxcode", boxCode);
        if (box == null || !box.get("op").equals(o.code)) return "Please select a set-top box";
        if (Math.abs(amount - Double.parseDouble(box.get("amount"))) > 0.001) return box.get("boxname") + " costs ₹" + box.get("amount");
        return null;
    }

    private static Map<String, Object> rechargeReply(String reqId, String status, String remark, String balance, String number, String field1, Txn t) {
        return Json.obj("reqid", reqId, "status", status, "remark", remark, "balance", balance, "mn", number,
                "field1", field1, "ec", status.equals("FAILED") ? "1" : "0", "tranid", t == null ? "" : t.id,
                "optranid", t == null ? "" : t.opTxnId, "amount", t == null ? "0.00" : money(t.amount),
                "deduction", t == null ? "0.00" : money(t.deduction));
    }

    /** Bill fetch (BillListHandler) for DOMAIN + BILL + any path: the unpaid bill of a number. */
    private Object billFetch(Req r) {
        String number = r.f(NUMBER, MOBILE, param("PARAM_INPUT"));
        String code = r.f(CODE);
        if (b.auth(r) == null) return noBill(Backend.SESSION_EXPIRED);
        Operator o = b.operators.get(code);
        if (o == null || !o.enabled) return noBill("Please select a valid operator");
        if (number.isEmpty()) return noBill("Please enter the consumer number");
        for (Bill bill : b.bills) {
            if (bill.opCode.equals(code) && billOf(bill, number, r.f(param("PARAM_FIELD1")))) {
                if (bill.paid) return noBill("No bill is due for " + number + " at " + o.name);
                List<Object> data = Json.list();
                data.add(Json.obj("dueDate", bill.dueDate, "billAmount", money(bill.amount), "statusMessage", "Bill fetched successfully",
                        "acceptPayment", "true", "acceptPartPay", bill.partPay ? "true" : "false", "maxBillAmount", money(bill.amount),
                        "customername", bill.customerName, "billnumber", bill.billNumber, "billdate", bill.billDate, "billperiod", bill.period));
                return Json.obj("success", "true", "data", data);
            }
        }
        return noBill("No bill found for " + number + " at " + o.name);
    }

    private static Object noBill(String message) {
        List<Object> data = Json.list();
        data.add(Json.obj("dueDate", "", "billAmount", "0.00", "statusMessage", message, "acceptPayment", "false",
                "acceptPartPay", "false", "maxBillAmount", "0.00", "customername", "", "billnumber", "", "billdate", "", "billperiod", ""));
        return Json.obj("success", "false", "data", data);
    }

    // ------------------------------------------------------------------ boxes and plans

    /** Set-top boxes of a new-connection operator (the DTHC plan list, reply code "PLAN"). */
    private Object boxes(Req r) {
        String code = r.f(CODE);
        List<Object> list = Json.list();
        for (Map<String, String> box : b.table("box")) {
            if (!box.get("op").equals(code)) continue;
            list.add(Json.obj("boxcode", box.get("boxcode"), "boxname", box.get("boxname"), "boxdesc", box.get("boxdesc"),
                    "packdesc", box.get("packdesc"), "amount", box.get("amount")));
        }
        return list;
    }

    private String operatorParam(Req r) {
        String op = r.f("operator", "op", "MPLAN_OP", CODE);
        for (Operator o : b.operators.values()) if (o.name.equalsIgnoreCase(op)) return o.code;
        return op;
    }

    private static String telParam(Req r) {
        return r.f("tel", "mobile", "number", "MPLAN_NO", NUMBER, MOBILE);
    }

    /** Mobile plans by category: V5 USER_PLANS (a flat list) and URL_SIMPLE (grouped, mplan style). */
    private Object plans(Req r, boolean grouped) {
        String op = operatorParam(r);
        String circle = r.f("circle", "MPLAN_CIRCLE", param("PARAM_FIELD1"));
        Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
        List<Object> flat = Json.list();
        for (Map<String, String> p : b.table("plan")) {
            if (!p.get("op").equals(op)) continue;
            String c = Backend.nz(p.get("circle"), "*");
            if (!circle.isEmpty() && !c.equals("*") && !c.equalsIgnoreCase(circle)) continue;
            Map<String, Object> row = Json.obj("rs", p.get("rs"), "desc", p.get("desc"), "validity", p.get("validity"),
                    "category", p.get("category"), "last_update", Backend.nz(p.get("timestamp"), ""));
            flat.add(row);
            if (!groups.containsKey(p.get("category"))) groups.put(p.get("category"), new ArrayList<Object>());
            groups.get(p.get("category")).add(row);
        }
        if (!grouped) return flat;
        if (flat.isEmpty()) return Json.obj("records", groups, "status", 0, "message", "No plans found for operator " + op);
        return Json.obj("records", groups, "status", 1);
    }

    /** URL_ROFFER: the special offers a mobile number has on its operator. */
    private Object roffer(Req r) {
        String tel = telParam(r);
        String op = operatorParam(r);
        List<Object> records = Json.list();
        if (!Backend.digits(tel, 10)) return Json.obj("tel", tel, "operator", op, "records", records, "status", 0, "message", "Invalid mobile number");
        Operator o = b.operators.get(op);
        if (o == null) return Json.obj("tel", tel, "operator", op, "records", records, "status", 0, "message", "Unknown operator");
        String lastDigit = tel.substring(9);
        for (Map<String, String> offer : b.table("roffer")) {
            if (!offer.get("op").equals(o.code)) continue;
            String digits = Backend.nz(offer.get("digits"), "");
            if (!digits.isEmpty() && !digits.contains(lastDigit)) continue;
            records.add(Json.obj("rs", offer.get("rs"), "desc", offer.get("desc")));
        }
        return Json.obj("tel", tel, "operator", o.name, "records", records, "status", 1);
    }

    /** URL_DTHINFO: a DTH subscriber's details. */
    private Object dthInfo(Req r) {
        String tel = telParam(r);
        String op = operatorParam(r);
        List<Object> records = Json.list();
        for (Map<String, String> c : b.table("dthcustomer")) {
            if (c.get("op").equals(op) && c.get("number").equals(tel)) {
                records.add(Json.obj("customerName", c.get("customername"), "MonthlyRecharge", c.get("monthly"),
                        "Balance", c.get("balance"), "NextRechargeDate", c.get("nextrecharge"), "planname", c.get("planname"),
                        "status", c.get("status")));
                return Json.obj("tel", tel, "operator", op, "records", records, "status", 1);
            }
        }
        return Json.obj("tel", tel, "operator", op, "records", records, "status", 0, "message", "Customer not found");
    }

    private Object dthPlans(Req r) {
        String op = operatorParam(r);
        List<Object> plans = Json.list();
        for (Map<String, String> p : b.table("dthplan")) {
            if (!p.get("op").equals(op)) continue;
            Map<String, Object> rs = new LinkedHashMap<String, Object>();
            for (String months : new String[]{"1", "3", "6", "12"}) {
                if (p.containsKey("m" + months)) rs.put(months + " MONTHS", p.get("m" + months));
            }
            plans.add(Json.obj("rs", rs, "plan_name", p.get("plan_name"), "desc", p.get("desc"), "last_update", ""));
        }
        return Json.obj("records", Json.obj("Plan", plans), "status", plans.isEmpty() ? 0 : 1);
    }

    private Object dthChannels(Req r) {
        String op = operatorParam(r);
        List<Object> channels = Json.list();
        for (Map<String, String> c : b.table("channel")) {
            if (c.get("op").equals(op)) channels.add(Json.obj("name", c.get("name"), "genre", c.get("genre"), "plan_name", c.get("plan_name")));
        }
        return Json.obj("records", channels, "status", channels.isEmpty() ? 0 : 1);
    }

    // ------------------------------------------------------------------ Jio phone booking OTP

    private Object jioOtp(Req r) {
        if (b.auth(r) == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String number = r.f(NUMBER, MOBILE);
        if (!Backend.digits(number, 10)) return status("FAILED", "Please enter a valid 10-digit mobile number");
        b.jioOtps.put(number, b.otp(number, "Jio phone booking"));
        b.jioVerified.remove(number);
        return status("SUCCESS", "OTP sent to " + number);
    }

    private Object jioValidate(Req r) {
        if (b.auth(r) == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String number = r.f(NUMBER, MOBILE);
        String otp = r.f(param("PARAM_OTP"), param("PARAM_IPAY_OTP"));
        String sent = b.jioOtps.get(number);
        if (sent == null) return status("FAILED", "Please request an OTP for " + number + " first");
        if (!sent.equals(otp)) return status("FAILED", "Invalid OTP");
        b.jioOtps.remove(number);
        b.jioVerified.add(number);
        return status("SUCCESS", "OTP verified. You can book the Jio phone for " + number + " now");
    }

    // ------------------------------------------------------------------ histories and complaints

    /** Every key any list of transactions in the app reads (last ten, histories, downline). */
    Map<String, Object> txnRow(Txn t) {
        User owner = b.users.get(t.username);
        String summary = t.kind.equals("DMR")
                ? "IMPS ₹" + money(t.amount) + " to " + t.beneficiaryName + " A/c " + t.account + " (" + t.bank + ")"
                : t.opName + " " + t.number + " ₹" + money(t.amount);
        return Json.obj("tranid", t.id, "reqid", t.reqId, "providername", t.opName, "providertype", t.opType,
                "mn", t.number, "amt", num(t.amount), "deduction", money(t.deduction), "amountcharged", money(t.deduction),
                "balance", money(t.balance), "optranid", t.opTxnId, "status", t.status, "timestamp", ts(t.at),
                "isrefundrequest", t.refundRequested ? "true" : "false", "isrefundprocessed", t.refundProcessed ? "true" : "false",
                "summary", summary, "remark", t.remark, "username", t.username, "uname", owner == null ? "" : owner.name(),
                "field1", t.field1, "field2", t.field2, "bank", t.bank, "account", t.account, "ifsc", t.ifsc,
                "beneficiaryname", t.beneficiaryName, "sendermobile", t.senderMobile, "fee", money(t.fee));
    }

    private static final Map<String, String> STATUS_CODES = new LinkedHashMap<String, String>();

    static {
        STATUS_CODES.put("0", "SUCCESS");
        STATUS_CODES.put("1", "FAILED");
        STATUS_CODES.put("2", "PENDING");
        STATUS_CODES.put("3", "REFUND");
    }

    /** lastten: newest ten recharges; RECHARGE/DMR: history in the date range; search: recharges by status and text. */
    private Object history(Req r, String which) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        String wanted = r.f(param("PARAM_STATUS")).toUpperCase();
        if (STATUS_CODES.containsKey(wanted)) wanted = STATUS_CODES.get(wanted);
        String text = r.f(param("PARAM_INPUT"), NUMBER);
        List<Txn> rows = new ArrayList<Txn>();
        for (Txn t : b.txns) {
            if (!t.username.equals(u.username)) continue;
            boolean dmr = t.kind.equals("DMR");
            if (which.equals("DMR") && !dmr) continue;
            if (!which.equals("DMR") && dmr) continue;
            if (!which.equals("lastten") && !Backend.inRange(t.at, r)) continue;
            if (which.equals("search")) {
                if (!wanted.isEmpty() && !wanted.equals(t.status)) continue;
                if (!text.isEmpty() && !t.number.contains(text) && !t.id.equals(text) && !t.account.contains(text)) continue;
            }
            rows.add(t);
        }
        newestFirst(rows);
        int offset = intParam(r, "PARAM_OFFSET", 0);
        int count = which.equals("lastten") ? 10 : intParam(r, "PARAM_ROW", Integer.MAX_VALUE);
        for (int i = offset; i < rows.size() && list.size() < count; i++) list.add(txnRow(rows.get(i)));
        return list;
    }

    static void newestFirst(List<Txn> rows) {
        Collections.sort(rows, new Comparator<Txn>() {
            public int compare(Txn x, Txn y) {
                int c = y.at.compareTo(x.at);
                return c != 0 ? c : y.id.compareTo(x.id);
            }
        });
    }

    static int intParam(Req r, String key, int fallback) {
        try {
            int v = Integer.parseInt(r.f(param(key)));
            return v > 0 || key.equals("PARAM_OFFSET") ? Math.max(0, v) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Transactions of the downline (one user when named, else everyone below) in the date range. */
    private Object downlineHistory(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        String who = r.f(Accounts.USERNAME, Accounts.USERID, param("PARAM_USER_ID"));
        User one = b.user(who);
        if (!who.isEmpty() && (one == null || !b.below(u.username, one.username))) return list;
        List<Txn> rows = new ArrayList<Txn>();
        for (Txn t : b.txns) {
            if (one != null ? !t.username.equals(one.username) : !b.below(u.username, t.username)) continue;
            if (Backend.inRange(t.at, r)) rows.add(t);
        }
        newestFirst(rows);
        for (Txn t : rows) list.add(txnRow(t));
        return list;
    }

    /** A complaint on one's own transaction: a pending one is refunded, a successful one is logged. */
    private Object complaint(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String id = r.f(param("PARAM_TRANID"), param("PARAM_REQID"), param("PARAM_ID"));
        Txn t = null;
        for (Txn x : b.txns) if (x.username.equals(u.username) && (x.id.equals(id) || x.reqId.equals(id))) t = x;
        if (t == null) return status("FAILED", "Transaction " + id + " not found");
        if (t.status.equals("FAILED") || t.status.equals("REFUND")) return status("FAILED", "Transaction " + t.id + " is already " + t.status + ", nothing was charged");
        if (t.refundRequested) return status("FAILED", "A complaint is already open for transaction " + t.id);
        t.refundRequested = true;
        t.complaint = r.f(param("PARAM_REASON"), param("PARAM_MESSAGE"));
        if (t.status.equals("PENDING")) {
            b.post(u, t.wallet, t.deduction + t.fee, 0, "REFUND", "Refund of " + t.id + " " + t.opName + " " + t.number);
            t.status = "REFUND";
            t.refundProcessed = true;
            b.notify(u.username, "Refund of ₹" + money(t.deduction + t.fee) + " credited for transaction " + t.id);
            return status("SUCCESS", "Refund of ₹" + money(t.deduction + t.fee) + " processed for transaction " + t.id);
        }
        return status("SUCCESS", "Complaint registered for transaction " + t.id + ". We will update you shortly");
    }

    // ------------------------------------------------------------------ pages

    /** The UTI agent portal sign-in stand-in (uti…) and the Jio phone terms page. */
    String page(Req r) {
        if (r.path.toLowerCase().equals("jiophoneterms")) {
            return html("Jio Phone booking terms", "<ol><li>One booking per mobile number, verified by OTP.</li>"
                    + "<li>The booking amount of ₹" + Backend.nz(b.settings.get("jiophonebookingamount"), "") + " is adjusted against the phone price.</li>"
                    + "<li>Delivery to the address and PIN code given at booking.</li></ol>");
        }
        String form = "<form method='post' action='/uti/login'><p><label>PSA login id<br><input name='username' value='"
                + esc(r.f("username")) + "'></label></p><p><label>Password<br><input type='password' name='password'></label></p>"
                + "<p><button type='submit'>Sign in</button></p></form>";
        if (!r.method.equals("POST")) return html("UTI PSA agent sign-in", form);
        String login = r.f("username");
        String password = r.f("password");
        for (User u : b.users.values()) {
            if (!u.utiUser.isEmpty() && u.utiUser.equals(login)) {
                if (!u.utiPass.equals(password)) break;
                int coupons = 0;
                for (Txn t : b.txns) if (t.username.equals(u.username) && t.opType.equals("PAN") && t.status.equals("SUCCESS")) coupons++;
                return html("UTI PSA agent portal", "<p>Signed in as <b>" + esc(u.utiUser) + "</b> (" + esc(u.name()) + ").</p>"
                        + "<p>PAN coupons purchased: " + coupons + "</p>");
            }
        }
        return html("UTI PSA agent sign-in", "<p style='color:#c00'>Invalid login id or password.</p>" + form);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body style='font-family:sans-serif'><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
