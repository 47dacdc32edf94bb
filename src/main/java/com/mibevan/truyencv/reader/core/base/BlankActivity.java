package com.mibevan.truyencv.reader.core.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Empty screen that hosts one fragment. The fragment's class name comes in the "fragment.name"
 * extra, and all the intent's extras become the fragment's arguments.
 */
public class BlankActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragment.name");
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, name)
                    .commit();
        }
    }

    /**
     * Screens that start a picker from this activity (the background music list asks for a track
     * with request code 1002) get the picker's result through their fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
