package com.talnedor.darteagle;

import android.app.Activity;

public class PlayerStatsActivity extends Activity {
}
