// Stand-in for the Android support library: FragmentActivity is the framework Activity here.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
