/*
 * Holds one downline user as text: user name, name, balance, DMR balance and user id. Each setter
 * stores its value unchanged.
 */
package unnamed;

/**
 * One downline user as loaded by UserListHandler and UserBalanceListHandler.
 */
public class UserRecord {

    private String userName;

    private String name;

    private String balance;

    /**
     * A second balance kept apart from balance. This class never sums or compares the two.
     */
    private String dmrBalance;

    private String userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }
}
