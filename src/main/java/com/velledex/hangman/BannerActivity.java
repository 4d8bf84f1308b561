/*
 * Activity that only sets activity_banner as its content view after the standard onCreate.
 */
package com.velledex.hangman;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BannerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
    }
}
