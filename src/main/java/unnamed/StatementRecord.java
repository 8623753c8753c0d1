package unnamed;

/**
 * The result of a recharge or status request.
 */
public class StatementRecord {

    private String statementId;

    private String statementDate;

    private String statementType;

    private String statementAmount;

    private String statementStatus;

    private String statementNote;

    private String statementSource;

    public void setStatementId(String statementId) {
        this.statementId = statementId;
    }

    public String getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(String statementDate) {
        this.statementDate = statementDate;
    }

    public String getStatementType() {
        return statementType;
    }

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    public String getStatementAmount() {
        return statementAmount;
    }

    public void setStatementAmount(String statementAmount) {
        this.statementAmount = statementAmount;
    }

    public void setStatementStatus(String statementStatus) {
        this.statementStatus = statementStatus;
    }

    public void setStatementNote(String statementNote) {
        this.statementNote = statementNote;
    }

    public void setStatementSource(String statementSource) {
        this.statementSource = statementSource;
    }
}
