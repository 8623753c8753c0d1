package unnamed;

/** Told when a payment changed the balance, so it can be refreshed. */
public interface PaymentActionListener {
    void onPaymentAction(SessionPrefs prefs, StatementRecord record, String first, String second);
}
