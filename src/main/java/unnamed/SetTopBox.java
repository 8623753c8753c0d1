/*
 * A plain holder for one set-top box plan: its name, box and pack descriptions, amount and code.
 * Each is a String that its setter stores and its getter returns unchanged, with no checks.
 */
package unnamed;

/**
 * One set-top box plan of a new DTH connection.
 */
public class SetTopBox {

    private String boxName;

    private String boxDesc;

    private String packDesc;

    /**
     * The amount is also text, so this class does no parsing, rounding or range check, and a null
     * stays null.
     */
    private String amount;

    private String boxCode;

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxDesc() {
        return boxDesc;
    }

    public void setBoxDesc(String boxDesc) {
        this.boxDesc = boxDesc;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }
}
