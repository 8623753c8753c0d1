/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: the records the stand-in keeps in memory. Fields are public so tests can read and
 * set them directly (e.g. backend.users.get("9000000004").balance).
 */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Model {

    private Model() {
    }

    public static class User {
        public String id = "", username = "", password = "", role = "", parent = "";
        public String firstName = "", lastName = "", mobile = "", email = "", dob = "", address = "";
        public double balance, dmrBalance, saleTarget;
        /** REQUIRED, SCREENING, REJECTED or APPROVED. */
        public String kycStatus = "REQUIRED", kycRemark = "";
        public String aadhaar = "", pan = "", gstin = "";
        public String kycAadhaar = "", kycPan = "", kycFront = "", kycBack = "", kycProfile = "", kycShop = "";
        public String packageId = "", utiUser = "", utiPass = "";
        /** Ask for an OTP when this user logs in from a device not yet confirmed. */
        public boolean otpLogin;
        /** A distributor with credit on gives balance on credit (the note-count screen). */
        public boolean credit = true;
        public String pendingOtp = "", pendingDevice = "";
        public final Set<String> trustedDevices = new HashSet<String>();
        public String token = "";
        public LocalDateTime lastLogin, lastActivity;

        public String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    public static class Operator {
        public String code = "", name = "", smsCode = "", type = "", mnLabel = "";
        public boolean enabled = true;
        /** SUCCESS or PENDING: what a recharge on this operator ends in. */
        public String outcome = "SUCCESS";
        public double commission, minAmount, maxAmount;
        public String showField1 = "false", field1Label = "", field1Type = "", field1Content = "";
        public String showField2 = "false", field2Label = "", field2Type = "", field2Content = "";
    }

    /** A recharge, bill payment or money transfer. */
    public static class Txn {
        /** RECHARGE or DMR; wallet is the one it was paid from. */
        public String id = "", reqId = "", username = "", kind = "RECHARGE", wallet = "main";
        public String opCode = "", opName = "", opType = "", number = "", field1 = "", field2 = "";
        public double amount, deduction, commission, fee, balance;
        public String opTxnId = "", status = "", remark = "";
        public boolean refundRequested, refundProcessed;
        public String complaint = "";
        public LocalDateTime at;
        /** Money transfers only. */
        public String senderMobile = "", beneficiaryId = "", beneficiaryName = "", account = "", ifsc = "", bank = "";
    }

    /** One balance movement of one wallet ("main" or "dmr"). */
    public static class Ledger {
        public String id = "", username = "", wallet = "main", kind = "", summary = "";
        public double credit, debit, balance;
        public LocalDateTime at;
    }

    public static class PayRequest {
        public String id = "", username = "", modeId = "", bankId = "", type = "main", info = "", slip = "";
        public double amount;
        /** PENDING, ACCEPTED or REJECTED. */
        public String status = "PENDING", remark = "", decidedBy = "";
        public LocalDateTime at;
    }

    /** Balance given by a parent to a child, and what has been collected back since. */
    public static class Credit {
        public String id = "", from = "", to = "", denoms = "";
        public double given, received;
        public LocalDateTime at;
        public final List<Collection> collections = new ArrayList<Collection>();

        public double pending() {
            return Math.max(0, given - received);
        }
    }

    public static class Collection {
        public double amount;
        public String by = "";
        public LocalDateTime at;
    }

    public static class Notification {
        public String id = "", username = "*", message = "";
        public LocalDateTime at;
        /** Users who cleared it (a "*" notification goes to everyone). */
        public final Set<String> clearedBy = new HashSet<String>();
    }

    public static class Bill {
        public String opCode = "", number = "", customerName = "", billNumber = "", billDate = "", dueDate = "", period = "";
        public double amount;
        public boolean partPay;
        public boolean paid;
    }

    /** An IPay remitter (the customer who sends money). */
    public static class Sender {
        public String id = "", mobile = "", name = "", surname = "", pincode = "", city = "", state = "", address = "";
        public boolean verified;
        /** "0" no KYC, "1" KYC submitted. */
        public String kycStatus = "0", aadhaar = "", kycDoc = "";
        public double limit, consumed;
        public String pendingOtp = "", kycOtp = "";
        public final List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();

        public double remaining() {
            return Math.max(0, limit - consumed);
        }
    }

    public static class Beneficiary {
        public String id = "", name = "", mobile = "", account = "", ifsc = "", bank = "";
        /** "0" waiting for the OTP, "1" active. */
        public String status = "0";
        public String pendingOtp = "", removeOtp = "";
    }
}
