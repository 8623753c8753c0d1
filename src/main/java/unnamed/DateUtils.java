package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server timestamps ("2024-06-01T14:05:00") to the day-first text the screens show
 * ("01-06-2024 02:05 PM").
 */
public class DateUtils {

    public static Date parse(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.US).format(date);
    }
}
