// Stand-in for the Android support library's AppCompatActivity.
package android.support.v7.app;

import android.support.v4.app.g_2;

public class AppCompatActivity extends g_2 {
}
