/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: credit/debit between parent and child, statements, day books, outstandings and
 * collections, payment modes, company banks, payment requests and the PayU wallet-load callbacks.
 */
package backend;

import backend.Backend.Req;
import backend.Model.Collection;
import backend.Model.Credit;
import backend.Model.Ledger;
import backend.Model.PayRequest;
import backend.Model.Txn;
import backend.Model.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Backend.money;
import static backend.Backend.param;
import static backend.Backend.round;
import static backend.Backend.status;
import static backend.Backend.ts;

final class Money {

    private final Backend b;

    static final String AMOUNT = param("PARAM_AMOUNT");
    static final String USER_ID = param("PARAM_USER_ID");
    static final int[] NOTES = {2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1};

    Money(Backend b) {
        this.b = b;
        b.on("USER_ADD", r -> transfer(r, true));
        b.on("USER_SUB", r -> transfer(r, false));
        b.on("USER_STATEMENT", r -> statement(r, "main"));
        b.on("USER_STATEMENT_NEW", r -> statement(r, "main"));
        b.on("USER_STATEMENT_NEW_DMR", r -> statement(r, "dmr"));
        b.on("USER_TODAY", r -> dayBook(r, "main"));
        b.on("USER_TODAY_DMR", r -> dayBook(r, "dmr"));
        b.on("USER_OUTSTAND", r -> team(r, "own"));
        b.on("USER_OUTSTAND_DOWN", r -> team(r, "down"));
        b.on("USER_OUTSTAND_FOS", r -> team(r, "fos"));
        b.on("USER_OUTSTAND_DETAILS", r -> details(r, "own"));
        b.on("USER_OUTSTAND_DETAILS_DOWN", r -> details(r, "down"));
        b.on("USER_OUTSTAND_FOS_DETAILS", r -> details(r, "fos"));
        b.on("USER_COLLECT", this::collect);
        b.on("USER_PAYMODE", r -> modes());
        b.on("USER_BANKSITES", r -> banks());
        b.on("USER_PAYREQ", this::createRequest);
        b.on("USER_MYPAYREQ", this::myRequests);
        b.on("USER_PAYREQDEL", this::deleteRequest);
        b.on("USER_PAYREQS", this::downlineRequests);
        b.on("USER_UPDATEREQ_STATUS", this::decide);
        b.routes.put("callbackPayUSuccess.ashx", r -> payu(r, true));
        b.routes.put("callbackPayUFail.ashx", r -> payu(r, false));
    }

    /** Denominations (app JSON, or "2000:1,500:4" in the seed) → the eleven-entry JSON text, or "". */
    static String denoms(String text) {
        if (text == null || text.trim().isEmpty()) return "";
        if (text.indexOf('{') < 0 && text.indexOf(':') > 0) {
            StringBuilder json = new StringBuilder("[");
            for (String part : text.split(",")) {
                String[] dn = part.split(":");
                if (json.length() > 1) json.append(',');
                json.append("{\"denomination\":\"").append(dn[0].trim()).append("\",\"notes\":\"").append(dn[1].trim()).append("\"}");
            }
            text = json.append(']').toString();
        }
        int[] notes = Json.denominations(text, NOTES);
        if (notes == null) return "";
        List<Object> list = Json.list();
        for (int i = 0; i < NOTES.length; i++) list.add(Json.obj("denomination", String.valueOf(NOTES[i]), "notes", String.valueOf(notes[i])));
        return Json.write(list);
    }

    static double denomTotal(String canonical) {
        int[] notes = Json.denominations(canonical, NOTES);
        double total = 0;
        if (notes != null) for (int i = 0; i < NOTES.length; i++) total += NOTES[i] * (double) notes[i];
        return total;
    }

    // ------------------------------------------------------------------ credit / debit

    /** Credit (USER_ADD) moves balance from the caller to a direct child; debit (USER_SUB) back. */
    private Object transfer(Req r, boolean credit) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        String target = r.f(Accounts.USERNAME, Accounts.USERID, USER_ID);
        User child = b.user(target);
        if (child == null) return status("FAILED", "User " + target + " not found");
        if (!child.parent.equals(u.username)) return status("FAILED", child.name() + " (" + child.username + ") is not in your direct downline");
        if (!Accounts.distributor(u)) return status("FAILED", "You are not allowed to " + (credit ? "credit" : "debit") + " balance");
        double amount = r.amount(AMOUNT);
        if (Double.isNaN(amount) || amount <= 0) return status("FAILED", "Please enter a valid amount");
        amount = round(amount);
        String wallet = b.wallet(r.f(param("PARAM_TYPE")));
        String walletName = wallet.equals("dmr") ? "DMR" : "Main";
        String modeId = r.f(param("PARAM_PAYMENTMODEID"));
        if (!modeId.isEmpty() && b.row("mode", "id", modeId) == null) return status("FAILED", "Invalid payment mode");
        String info = r.f(param("PARAM_PAYMENTINFO"));
        if (credit) {
            double received = r.amount(param("PARAM_AMTRCVD"));
            if (Double.isNaN(received)) received = amount;
            if (received < 0 || received > amount) return status("FAILED", "Received amount must be between ₹0 and ₹" + money(amount));
            String denoms = denoms(r.f(param("PARAM_DENOM")));
            if (!denoms.isEmpty() && denomTotal(denoms) > 0 && denomTotal(denoms) != round(received)) {
                return status("FAILED", "The notes add up to ₹" + money(denomTotal(denoms)) + ", not the received ₹" + money(received));
            }
            if (b.balanceOf(u, wallet) < amount) return status("FAILED", "Insufficient balance. Your " + walletName + " balance is ₹" + money(b.balanceOf(u, wallet)));
            b.post(u, wallet, 0, amount, "TRANSFER_OUT", "Credit to " + child.name() + " (" + child.username + ")" + (info.isEmpty() ? "" : " - " + info));
            b.post(child, wallet, amount, 0, "TRANSFER_IN", "Credit from " + u.name() + " (" + u.username + ")" + (info.isEmpty() ? "" : " - " + info));
            Credit c = new Credit();
            c.id = b.nextId("CR");
            c.from = u.username;
            c.to = child.username;
            c.given = amount;
            c.received = round(received);
            c.denoms = denoms;
            c.at = Backend.now();
            b.credits.add(c);
            b.notify(child.username, "₹" + money(amount) + " credited to your " + walletName + " wallet by " + u.name());
            return status("SUCCESS", "₹" + money(amount) + " credited to " + child.name() + " (" + child.username + "). Your "
                    + walletName + " balance is ₹" + money(b.balanceOf(u, wallet)));
        }
        if (b.balanceOf(child, wallet) < amount) {
            return status("FAILED", "Insufficient balance in " + child.name() + "'s " + walletName + " wallet (₹" + money(b.balanceOf(child, wallet)) + ")");
        }
        b.post(child, wallet, 0, amount, "REVERSE_OUT", "Debited by " + u.name() + " (" + u.username + ")" + (info.isEmpty() ? "" : " - " + info));
        b.post(u, wallet, amount, 0, "REVERSE_IN", "Debit from " + child.name() + " (" + child.username + ")" + (info.isEmpty() ? "" : " - " + info));
        b.notify(child.username, "₹" + money(amount) + " debited from your " + walletName + " wallet by " + u.name());
        return status("SUCCESS", "₹" + money(amount) + " debited from " + child.name() + " (" + child.username + "). Your "
                + walletName + " balance is ₹" + money(b.balanceOf(u, wallet)));
    }

    // ------------------------------------------------------------------ statements and day book

    /** Account fills: one wallet's ledger lines in the date range, newest first. */
    private Object statement(Req r, String wallet) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        wallet = b.wallet(wallet);
        List<Ledger> rows = new ArrayList<Ledger>();
        for (Ledger l : b.ledger) {
            if (l.username.equals(u.username) && l.wallet.equals(wallet) && Backend.inRange(l.at, r)) rows.add(l);
        }
        Collections.reverse(rows);
        int offset = Services.intParam(r, "PARAM_OFFSET", 0);
        int count = Services.intParam(r, "PARAM_ROW", Integer.MAX_VALUE);
        for (int i = offset; i < rows.size() && list.size() < count; i++) {
            Ledger l = rows.get(i);
            list.add(Json.obj("id", l.id, "credit", money(l.credit), "debit", money(l.debit), "balance", money(l.balance),
                    "summary", l.summary, "timestamp", ts(l.at)));
        }
        return list;
    }

    /** Day book of the caller or of a user below it, over date_one … date_two (default today). */
    private Object dayBook(Req r, String wallet) {
        User u = b.auth(r);
        if (u == null) return "{}";
        String who = r.f(Accounts.USERNAME, Accounts.USERID, USER_ID);
        User target = who.isEmpty() ? u : b.user(who);
        if (target == null || (target != u && !b.below(u.username, target.username))) return "{}";
        wallet = b.wallet(wallet);
        LocalDate from = Backend.date(r.f(param("PARAM_DATE_ONE")));
        LocalDate to = Backend.date(r.f(param("PARAM_DATE_TWO")));
        if (from == null) from = LocalDate.now();
        if (to == null) to = from;
        double opening = Double.NaN, closing = Double.NaN, add = 0, transfer = 0, refund = 0, recharge = 0, surcharge = 0;
        Ledger firstInRange = null;
        for (Ledger l : b.ledger) {
            if (!l.username.equals(target.username) || !l.wallet.equals(wallet)) continue;
            LocalDate day = l.at.toLocalDate();
            if (day.isBefore(from)) {
                opening = l.balance;
                continue;
            }
            if (day.isAfter(to)) continue;
            if (firstInRange == null) firstInRange = l;
            closing = l.balance;
            if (l.kind.equals("TRANSFER_IN") || l.kind.equals("REVERSE_IN") || l.kind.equals("LOAD") || l.kind.equals("PAYREQ") || l.kind.equals("OPEN")) add += l.credit;
            else if (l.kind.equals("TRANSFER_OUT") || l.kind.equals("REVERSE_OUT")) transfer += l.debit;
            else if (l.kind.equals("REFUND")) refund += l.credit;
            else if (l.kind.equals("RECHARGE") || l.kind.equals("DMR")) recharge += l.debit;
            else if (l.kind.equals("SURCHARGE")) surcharge += l.debit;
        }
        if (Double.isNaN(opening)) opening = firstInRange != null ? firstInRange.balance - firstInRange.credit + firstInRange.debit : b.balanceOf(target, wallet);
        if (Double.isNaN(closing)) closing = opening;
        double commission = 0;
        for (Txn t : b.txns) {
            LocalDate day = t.at.toLocalDate();
            if (t.username.equals(target.username) && t.wallet.equals(wallet) && !day.isBefore(from) && !day.isAfter(to)
                    && (t.status.equals("SUCCESS") || t.status.equals("PENDING"))) commission += t.commission;
        }
        double expected = opening + add + refund - transfer - recharge - surcharge;
        return Json.obj("user", target.name() + " (" + target.username + ")", "Rolename", target.role,
                "openingbal", money(opening), "addbalance", money(add), "baltransfer", money(transfer),
                "addoldrefund", money(refund), "commission", money(commission), "surcharge", money(surcharge),
                "totalrecharge", money(recharge), "closingbalance", money(closing), "expectedclosing", money(expected),
                "diff", money(closing - expected));
    }

    // ------------------------------------------------------------------ outstandings

    private boolean owns(Credit c, User target, User giver) {
        return c.to.equals(target.username) && c.from.equals(giver.username);
    }

    /**
     * Outstanding per user (TeamReportRequest). own: the caller's direct downline; down: users
     * further below (owed to their parents); fos: the downline of a selected user below the caller.
     */
    private Object team(Req r, String scope) {
        User u = b.auth(r);
        if (u == null) return "{}";
        List<User[]> pairs = new ArrayList<User[]>();
        if (scope.equals("own")) {
            for (User c : b.children(u.username)) pairs.add(new User[]{c, u});
        } else if (scope.equals("down")) {
            for (User x : b.subtree(u.username)) if (!x.parent.equals(u.username)) pairs.add(new User[]{x, b.users.get(x.parent)});
        } else {
            User selected = b.user(r.f(Accounts.USERNAME, Accounts.USERID, USER_ID));
            if (selected == null || (selected != u && !b.below(u.username, selected.username))) return "{}";
            for (User c : b.children(selected.username)) pairs.add(new User[]{c, selected});
        }
        double given = 0, received = 0;
        List<Object> data = Json.list();
        for (User[] pair : pairs) {
            double g = 0, rec = 0;
            boolean any = false;
            for (Credit c : b.credits) {
                if (owns(c, pair[0], pair[1]) && Backend.inRange(c.at, r)) {
                    any = true;
                    g += c.given;
                    rec += Math.min(c.received, c.given);
                }
            }
            if (!any) continue;
            given += g;
            received += rec;
            data.add(Json.obj("user", pair[0].name(), "userid", pair[0].id, "username", pair[0].username,
                    "rolename", pair[0].role, "amtgiven", money(g), "amtoutstanding", money(g - rec),
                    "amtreceived", money(rec), "parent", pair[1].name()));
        }
        return Json.obj("totalamtgiven", money(given), "totalamtreceived", money(received),
                "totalamtoutstanding", money(given - received), "dectotalamtgiven", (int) Math.round(given),
                "dectotalamtoutstanding", (int) Math.round(given - received), "data", data);
    }

    /** The credits behind one row of the outstanding report, with their collections. */
    private Object details(Req r, String scope) {
        User u = b.auth(r);
        if (u == null) return "{}";
        User target = b.user(r.f(USER_ID, Accounts.USERID, Accounts.USERNAME));
        if (target == null) return "{}";
        User giver;
        if (scope.equals("own")) {
            giver = u;
        } else {
            if (!b.below(u.username, target.username)) return "{}";
            giver = b.users.get(target.parent);
        }
        double given = 0, received = 0;
        List<Object> data = Json.list();
        for (Credit c : b.credits) {
            if (!owns(c, target, giver) || !Backend.inRange(c.at, r)) continue;
            given += c.given;
            received += Math.min(c.received, c.given);
            List<Object> collections = Json.list();
            for (Collection col : c.collections) collections.add(Json.obj("amtreceived", money(col.amount), "timestamp", ts(col.at)));
            data.add(Json.obj("tranid", c.id, "amtgiven", money(c.given), "amtpending", money(c.pending()),
                    "amtreceived", money(Math.min(c.received, c.given)), "decamtgiven", (int) Math.round(c.given),
                    "decamtpending", (int) Math.round(c.pending()), "decamtreceived", (int) Math.round(Math.min(c.received, c.given)),
                    "denoms", c.denoms, "timestamp", ts(c.at), "amtcollection", collections));
        }
        return Json.obj("totalamtgiven", money(given), "totalamtreceived", money(received),
                "totalamtoutstanding", money(given - received), "dectotalamtgiven", (int) Math.round(given),
                "dectotalamtoutstanding", (int) Math.round(given - received), "data", data);
    }

    /** Records cash collected against a credit given by the caller or by someone below it. */
    private Object collect(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        Credit credit = null;
        for (String id : new String[]{r.f(param("PARAM_TRANID")), r.f(USER_ID), r.f(param("PARAM_ID"))}) {
            for (Credit c : b.credits) if (!id.isEmpty() && c.id.equals(id)) credit = c;
            if (credit != null) break;
        }
        if (credit == null) return status("FAILED", "Transaction not found");
        if (!credit.from.equals(u.username) && !b.below(u.username, credit.from)) return status("FAILED", "You cannot collect on transaction " + credit.id);
        double amount = r.amount(AMOUNT, param("PARAM_AMTRCVD"));
        if (Double.isNaN(amount) || amount <= 0) return status("FAILED", "Please enter a valid amount");
        if (round(amount) > round(credit.pending())) return status("FAILED", "Amount exceeds the pending ₹" + money(credit.pending()));
        Collection col = new Collection();
        col.amount = round(amount);
        col.by = u.username;
        col.at = Backend.now();
        credit.collections.add(col);
        credit.received = round(credit.received + col.amount);
        b.notify(credit.to, "₹" + money(col.amount) + " collected against " + credit.id + ". Pending ₹" + money(credit.pending()));
        return status("SUCCESS", "Collected ₹" + money(col.amount) + " for " + credit.id + ". Pending ₹" + money(credit.pending()));
    }

    // ------------------------------------------------------------------ modes, banks, payment requests

    private Object modes() {
        List<Object> list = Json.list();
        for (Map<String, String> m : b.table("mode")) list.add(Json.obj("id", m.get("id"), "paymentmode", m.get("paymentmode")));
        return list;
    }

    private Object banks() {
        List<Object> list = Json.list();
        for (Map<String, String> k : b.table("bank")) {
            list.add(Json.obj("id", k.get("id"), "bankname", k.get("name"),
                    "accountname", k.get("accountname"), "accountnumber", k.get("accountnumber"), "ifsc", k.get("ifsc"),
                    "branch", k.get("branch")));
        }
        return list;
    }

    private Map<String, Object> requestRow(PayRequest p) {
        Map<String, String> mode = b.row("mode", "id", p.modeId);
        Map<String, String> bank = b.row("bank", "id", p.bankId);
        User owner = b.users.get(p.username);
        return Json.obj("prid", p.id, "username", p.username, "name", owner == null ? "" : owner.name(),
                "amt", money(p.amount), "paymentmode", mode == null ? "" : mode.get("paymentmode"), "paymentmodeid", p.modeId,
                "paymentinfo", p.info, "timestamp", ts(p.at), "type", p.type, "status", p.status, "remark", p.remark,
                "bankid", p.bankId, "bank", bank == null ? "" : bank.get("name"),
                "accountnumber", bank == null ? "" : bank.get("accountnumber"));
    }

    private Object createRequest(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        if (u.parent.isEmpty()) return status("FAILED", "Your account has no upline to send payment requests to");
        double amount = r.amount(AMOUNT);
        String modeId = r.f(param("PARAM_PAYMENTMODEID"));
        String bankId = r.f(param("PARAM_BANKID"));
        String type = r.f(param("PARAM_TYPE")).toLowerCase();
        if (Double.isNaN(amount) || amount <= 0) return status("FAILED", "Please enter a valid amount");
        if (b.row("mode", "id", modeId) == null) return status("FAILED", "Please select a payment mode");
        if (b.row("bank", "id", bankId) == null) return status("FAILED", "Please select the bank you paid into");
        if (!type.isEmpty() && !type.equals("main") && !type.equals("dmr")) return status("FAILED", "Wallet must be main or dmr");
        String slip = r.f("slip");
        if (!slip.isEmpty() && Accounts.image(slip) == null) return status("FAILED", "The payment slip image is not valid");
        PayRequest p = new PayRequest();
        p.id = b.nextId("PR");
        p.username = u.username;
        p.amount = round(amount);
        p.modeId = modeId;
        p.bankId = bankId;
        p.type = type.isEmpty() ? "main" : type;
        p.info = r.f(param("PARAM_PAYMENTINFO"));
        p.slip = slip.isEmpty() ? "" : "payreq/" + p.id + ".jpg";
        if (!slip.isEmpty()) b.uploads.put(p.slip, Accounts.image(slip));
        p.at = Backend.now();
        b.payRequests.add(p);
        b.notify(u.parent, "Payment request " + p.id + " of ₹" + money(p.amount) + " from " + u.name());
        return status("SUCCESS", "Payment request " + p.id + " of ₹" + money(p.amount) + " submitted");
    }

    private Object myRequests(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        for (int i = b.payRequests.size() - 1; i >= 0; i--) {
            PayRequest p = b.payRequests.get(i);
            if (p.username.equals(u.username) && Backend.inRange(p.at, r)) list.add(requestRow(p));
        }
        return list;
    }

    private PayRequest request(Req r) {
        String id = r.f(param("PARAM_PRID"), param("PARAM_ID"));
        for (PayRequest p : b.payRequests) if (p.id.equals(id)) return p;
        return null;
    }

    private Object deleteRequest(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        PayRequest p = request(r);
        if (p == null || !p.username.equals(u.username)) return status("FAILED", "Payment request not found");
        if (!p.status.equals("PENDING")) return status("FAILED", "Only pending requests can be deleted; " + p.id + " is " + p.status);
        b.payRequests.remove(p);
        return status("SUCCESS", "Payment request " + p.id + " deleted");
    }

    /** Requests of the caller's direct downline; pending only unless a status (or ALL) is asked for. */
    private Object downlineRequests(Req r) {
        User u = b.auth(r);
        List<Object> list = Json.list();
        if (u == null) return list;
        String wanted = r.f(param("PARAM_STATUS")).toUpperCase();
        if (wanted.isEmpty()) wanted = "PENDING";
        for (int i = b.payRequests.size() - 1; i >= 0; i--) {
            PayRequest p = b.payRequests.get(i);
            User owner = b.users.get(p.username);
            if (owner == null || !owner.parent.equals(u.username) || !Backend.inRange(p.at, r)) continue;
            if (wanted.equals("ALL") || wanted.equals(p.status)) list.add(requestRow(p));
        }
        return list;
    }

    /** Accept (credits the requester from the caller's wallet) or reject a downline request. */
    private Object decide(Req r) {
        User u = b.auth(r);
        if (u == null) return status("FAILED", Backend.SESSION_EXPIRED);
        PayRequest p = request(r);
        User owner = p == null ? null : b.users.get(p.username);
        if (p == null || owner == null || !owner.parent.equals(u.username)) return status("FAILED", "Payment request not found");
        if (!p.status.equals("PENDING")) return status("FAILED", "Payment request " + p.id + " is already " + p.status);
        String decision = r.f(param("PARAM_STATUS")).toUpperCase();
        String remark = r.f(param("PARAM_REASON"), param("PARAM_MESSAGE"), param("PARAM_PAYMENTINFO"));
        boolean accept = decision.matches("1|ACCEPT|ACCEPTED|APPROVE|APPROVED|SUCCESS|TRUE");
        boolean reject = decision.matches("0|2|REJECT|REJECTED|DECLINE|DECLINED|FAILED|FALSE");
        if (!accept && !reject) return status("FAILED", "Status must be ACCEPT or REJECT");
        p.decidedBy = u.username;
        p.remark = remark;
        if (reject) {
            p.status = "REJECTED";
            b.notify(owner.username, "Payment request " + p.id + " of ₹" + money(p.amount) + " rejected" + (remark.isEmpty() ? "" : ": " + remark));
            return status("SUCCESS", "Payment request " + p.id + " rejected");
        }
        String wallet = b.wallet(p.type);
        if (b.balanceOf(u, wallet) < p.amount) return status("FAILED", "Insufficient balance to accept ₹" + money(p.amount) + ". Your balance is ₹" + money(b.balanceOf(u, wallet)));
        b.post(u, wallet, 0, p.amount, "TRANSFER_OUT", "Payment request " + p.id + " of " + owner.name() + " (" + owner.username + ")");
        b.post(owner, wallet, p.amount, 0, "PAYREQ", "Payment request " + p.id + " accepted by " + u.name());
        p.status = "ACCEPTED";
        b.notify(owner.username, "Payment request " + p.id + " accepted, ₹" + money(p.amount) + " credited");
        return status("SUCCESS", "Payment request " + p.id + " accepted, ₹" + money(p.amount) + " credited to " + owner.name());
    }

    // ------------------------------------------------------------------ PayU wallet load

    private User payer(Req r) {
        User u = b.auth(r);
        if (u != null) return u;
        String token = r.f("udf2");
        for (User x : b.users.values()) if (!token.isEmpty() && token.equals(x.token)) return x;
        return b.users.get(r.f("phone", Services.MOBILE, Accounts.USERNAME));
    }

    /** PayU callbacks: success credits the main wallet once per txnid; failure changes nothing. */
    private Object payu(Req r, boolean success) {
        String txnid = r.f("txnid");
        User u = payer(r);
        if (!success || (!r.f("status").isEmpty() && !r.f("status").equalsIgnoreCase("success"))) {
            if (!txnid.isEmpty()) b.payuSettled.put(txnid, "FAILED");
            return Json.obj("statuscode", "FAILED", "status", "Payment failed, nothing was charged", "txnid", txnid);
        }
        if (u == null) return status("FAILED", "Unknown customer");
        double amount = r.amount("amount", AMOUNT, "amt");
        if (Double.isNaN(amount) || amount <= 0) return status("FAILED", "Invalid amount");
        if (txnid.isEmpty()) return status("FAILED", "Missing transaction id");
        if (b.payuSettled.containsKey(txnid)) return status("FAILED", "Transaction " + txnid + " was already processed");
        b.payuSettled.put(txnid, u.username);
        b.post(u, "main", round(amount), 0, "LOAD", "Wallet load via PayU, txn " + txnid);
        b.notify(u.username, "₹" + money(amount) + " added to your wallet (PayU " + txnid + ")");
        return Json.obj("statuscode", "SUCCESS", "status", "₹" + money(amount) + " added to your wallet", "txnid", txnid,
                "balance", money(u.balance));
    }
}
