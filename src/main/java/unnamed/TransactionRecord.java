/*
 * Holds one statement row as text: id, credit, debit, balance, summary and timestamp. Each getter
 * returns exactly what its setter stored.
 */
package unnamed;

/**
 * One account statement row as loaded by StatementFetcher.
 */
public class TransactionRecord {

    private String id;

    /**
     * Credit and debit are separate fields, so a row can carry either or both. Nothing here
     * derives balance from them.
     */
    private String credit;

    private String debit;

    private String balance;

    private String summary;

    private String timestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
