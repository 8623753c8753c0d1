package unnamed;

/** Receives a recharge result with the parsed record. */
public interface RechargeResultListener {
    void onRechargeResult(String type, String message, RechargeResult record);
}
