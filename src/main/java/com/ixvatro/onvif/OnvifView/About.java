/*
 * Shows the about screen from activity_about and finishes the activity when the back image is
 * tapped.
 */
package com.ixvatro.onvif.OnvifView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        img_back = findViewById(R.id.img_back);
        // The listener only finishes this activity; there is no other state to save or release.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
