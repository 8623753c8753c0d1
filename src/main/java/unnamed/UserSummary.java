/*
 * Holds one user row of an outstanding report as text: name, id, role, the amounts given,
 * outstanding and received, and parent user. Each value is stored unchanged.
 */
package unnamed;

/**
 * One user row of the team outstanding report.
 */
public class UserSummary {

    private String userName;

    private String userId;

    private String roleName;

    /**
     * The three amounts are independent strings. Nothing here checks that outstanding equals given
     * minus received; for example, 1000 given and 400 received need not show 600.
     */
    private String amountGiven;

    private String amountOutstanding;

    private String amountReceived;

    private String parentUser;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setAmountGiven(String amountGiven) {
        this.amountGiven = amountGiven;
    }

    public void setAmountOutstanding(String amountOutstanding) {
        this.amountOutstanding = amountOutstanding;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public void setParentUser(String parentUser) {
        this.parentUser = parentUser;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAmountGiven() {
        return amountGiven;
    }

    public String getAmountOutstanding() {
        return amountOutstanding;
    }

    public String getAmountReceived() {
        return amountReceived;
    }
}
