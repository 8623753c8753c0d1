package unnamed;

/** Type of Constants.rechargeHelper. */
public interface RechargeHelper {
}
