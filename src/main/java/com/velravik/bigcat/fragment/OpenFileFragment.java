/*
 * Page at position 0 of the online pager. It inflates a layout holding one image button and wires
 * that button to an OpenClickListener, which launches a file picker.
 */
package com.velravik.bigcat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;

public class OpenFileFragment extends Fragment {
    private static final String TAG = "OpenFileFragment";
    /**
     * Request code that OpenClickListener passes to the activity's startActivityForResult; the
     * picker's result comes back to the activity tagged with this value.
     */
    public static final int REQUEST_CODE_CHOOSE_FILE = 291;
    private View rootView;
    private ImageButton openButton;


    public OpenFileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (AdConfig.debug) {
            Log.e(TAG, "onCreateView");
        }

        rootView = inflater.inflate(R.layout.fragment_open, container, false);
        openButton = (ImageButton) rootView.findViewById(R.id.open_btn);

        openButton.setOnClickListener(new OpenClickListener(this));

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
