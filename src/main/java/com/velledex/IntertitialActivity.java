/*
 * Activity whose only work, after the standard onCreate setup, is to show the activity_intertitial
 * layout.
 */
package com.velledex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velledex.hangman.R;

public class IntertitialActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intertitial);
    }
}
