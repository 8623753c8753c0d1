package unnamed;

/** Told when a payment changed the balance, so it can be refreshed. */
public interface PaymentActionListener {
    void onPaymentAction(SessionPrefs prefs, RechargeResult record, String first, String second);
}
