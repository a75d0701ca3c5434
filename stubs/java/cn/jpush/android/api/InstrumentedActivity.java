// Stand-in for the JPush Android SDK's base activity: a plain Activity, no statistics, no network.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
