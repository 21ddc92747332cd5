package com.bradevik.shopmarket.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's activities. It is a click listener whose onClick does nothing, so subclasses
 * can pass themselves to setOnClickListener and call super.onClick first.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
