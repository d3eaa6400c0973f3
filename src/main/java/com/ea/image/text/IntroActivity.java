package com.ea.image.text;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ea.image.text.Utils.AppConstt;
import com.ea.image.text.Utils.AppRater;

import app.ocr.HomeFragment;

/**
 * The launcher screen. Its frame holds HomeFragment, and HomeFragment.openHistory adds
 * HistoryFragment to the same frame.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intro);
        AppRater.showAppRater(this, false);

        // On a re-creation the fragment manager restores HomeFragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_intro_content_frg, new HomeFragment(), AppConstt.FragTag.FN_HomeFragment)
                    .commit();
        }
    }
}
