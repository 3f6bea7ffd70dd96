package com.talnedor.darteagle;

import android.app.Activity;

public class TwitterActivity extends Activity {
}
