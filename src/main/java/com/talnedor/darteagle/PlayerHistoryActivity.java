package com.talnedor.darteagle;

import android.app.Activity;

public class PlayerHistoryActivity extends Activity {
}
