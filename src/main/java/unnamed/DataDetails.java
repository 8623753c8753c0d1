/*
 * Holds one report row as plain fields: three amounts each kept twice, as text and as an int, a
 * summary denominations string, one text count per note value, a timestamp, a transaction id and a
 * list of AmtCollection. Setters store values as given and getters return them unchanged; nothing
 * keeps the text and int forms, or the per-note fields and the summary, in step.
 */
package unnamed;

import java.util.List;

/**
 * One collection report row; each denomination holds "denomination x notes".
 */
public class DataDetails {

    /**
     * Text form of the amount; setting it does not change decimalAmountGiven, so callers that use
     * both must set both.
     */
    private String amountGiven;

    private String amountPending;

    private String amountReceived;

    /**
     * An int reads 0 until set, so an unset amount cannot be told apart from a real zero, and it
     * holds whole numbers only.
     */
    private int decimalAmountGiven;

    private int decimalAmountPending;

    private int decimalAmountReceived;

    /**
     * Stored independently of the per-note fields below, so it can disagree with them.
     */
    private String denominations;

    /**
     * Each note field is text and its format is not checked here.
     */
    private String twoThousand;

    private String oneThousand;

    private String fiveHundred;

    private String twoHundred;

    private String oneHundred;

    private String fifty;

    private String twenty;

    private String ten;

    private String five;

    private String two;

    private String one;

    /**
     * Kept as the text received; nothing in this class parses or formats it.
     */
    private String timestamp;

    /**
     * Text, so an id with leading zeros or letters keeps its exact form.
     */
    private String transactionId;

    /**
     * Null until setAmountCollections is called.
     */
    private List<AmtCollection> amountCollections;

    public String getAmountGiven() {
        return amountGiven;
    }

    public void setAmountGiven(String amountGiven) {
        this.amountGiven = amountGiven;
    }

    public String getAmountPending() {
        return amountPending;
    }

    public void setAmountPending(String amountPending) {
        this.amountPending = amountPending;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public int getDecimalAmountGiven() {
        return decimalAmountGiven;
    }

    public void setDecimalAmountGiven(int decimalAmountGiven) {
        this.decimalAmountGiven = decimalAmountGiven;
    }

    public int getDecimalAmountPending() {
        return decimalAmountPending;
    }

    public void setDecimalAmountPending(int decimalAmountPending) {
        this.decimalAmountPending = decimalAmountPending;
    }

    public int getDecimalAmountReceived() {
        return decimalAmountReceived;
    }

    public void setDecimalAmountReceived(int decimalAmountReceived) {
        this.decimalAmountReceived = decimalAmountReceived;
    }

    public String getDenominations() {
        return denominations;
    }

    public void setDenominations(String denominations) {
        this.denominations = denominations;
    }

    public String getTwoThousand() {
        return twoThousand;
    }

    public void setTwoThousand(String twoThousand) {
        this.twoThousand = twoThousand;
    }

    public String getOneThousand() {
        return oneThousand;
    }

    public void setOneThousand(String oneThousand) {
        this.oneThousand = oneThousand;
    }

    public String getFiveHundred() {
        return fiveHundred;
    }

    public void setFiveHundred(String fiveHundred) {
        this.fiveHundred = fiveHundred;
    }

    public String getTwoHundred() {
        return twoHundred;
    }

    public void setTwoHundred(String twoHundred) {
        this.twoHundred = twoHundred;
    }

    public String getOneHundred() {
        return oneHundred;
    }

    public void setOneHundred(String oneHundred) {
        this.oneHundred = oneHundred;
    }

    public String getFifty() {
        return fifty;
    }

    public void setFifty(String fifty) {
        this.fifty = fifty;
    }

    public String getTwenty() {
        return twenty;
    }

    public void setTwenty(String twenty) {
        this.twenty = twenty;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getFive() {
        return five;
    }

    public void setFive(String five) {
        this.five = five;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public List<AmtCollection> getAmountCollections() {
        return amountCollections;
    }

    /**
     * Keeps the caller's list itself, and getAmountCollections returns that same list, so a change
     * made through either reference shows in the record.
     */
    public void setAmountCollections(List<AmtCollection> amountCollections) {
        this.amountCollections = amountCollections;
    }
}
