package os.ui;

import com.pritavan.juyang.ui.SelectAccountActivity;

/**
 * The start chooser under the name LaunchActivity and DxSplashScreenActivity open.
 */
public class DxMainActivity extends SelectAccountActivity {
}
