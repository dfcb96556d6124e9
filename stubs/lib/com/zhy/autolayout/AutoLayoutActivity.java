// Stand-in for com.zhy:autolayout, which no registry serves: the base activity of the app's screens.
// This tree's layouts are written in dp, so it needs nothing beyond AppCompatActivity.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
