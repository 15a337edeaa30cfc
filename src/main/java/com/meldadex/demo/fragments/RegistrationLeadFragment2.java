/*
 * A registration step screen collects eight text entries (app description, contact line, ad id,
 * analytics id, two payment keys, phone and a payment API key) and hands them to the host
 * activity. onCreateView inflates the layout, looks up the inputs and wires the Next button. The
 * visibility of the payment and ad inputs follows static flags on MakeAppActivity. Those flags are
 * read when the view is built and again whenever the hidden state changes. Pressing Next passes
 * every field's current text to the host through OnKeySelected.
 */
package com.meldadex.demo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meldadex.demo.R;
import com.meldadex.demo.activities.MakeAppActivity;

public class RegistrationLeadFragment2 extends Fragment {
    /**
     * Input views assigned in loadResources; their text is read only when Next is pressed.
     */
    EditText appDescription, contactLine1, adMoveId, payuMerchantKey, payuSaltKey, phone, razorPayAPIKey, analyticsId;
    /**
     * The host activity itself, cast to the callback interface in loadResources.
     */
    OnKeySelected selectedKey;
    Button next;

    /**
     * Builds the fragment with the two ints stored in its arguments bundle under the keys
     * "paymentGateway" and "ads".
     */
    public static RegistrationLeadFragment2 newInstance(int paymentGateway, int ads) {

        RegistrationLeadFragment2 f = new RegistrationLeadFragment2();

        Bundle args = new Bundle();
        args.putInt("paymentGateway", paymentGateway);
        args.putInt("ads", ads);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_lead_frag2, container, false);
        loadResources(rootView);
        setListeners();
        return rootView;
    }

    private void loadResources(View rootView) {
        appDescription = (EditText) rootView.findViewById(R.id.appDescription);
        contactLine1 = (EditText) rootView.findViewById(R.id.contactLine1);
        adMoveId = (EditText) rootView.findViewById(R.id.adMoveId);
        analyticsId = (EditText) rootView.findViewById(R.id.analyticsId);
        payuMerchantKey = (EditText) rootView.findViewById(R.id.payuMerchantKey);
        payuSaltKey = (EditText) rootView.findViewById(R.id.payuSaltKey);
        phone = (EditText) rootView.findViewById(R.id.phone);
        razorPayAPIKey = (EditText) rootView.findViewById(R.id.razorPayAPIKey);
        // The host activity must implement OnKeySelected, or this cast throws ClassCastException
        // while the view is being created.
        selectedKey = (OnKeySelected) getActivity();
        next = (Button) rootView.findViewById(R.id.nextBtn);
        Log.e("meldadex","pay "+MakeAppActivity.isPaymentGetWayEnable);
        // A flag value of 0 hides the related inputs and any other value shows them. For example,
        // isPaymentGetWayEnable = 1 makes all three payment inputs visible, and isAdEnable = 0
        // removes the ad id input from the layout.
        if (MakeAppActivity.isPaymentGetWayEnable == 0) {
            payuMerchantKey.setVisibility(View.GONE);
            payuSaltKey.setVisibility(View.GONE);
            razorPayAPIKey.setVisibility(View.GONE);
        } else {
            payuMerchantKey.setVisibility(View.VISIBLE);
            payuSaltKey.setVisibility(View.VISIBLE);
            razorPayAPIKey.setVisibility(View.VISIBLE);
        }
        if (MakeAppActivity.isAdEnable == 0) {
            adMoveId.setVisibility(View.GONE);
        } else {
            adMoveId.setVisibility(View.VISIBLE);
        }

    }

    private void setListeners() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eight values are sent whatever their visibility, so a hidden input
                // contributes its current text, an empty string if it was never typed into. The
                // argument order must match the OnKeySelected parameter order, because every
                // parameter is a plain String.
                selectedKey.onKeySelected(appDescription.getText().toString(),
                        contactLine1.getText().toString(),
                        adMoveId.getText().toString(),
                        analyticsId.getText().toString(),
                        payuMerchantKey.getText().toString(),
                        payuSaltKey.getText().toString(),
                        phone.getText().toString(),
                        razorPayAPIKey.getText().toString());
            }
        });
    }


    /**
     * This needs the fragment to be attached, since it goes through getActivity(). The removal is
     * committed as a transaction, so it takes effect asynchronously.
     */
    void removeFrag() {
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onStart() {
        Log.e("meldadex", "onStart");
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The same visibility rules as loadResources are reapplied on every show or hide. Flags
        // changed on MakeAppActivity while this screen was hidden therefore show up when it
        // returns.
        if (MakeAppActivity.isPaymentGetWayEnable == 0) {
            payuMerchantKey.setVisibility(View.GONE);
            payuSaltKey.setVisibility(View.GONE);
            razorPayAPIKey.setVisibility(View.GONE);
        } else {
            payuMerchantKey.setVisibility(View.VISIBLE);
            payuSaltKey.setVisibility(View.VISIBLE);
            razorPayAPIKey.setVisibility(View.VISIBLE);
        }
        if (MakeAppActivity.isAdEnable == 0) {
            adMoveId.setVisibility(View.GONE);
        } else {
            adMoveId.setVisibility(View.VISIBLE);
        }
        Log.e("meldadex", "onHide");
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onAttach(Activity activity) {
        Log.e("meldadex", "onAttach");

        super.onAttach(activity);
    }


    /**
     * Callback the host implements to receive the entered values, in the order listed.
     */
    public interface OnKeySelected {
        void onKeySelected(String appDescription,
                           String contactLine1,
                           String adMoveId,
                           String analyticsId,
                           String payuMerchantKey,
                           String payuSaltKey,
                           String phone,
                           String razorPayAPIKey);
    }
}
