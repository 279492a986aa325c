/*
 * Common base for the app's screens: it applies a subclass's theme, keeps the activity as its
 * context, and sends a process that was never initialized back to StartActivity.
 */
package com.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import happy.application.AppStatus;
import happy.ui.StartActivity;

public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected final String logTag = getClass().getSimpleName();

    // public as in ContextThemeWrapper
    @Override
    public int getThemeResId() { return 0; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A zero id means the screen has no theme of its own; setTheme runs before super.onCreate
        // so the theme is in place before any view is built.
        if (getThemeResId() != 0) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        context = this;
        // restored in a new process: start over
        if (!AppStatus.isInitialized) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
    }

    protected void closePage() { finish(); }
}
