package unnamed;

/** The result record a money-transfer requester keeps. */
public class TransactionResult extends BaseRecord {
}
