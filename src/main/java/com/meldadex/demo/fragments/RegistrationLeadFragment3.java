/*
 * A registration step screen shows nine on/off switches for app features (share, enquiry, booking,
 * cart, enquiry images, ads, payment gateway, custom home, coupons). It reports them to the host
 * activity as 1/0 ints. onCreateView inflates the layout, looks up the switches and the Next
 * button, and then attaches listeners. Two switches record their state into fields through change
 * listeners. The rest are read directly at the moment Next is pressed, and all nine values go out
 * through OnToggle.
 */
package com.meldadex.demo.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.meldadex.demo.R;

public class RegistrationLeadFragment3 extends Fragment {
    Switch isShareEnable;
    Switch isEnquiryEnable, isBookingEnable, isCartEnable, isImageEnableInGeneralEnquiry, isAdEnable, isPaymentGetWayEnable, isCustomeHomeEnable, isCoupanEnable;
    /**
     * Feature states as 1 or 0. shareEnable and paymentGetWayEnable are written by the switch
     * listeners and start at 0.
     */
    int shareEnable, enquiryEnable, bookingEnable, cartEnable, imageEnableInGeneralEnquiry, adEnable, paymentGetWayEnable = 0, customeHomeEnable, coupanEnable;
    OnToggle toggle;
    Button next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_lead_frag3, container, false);
        loadResources(rootView);
        setListeners();
        return rootView;
    }


    private void loadResources(View rootView) {

        isShareEnable = (Switch) rootView.findViewById(R.id.isShareEnable);
        isEnquiryEnable = (Switch) rootView.findViewById(R.id.isEnquiryEnable);
        isBookingEnable = (Switch) rootView.findViewById(R.id.isBookingEnable);
        isCartEnable = (Switch) rootView.findViewById(R.id.isCartEnable);
        isImageEnableInGeneralEnquiry = (Switch) rootView.findViewById(R.id.isImageEnableInGeneralEnquiry);
        isAdEnable = (Switch) rootView.findViewById(R.id.isAdEnable);
        isPaymentGetWayEnable = (Switch) rootView.findViewById(R.id.isPaymentGetWayEnable);
        isCustomeHomeEnable = (Switch) rootView.findViewById(R.id.isCustomeHomeEnable);
        isCoupanEnable = (Switch) rootView.findViewById(R.id.isCoupanEnable);
        // The host activity must implement OnToggle, or this cast throws ClassCastException.
        toggle = (OnToggle) getActivity();
        next = (Button) rootView.findViewById(R.id.nextBtn);
    }

    private void setListeners() {
        // Stores the latest state of the share switch, mapped through boolToInt, for use when Next
        // is pressed.
        isShareEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shareEnable = boolToInt(isChecked);
            }
        });

        // Records the payment switch state, 1 when checked and 0 when not, into
        // paymentGetWayEnable.
        isPaymentGetWayEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("meldadex", "" + isChecked);
                paymentGetWayEnable = boolToInt(isChecked);
            }
        });

        // The share and payment values come from the listener-updated fields, and the other seven
        // come from each switch's isChecked() at click time. The argument order must match
        // OnToggle's parameters, since all nine are ints.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle.onToggle(shareEnable,
                        boolToInt(isEnquiryEnable.isChecked()),
                        boolToInt(isBookingEnable.isChecked()),
                        boolToInt(isCartEnable.isChecked()),
                        boolToInt(isImageEnableInGeneralEnquiry.isChecked()),
                        boolToInt(isAdEnable.isChecked()),
                        paymentGetWayEnable, boolToInt(isCustomeHomeEnable.isChecked()),
                        boolToInt(isCoupanEnable.isChecked()));
            }
        });

    }

    /**
     * Maps a checked state to the int form used in callbacks: true gives 1, false gives 0.
     */
    private int boolToInt(boolean bool) {
        return bool ? 1 : 0;
    }


    /**
     * Callback the host implements to receive the nine feature flags, each 1 (on) or 0 (off).
     */
    public interface OnToggle {
        void onToggle(int shareEnable,
                      int enquiryEnable,
                      int bookingEnable,
                      int cartEnable,
                      int imageEnableInGeneralEnquiry,
                      int adEnable,
                      int paymentGetWayEnable,
                      int customeHomeEnable,
                      int coupanEnable);
    }
}
