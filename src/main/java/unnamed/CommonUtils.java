package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {


	Context context;

	public CommonUtils(Context context) {
		this.context = context;
	}

	private static TelephonyManager telephonyManager;

	/**
	 * Every call overwrites the static telephonyManager field.
	 */
	public String getDeviceId(Context context) {

		String deviceId = "";

		// From Android 10 the IMEI is kept from apps (getDeviceId throws or answers null), so the
		// system's Android id stands in for it there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));

		deviceId = telephonyManager.getDeviceId();

		return deviceId;

	}

	/**
	 * Reverse lookup: finds the entry whose value equals modeName and returns its key. The loop
	 * never stops early, so with duplicate values the last match wins. No match gives "".
	 */
	public static String findPaymentModeId(Context context, String modeName) {
		String returnValue = "";
		if (AppState.savedPaymentModes != null && AppState.savedPaymentModes.size() > 0) {

			for (int i = 0; i < AppState.savedPaymentModes.size(); i++) {

				if (AppState.savedPaymentModes.get(i).getValue().equals(modeName)) {

					returnValue = AppState.savedPaymentModes.get(i).getKey();

				}
			}
		} else {
			// A null or empty list is reloaded from SessionPrefs, and isFirstLaunch is cleared as
			// a side effect.
			SessionPrefs session = new SessionPrefs(context);
			AppState.savedPaymentModes = session.getModes();
			Constants.isFirstLaunch = false;
			if (AppState.savedPaymentModes != null && AppState.savedPaymentModes.size() > 0) {

				for (int i = 0; i < AppState.savedPaymentModes.size(); i++) {

					if (AppState.savedPaymentModes.get(i).getValue().equals(modeName)) {

						returnValue = AppState.savedPaymentModes.get(i).getKey();

					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Returns the code of the last matching label, or null when none matches or the list is empty.
	 */
	public static String findCodeByLabel(Context context, String label) {
		String returnValue = null;

		if (AppState.fieldList != null && AppState.fieldList.size() > 0) {

			for (int i = 0; i < AppState.fieldList.size(); i++) {

				if (AppState.fieldList.get(i).getKey().equals(label)) {

					returnValue = AppState.fieldList.get(i).getValue();
				}
			}
		}

		return returnValue;
	}


	/**
	 * Same reverse lookup over companyBanks, by bank name, but it falls back to "0".
	 */
	public static String findBankIdOrZero(Context context, String bankName) {
		String returnValue = "0";

		if (AppState.companyBanks != null && AppState.companyBanks.size() > 0) {

			for (int i = 0; i < AppState.companyBanks.size(); i++) {

				if (AppState.companyBanks.get(i).getValue().equals(bankName)) {

					returnValue = AppState.companyBanks.get(i).getKey();
				}
			}
		}

		return returnValue;
	}


	private Pattern datePattern;
	private Matcher dateMatcher;

	public boolean isValidDate(String date) {
		// Group 1 is the year (1900–2099), group 2 the century inside it, group 3 the month and
		// group 4 the day. The indices below depend on this grouping. Leading zeros are optional,
		// so "2024-2-9" matches.
		datePattern = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
		dateMatcher = datePattern.matcher(date);
		if (dateMatcher.matches()) {
			// Resets the matcher so find scans again from the start and refills the groups.
			dateMatcher.reset();
			if (dateMatcher.find()) {
				int yr = Integer.parseInt(dateMatcher.group(1));
				String mn = dateMatcher.group(3);
				String dy = dateMatcher.group(4);
				if (dy.equals("31") && (mn.equals("4") || mn.equals("6") || mn.equals("9") ||
						mn.equals("11") || mn.equals("04") || mn.equals("06") || mn.equals("09"))) {
					return false; // April, June, September and November have 30 days
				} else if (mn.equals("2") || mn.equals("02")) { // February, 29 days only in leap years
					// For example, "2023-02-29" is rejected because 2023 % 4 = 3, while
					// "2024-02-29" passes.
					if (yr % 4 == 0) {
						if (dy.equals("30") || dy.equals("31")) {
							return false;
						} else {
							return true;
						}
					} else {
						if (dy.equals("29") || dy.equals("30") || dy.equals("31")) {
							return false;
						} else {
							return true;
						}
					}
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
