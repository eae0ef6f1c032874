// Stand-in for the Android support library: Fragment is the framework Fragment here.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
