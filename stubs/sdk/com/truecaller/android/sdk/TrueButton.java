// Stand-in for the Truecaller SDK (sign-in service, not rebuilt): the sign-in button, a plain
// labelled button that asks its TrueClient for the profile when clicked.
package com.truecaller.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TrueButton extends Button {
    private TrueClient trueClient;

    public TrueButton(Context context) {
        this(context, null);
    }

    public TrueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Truecaller");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trueClient != null) {
                    trueClient.getTruecallerUserProfile();
                }
            }
        });
    }

    /** The Truecaller app is not installed on this device. */
    public boolean isUsable() {
        return false;
    }

    public void setTrueClient(TrueClient trueClient) {
        this.trueClient = trueClient;
    }
}
