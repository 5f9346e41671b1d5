/*
 * Inflates activity_main, then finds its geetList fragment and calls addNewGeet on it. The lookup
 * only finds the fragment after setContentView has added it.
 */
package org.valsaren.valsaren;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.valsaren.valsaren.Fragment.geetList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((geetList) getSupportFragmentManager().findFragmentById(R.id.geetListFragment)).addNewGeet();
    }
}
