/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: the IPay money-transfer (DMR) endpoints under IPAY_WS: remitter lookup, registration
 * and OTP, remitter KYC, beneficiaries (add with OTP, remove with OTP), banks and transfers.
 * Success answers carry statuscode "TXN"; an unknown remitter "RNF".
 */
package backend;

import backend.Backend.Req;
import backend.Model.Beneficiary;
import backend.Model.Sender;
import backend.Model.Txn;
import backend.Model.User;

import java.util.List;
import java.util.Map;

import static backend.Backend.money;
import static backend.Backend.param;
import static backend.Backend.round;
import static backend.Backend.status;

final class IPay {

    private final Backend b;

    static final String MOBILE = param("PARAM_IPAY_MOBILE");
    static final String REMITTER_ID = param("PARAM_IPAY_REMITTER_ID");
    static final String BENEFICIARY_ID = param("PARAM_IPAY_BENEFICIARY_ID");
    static final String OTP = param("PARAM_IPAY_OTP");

    IPay(Backend b) {
        this.b = b;
        on("IPAY_REMITTER_DETAILS", this::details);
        on("IPAY_REMITTER", this::register);
        on("IPAY_REMITTER_RESENDOTP", this::resendRemitterOtp);
        on("IPAY_REMITTER_VALIDATE", this::validateRemitter);
        on("IPAY_GET_BANK", r -> banks());
        on("IPAY_BENEFICIARY_REGISTER", this::addBeneficiary);
        on("IPAY_BENEFICIARY_RESEND_OTP", this::resendBeneficiaryOtp);
        on("IPAY_BENEFICIARY_REGISTER_VALIDATE", this::validateBeneficiary);
        on("IPAY_RECHARGE", this::transfer);
        on("IPAY_BENEFICIARY_REMOVE", this::removeBeneficiary);
        on("IPAY_BENEFICIARY_REMOVE_VALIDATE", this::confirmRemove);
        on("IPAY_KYC_REMITTER", this::kycOtp);
        on("IPAY_KYC_REMITTER_VALIDATE", this::kycSubmit);
    }

    /** Every IPay endpoint needs the agent's login. */
    private void on(String key, final Backend.Handler handler) {
        b.routes.put(b.settings.get("ipayws") + Backend.vendorPath(key), r -> b.auth(r) == null ? status("FAILED", Backend.SESSION_EXPIRED) : handler.handle(r));
    }

    private static Map<String, Object> txn(String message, Object data) {
        Map<String, Object> reply = status("TXN", message);
        reply.put("data", data);
        return reply;
    }

    private static String mobileParam(Req r) {
        return r.f(MOBILE, param("PARAM_IPAY_MOBILE_NUMBER"), param("PARAM_MOBILE_NUMBER"), param("PARAM_MOBILE"));
    }

    /** The remitter the request names by id or by mobile. */
    private Sender sender(Req r) {
        String id = r.f(REMITTER_ID);
        if (!id.isEmpty()) for (Sender s : b.senders.values()) if (s.id.equals(id)) return s;
        return b.senders.get(mobileParam(r));
    }

    private Beneficiary beneficiary(Sender s, Req r) {
        String id = r.f(BENEFICIARY_ID);
        for (Beneficiary x : s.beneficiaries) if (x.id.equals(id)) return x;
        return null;
    }

    private static Map<String, Object> remitter(Sender s) {
        return Json.obj("id", s.id, "name", (s.name + " " + s.surname).trim(), "mobile", s.mobile, "address", s.address,
                "pincode", s.pincode, "city", s.city, "state", s.state, "kycstatus", s.kycStatus, "kycdocs", s.kycDoc,
                "consumedlimit", money(s.consumed), "remaininglimit", money(s.remaining()),
                "is_verified", s.verified ? "1" : "0");
    }

    private static Map<String, Object> beneficiaryRow(Beneficiary x) {
        return Json.obj("id", x.id, "name", x.name, "mobile", x.mobile, "account", x.account, "bank", x.bank,
                "ifsc", x.ifsc, "status", x.status);
    }

    // ------------------------------------------------------------------ remitter

    /** Remitter and beneficiaries, or RNF when the mobile has no remitter yet. */
    private Object details(Req r) {
        String mobile = mobileParam(r);
        if (!Backend.digits(mobile, 10) && r.f(REMITTER_ID).isEmpty()) return status("FAILED", "Please enter a valid 10-digit mobile number");
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found, please register " + mobile);
        List<Object> list = Json.list();
        for (Beneficiary x : s.beneficiaries) list.add(beneficiaryRow(x));
        return txn("Transaction Successful", Json.obj("remitter", remitter(s), "beneficiary", list));
    }

    private Object register(Req r) {
        String mobile = mobileParam(r);
        String name = r.f(param("PARAM_IPAY_NAME"));
        String surname = r.f(param("PARAM_IPAY_SURNAME"));
        String pincode = r.f(param("PARAM_IPAY_PINCODE"));
        if (!Backend.digits(mobile, 10)) return status("FAILED", "Please enter a valid 10-digit mobile number");
        if (name.isEmpty()) return status("FAILED", "Please enter the remitter's name");
        if (!Backend.digits(pincode, 6)) return status("FAILED", "Please enter a valid 6-digit PIN code");
        if (b.senders.containsKey(mobile)) return status("FAILED", "Remitter " + mobile + " is already registered");
        Sender s = new Sender();
        s.id = b.nextId("S");
        s.mobile = mobile;
        s.name = name;
        s.surname = surname;
        s.pincode = pincode;
        s.limit = Double.parseDouble(b.settings.get("senderlimit"));
        s.pendingOtp = b.otp(mobile, "remitter registration");
        b.senders.put(mobile, s);
        return txn("OTP sent to " + mobile, Json.obj("remitter", Json.obj("id", s.id, "is_verified", "0")));
    }

    private Object resendRemitterOtp(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        if (s.verified) return status("FAILED", "Remitter " + s.mobile + " is already verified");
        s.pendingOtp = b.otp(s.mobile, "remitter registration");
        return txn("OTP resent to " + s.mobile, Json.obj("remitter", Json.obj("id", s.id, "is_verified", "0")));
    }

    private Object validateRemitter(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        if (s.verified) return txn("Remitter already verified", Json.obj("remitter", Json.obj("id", s.id, "is_verified", "1")));
        if (s.pendingOtp.isEmpty() || !s.pendingOtp.equals(r.f(OTP, param("PARAM_OTP")))) return status("FAILED", "Invalid OTP");
        s.pendingOtp = "";
        s.verified = true;
        return txn("Remitter verified", Json.obj("remitter", Json.obj("id", s.id, "is_verified", "1")));
    }

    private Object kycOtp(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        if (s.kycStatus.equals("1")) return status("FAILED", "KYC of " + s.mobile + " is already done");
        if (!Backend.digits(r.f(param("PARAM_IPAY_AADHAAR_NUMBER")).replace(" ", ""), 12)) return status("FAILED", "Please enter a valid 12-digit Aadhaar number");
        s.kycOtp = b.otp(s.mobile, "remitter KYC");
        return txn("OTP sent to " + s.mobile, Json.obj("remitter", Json.obj("id", s.id)));
    }

    private Object kycSubmit(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        String aadhaar = r.f(param("PARAM_IPAY_AADHAAR_NUMBER")).replace(" ", "");
        if (!Backend.digits(aadhaar, 12)) return status("FAILED", "Please enter a valid 12-digit Aadhaar number");
        if (s.kycOtp.isEmpty() || !s.kycOtp.equals(r.f(OTP, param("PARAM_OTP")))) return status("FAILED", "Invalid OTP");
        byte[] card = Accounts.image(r.f(param("PARAM_IPAY_AADHAAR_CARD")));
        if (card == null) return status("FAILED", "Please attach the Aadhaar card image");
        String file = r.f(param("PARAM_IPAY_FILENAME"));
        s.kycDoc = "ipay/kyc/" + (file.isEmpty() ? s.mobile + ".png" : file);
        b.uploads.put(s.kycDoc, card);
        s.kycOtp = "";
        s.kycStatus = "1";
        s.aadhaar = aadhaar;
        s.limit = Math.max(s.limit, Double.parseDouble(b.settings.get("kycsenderlimit")));
        return txn("KYC completed, monthly limit is now ₹" + money(s.limit), Json.obj("remitter", remitter(s)));
    }

    // ------------------------------------------------------------------ banks and beneficiaries

    private Object banks() {
        List<Object> list = Json.list();
        for (Map<String, String> k : b.table("ipaybank")) {
            list.add(Json.obj("id", k.get("id"), "bank_name", k.get("bank_name"), "imps_enabled", k.get("imps_enabled"),
                    "aeps_enabled", k.get("aeps_enabled"), "bank_sort_name", k.get("bank_sort_name"),
                    "branch_ifsc", k.get("branch_ifsc"), "ifsc_alias", k.get("ifsc_alias"), "bank_iin", k.get("bank_iin"),
                    "is_down", k.get("is_down")));
        }
        return txn("Transaction Successful", list);
    }

    /** The bank an IFSC belongs to (by its first four letters), or null. */
    private Map<String, String> bankOf(String ifsc) {
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return null;
        for (Map<String, String> k : b.table("ipaybank")) if (ifsc.startsWith(k.get("ifsc_alias"))) return k;
        return null;
    }

    private Object addBeneficiary(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        if (!s.verified) return status("FAILED", "Please verify the remitter first");
        String name = r.f(param("PARAM_IPAY_BENIFICIARY_NAME"));
        String mobile = r.f(param("PARAM_IPAY_BENIFICIARY_MOBILE"));
        String ifsc = r.f(param("PARAM_IPAY_BENIFICIARY_IFSC")).toUpperCase();
        String account = r.f(param("PARAM_IPAY_BENIFICIARY_ACCOUNT_NO"), param("PARAM_IPAY_ACCOUNT"));
        if (name.isEmpty()) return status("FAILED", "Please enter the beneficiary name");
        if (!account.matches("[0-9]{6,20}")) return status("FAILED", "Please enter a valid account number");
        Map<String, String> bank = bankOf(ifsc);
        if (bank == null) return status("FAILED", "Invalid IFSC code " + ifsc);
        if (!mobile.isEmpty() && !Backend.digits(mobile, 10)) return status("FAILED", "Please enter a valid 10-digit beneficiary mobile");
        for (Beneficiary x : s.beneficiaries) {
            if (x.account.equals(account) && x.ifsc.equals(ifsc) && x.status.equals("1")) return status("FAILED", "Beneficiary with account " + account + " already exists");
        }
        // One still unverified is dropped, and added afresh below with a new OTP.
        s.beneficiaries.removeIf(x -> x.account.equals(account) && x.ifsc.equals(ifsc));
        Beneficiary x = new Beneficiary();
        x.id = b.nextId("B");
        x.name = name;
        x.mobile = mobile;
        x.account = account;
        x.ifsc = ifsc;
        x.bank = bank.get("bank_name");
        x.pendingOtp = b.otp(s.mobile, "adding beneficiary " + name);
        s.beneficiaries.add(x);
        return txn("OTP sent to remitter " + s.mobile, Json.obj("remitter", Json.obj("id", s.id),
                "beneficiary", Json.obj("id", x.id, "status", x.status)));
    }

    private Object resendBeneficiaryOtp(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        Beneficiary x = beneficiary(s, r);
        if (x == null) return status("FAILED", "Beneficiary not found");
        if (x.status.equals("1")) return status("FAILED", "Beneficiary " + x.name + " is already active");
        x.pendingOtp = b.otp(s.mobile, "adding beneficiary " + x.name);
        return txn("OTP resent to remitter " + s.mobile, Json.obj("beneficiary", Json.obj("id", x.id, "status", x.status)));
    }

    private Object validateBeneficiary(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        Beneficiary x = beneficiary(s, r);
        if (x == null) return status("FAILED", "Beneficiary not found");
        if (x.status.equals("1")) return txn("Beneficiary already active", Json.obj("beneficiary", beneficiaryRow(x)));
        if (x.pendingOtp.isEmpty() || !x.pendingOtp.equals(r.f(OTP, param("PARAM_OTP")))) return status("FAILED", "Invalid OTP");
        x.pendingOtp = "";
        x.status = "1";
        return txn("Beneficiary " + x.name + " activated", Json.obj("remitter", Json.obj("id", s.id), "beneficiary", beneficiaryRow(x)));
    }

    private Object removeBeneficiary(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        Beneficiary x = beneficiary(s, r);
        if (x == null) return status("FAILED", "Beneficiary not found");
        x.removeOtp = b.otp(s.mobile, "removing beneficiary " + x.name);
        return txn("OTP sent to remitter " + s.mobile + " to confirm the removal", Json.obj("beneficiary", Json.obj("id", x.id)));
    }

    private Object confirmRemove(Req r) {
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        Beneficiary x = beneficiary(s, r);
        if (x == null) return status("FAILED", "Beneficiary not found");
        if (x.removeOtp.isEmpty() || !x.removeOtp.equals(r.f(OTP, param("PARAM_OTP")))) return status("FAILED", "Invalid OTP");
        s.beneficiaries.remove(x);
        return txn("Beneficiary " + x.name + " removed", Json.obj("beneficiary", Json.obj("id", x.id)));
    }

    // ------------------------------------------------------------------ transfer

    /** Sends money to an active beneficiary: debits the agent's DMR wallet, uses the remitter's limit. */
    private Object transfer(Req r) {
        User u = b.auth(r);
        Sender s = sender(r);
        if (s == null) return status("RNF", "Remitter not found");
        if (!s.verified) return status("FAILED", "Please verify the remitter first");
        Beneficiary x = beneficiary(s, r);
        if (x == null) return status("FAILED", "Beneficiary not found");
        if (!x.status.equals("1")) return status("FAILED", "Beneficiary " + x.name + " is not verified yet");
        Map<String, String> bank = bankOf(x.ifsc);
        if (bank != null && "1".equals(bank.get("is_down"))) return status("FAILED", x.bank + " is down at the moment, please try later");
        double amount = r.amount(param("PARAM_AMOUNT"), "amount", "amt");
        if (Double.isNaN(amount) || amount <= 0) return status("FAILED", "Please enter a valid amount");
        amount = round(amount);
        double min = Double.parseDouble(Backend.nz(b.settings.get("ipaydmr.minamt"), "1"));
        double max = Double.parseDouble(Backend.nz(b.settings.get("ipaydmr.maxamt"), "25000"));
        if (amount < min || amount > max) return status("FAILED", Backend.nz(b.settings.get("ipaydmr.validationmessage"), "Amount out of range"));
        if (amount > s.remaining()) return status("FAILED", "Monthly limit exceeded. Remaining limit of " + s.mobile + " is ₹" + money(s.remaining()));
        double fee = round(Math.max(Double.parseDouble(b.settings.get("dmrfeemin")), amount * Double.parseDouble(b.settings.get("dmrfeepercent")) / 100));
        String wallet = b.wallet("dmr");
        double opening = b.balanceOf(u, wallet);
        if (opening < amount + fee) return status("FAILED", "Insufficient balance. Required ₹" + money(amount + fee) + ", available ₹" + money(opening));
        Txn t = new Txn();
        t.id = b.nextId("T");
        t.reqId = r.f(param("PARAM_REQID"));
        if (t.reqId.isEmpty()) t.reqId = b.nextId("R");
        t.kind = "DMR";
        t.wallet = wallet;
        t.username = u.username;
        t.opName = "IMPS";
        t.opType = "DMR";
        t.number = s.mobile;
        t.senderMobile = s.mobile;
        t.beneficiaryId = x.id;
        t.beneficiaryName = x.name;
        t.account = x.account;
        t.ifsc = x.ifsc;
        t.bank = x.bank;
        t.amount = amount;
        t.fee = fee;
        t.deduction = amount;
        b.post(u, wallet, 0, amount, "DMR", "IMPS ₹" + money(amount) + " to " + x.name + " A/c " + x.account + " for " + s.mobile);
        b.post(u, wallet, 0, fee, "SURCHARGE", "Transfer fee for " + t.id);
        s.consumed = round(s.consumed + amount);
        t.status = "SUCCESS";
        t.opTxnId = "IMPS" + t.id.substring(1) + x.account.substring(Math.max(0, x.account.length() - 4));
        t.remark = "₹" + money(amount) + " sent to " + x.name + ", UTR " + t.opTxnId;
        t.balance = b.balanceOf(u, wallet);
        t.at = Backend.now();
        b.txns.add(t);
        return status("TXN", "Transaction Successful");
    }
}
