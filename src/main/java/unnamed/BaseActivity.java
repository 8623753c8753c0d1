/*
 * Empty Activity subclass; every behavior comes from Activity itself.
 */
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
