/*
 * Lets the user pick a colour and an icon theme, then hands both to the hosting activity. Tapping
 * the colour row opens an AmbilWarnaDialog whose OK callback updates hexColor and the preview
 * background. The Next button reads the spinner and calls the activity through OnThemeSelected.
 * The host must implement that interface, or the cast in loadResources throws ClassCastException.
 */
package com.meldadex.demo.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.meldadex.demo.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class RegistrationLeadFragment1 extends Fragment
{

    LinearLayout colorLay;
    RelativeLayout relColor;
    Spinner iconTheme;
    Button next;
    AmbilWarnaDialog dialog;
    /**
     * hexColor is always "#RRGGBB" in upper-case hex without alpha. It starts as red's value, so
     * Next works even if no colour was picked.
     */
    String theme,hexColor;


    OnThemeSelected selectedTheme;

    public RegistrationLeadFragment1()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView=inflater.inflate(R.layout.registration_lead_frag1,container,false);
        loadResources(rootView);
        setListeners();

        return rootView;
    }

    private void loadResources(View rootView)
    {
        colorLay=(LinearLayout) rootView.findViewById(R.id.colorLay);
        relColor = (RelativeLayout) rootView.findViewById(R.id.relColor);
        iconTheme=(Spinner) rootView.findViewById(R.id.iconTheme);
        next=(Button) rootView.findViewById(R.id.nextBtn);
        selectedTheme=(OnThemeSelected) getActivity();

        int initialColor=Color.RED;
        // Masking with 0xFFFFFF drops the alpha byte: Color.RED is 0xFFFF0000, which becomes
        // 0xFF0000 and formats as "#FF0000".
        hexColor=String.format("#%06X", 0xFFFFFF & initialColor);
        dialog=new AmbilWarnaDialog(getActivity(), initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                hexColor=String.format("#%06X", 0xFFFFFF & color);
                Log.e("appmaker1",hexColor);
                // The preview uses the full colour including alpha, while hexColor keeps only the
                // RGB part.
                colorLay.setBackgroundColor(color);
            }

            // Cancelling leaves both hexColor and the preview background unchanged.
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
    }

    private void setListeners()
    {
        relColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

               // The spinner text is lower-cased before it is passed on, so "Dark" becomes "dark".
               theme= iconTheme.getSelectedItem().toString().toLowerCase();
               selectedTheme.onThemeSelected(theme,hexColor);
            }
        });

    }

    /**
     * Implemented by the host activity to receive the lower-cased theme name and the "#RRGGBB"
     * colour.
     */
    public interface OnThemeSelected
    {
        public void onThemeSelected(String theme,String hexColor);
    }


}
