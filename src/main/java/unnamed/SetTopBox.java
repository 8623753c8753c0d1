package unnamed;

/**
 * One set-top box plan of a new DTH connection.
 */
public class SetTopBox {

    private String boxName;

    private String boxDesc;

    private String packDesc;

    private String amount;

    private String boxCode;

    public String getBoxName() {
        return boxName;
    }

    public String getBoxDesc() {
        return boxDesc;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getBoxCode() {
        return boxCode;
    }
}
