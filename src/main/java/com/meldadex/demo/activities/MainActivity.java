/*
 * Decides the launcher's first screen from the stored user. With an email it shows
 * LatestActivityFragment at once. Without one it starts MeldadexSignInActivity for a result, shows
 * the same fragment only on RESULT_OK, and closes otherwise.
 */
package com.meldadex.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meldadex.demo.R;
import com.meldadex.demo.fragments.LatestActivityFragment;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.User;

/**
 * The launcher: shows the main screen, after sending a user who has not signed in to sign in.
 */
public class MainActivity extends AppCompatActivity {
    static final int SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        // On recreation the fragment manager restores the shown fragment itself, so neither
        // sign-in nor the fragment is started again.
        if (savedInstanceState != null) {
            return;
        }
        if (User.getInstance(this).email.equalsIgnoreCase("")) {
            startActivityForResult(new Intent(this, MeldadexSignInActivity.class), SIGN_IN);
        } else {
            showMainScreen();
        }
    }

    void showMainScreen() {
        getFragmentManager().beginTransaction().replace(android.R.id.content, new LatestActivityFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored. A sign-in that ends without RESULT_OK finishes the
        // launcher rather than leaving an empty screen.
        if (requestCode == SIGN_IN) {
            if (resultCode == RESULT_OK)
                showMainScreen();
            else
                finish();
        }
    }
}
