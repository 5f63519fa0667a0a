/*
 * An activity that only runs the base AppCompatActivity creation and sets no content of its own.
 */
package com.dalravio.gemvpn.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NativeActivity  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
