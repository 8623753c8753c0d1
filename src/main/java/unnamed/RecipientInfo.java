/*
 * Holds one recipient parsed from the recipient_list array by RecipientListFetcher. Every field
 * starts as an empty string, so a value never set reads as "" rather than null. Every value, flags
 * included, is kept as the server's text without conversion.
 */
package unnamed;

public class RecipientInfo extends BaseRecord {

    /**
     * Kept as text, so any check against it is a string comparison.
     */
    private String isVerified="";

    private String isOtpRequired = "";

    /**
     * Read back through getRecipientId; the setter stores whatever string it is given.
     */
    private String recipientId = "";

    private String recipientMobile ="";

    private String recipientName ="";

    private String recipientIdType="";

    private String allowedChannel="";

    private String isSelfAccount="";

    private String isRblbcRecipient = "";

    /**
     * Kept as text, so any leading zeros in the server value are preserved.
     */
    private String account="";

    private String ifscStatus = "";

    private String bank = "";

    private String  channel="";

    /**
     * Returned as the raw text from is_imps_scheduled, so callers compare strings rather than test
     * a boolean.
     */
    private String isImpsScheduled="";

    private String availableChannel="";

    /**
     * Filled from the ifsc key; the separate ifscStatus field is set from ifsc_status.
     */
    private String ifsc ="";

    private String accountType ="";




    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }


    public void setIsOtpRequired(String isOtpRequired) {
        this.isOtpRequired = isOtpRequired;
    }


    public String getRecipientId() {
        return recipientId;
    }


    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }


    public String getRecipientMobile() {
        return recipientMobile;
    }


    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }


    public String getRecipientName() {
        return recipientName;
    }


    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }


    public void setRecipientIdType(String recipientIdType) {
        this.recipientIdType = recipientIdType;
    }


    public void setAllowedChannel(String allowedChannel) {
        this.allowedChannel = allowedChannel;
    }


    public void setIsSelfAccount(String isSelfAccount) {
        this.isSelfAccount = isSelfAccount;
    }


    public void setIsRblbcRecipient(String isRblbcRecipient) {
        this.isRblbcRecipient = isRblbcRecipient;
    }


    public String getAccount() {
        return account;
    }


    public void setAccount(String account) {
        this.account = account;
    }


    public void setIfscStatus(String ifscStatus) {
        this.ifscStatus = ifscStatus;
    }


    public String getBank() {
        return bank;
    }


    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    public String getIsImpsScheduled() {
        return isImpsScheduled;
    }


    public void setIsImpsScheduled(String isImpsScheduled) {
        this.isImpsScheduled = isImpsScheduled;
    }


    public void setAvailableChannel(String availableChannel) {
        this.availableChannel = availableChannel;
    }


    public String getIfsc() {
        return ifsc;
    }


    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }


    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }



}
