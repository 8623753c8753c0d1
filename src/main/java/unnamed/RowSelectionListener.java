package unnamed;

/** Receives a recharge result with the parsed record. */
public interface RowSelectionListener {
    void onRowSelected(String type, String message, RechargeResult record);
}
