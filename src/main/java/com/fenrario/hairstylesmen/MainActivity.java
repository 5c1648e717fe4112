/*
 * Makes each of the launcher layout's six buttons start DetailsActivity with a fixed uppercase key
 * in the STYLE extra. onCreate must set the content view before the buttons are wired, because
 * openStyleOnClick looks them up in the current layout.
 */
package com.fenrario.hairstylesmen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: one button per style, each opening DetailsActivity with that style's STYLE key.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        openStyleOnClick(R.id.btn_sidecut, "SIDECUT");
        openStyleOnClick(R.id.btn_fade, "FADE");
        openStyleOnClick(R.id.btn_design, "DESIGN");
        openStyleOnClick(R.id.btn_pompadour, "POMPADOUR");
        openStyleOnClick(R.id.btn_color, "COLOR");
        openStyleOnClick(R.id.btn_manbun, "MANBUN");
    }

    /**
     * style is final so the anonymous listener can capture it, and each button gets its own
     * listener, so a click sends only that button's key. An id missing from activity_main makes
     * findViewById return null, and onCreate then throws a NullPointerException.
     */
    private void openStyleOnClick(int buttonId, final String style) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                intent.putExtra("STYLE", style);
                startActivity(intent);
            }
        });
    }
}
