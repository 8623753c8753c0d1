/*
 * Creates one shared BaseActivity and ConnectivityChecker when the class first loads.
 */
package unnamed;

public class Globals {


    public static BaseActivity baseActivity = new BaseActivity();
    public static ConnectivityChecker connectivityChecker = new ConnectivityChecker();


}
