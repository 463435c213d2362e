package com.velravik.bigcat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.velravik.bigcat.R;

public class RateDialogFragment extends DialogFragment {
    public static RateDialogFragment newInstance() {
        // Created with no arguments, so nothing has to be restored from a bundle on re-creation.
        RateDialogFragment rateDialog = new RateDialogFragment();
        return rateDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_body)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // getPreferences is per activity, so the flag lives in
                                // MainTabsActivity's own preference file and is read back through
                                // that activity. commit writes synchronously, so the flag is
                                // stored before the store page opens.
                                SharedPreferences.Editor editor = ((MainTabsActivity) getActivity()).getPreferences(Context.MODE_PRIVATE).edit();
                                editor.putBoolean("fdbk", true);
                                editor.commit();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The details URI names the app's own package id.
                                intent.setData(Uri.parse("market://details?id=com.velravik.bigcat"));
                                startActivity(intent);
                            }
                        })
                .setNeutralButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            // Any button already closes the dialog, so an empty listener just
                            // dismisses it.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // nothing happens
                            }
                        }
                )
                .setNegativeButton(R.string.never,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Same flag as OK, so a later reader of "fdbk" cannot tell rating
                                // from refusal.
                                SharedPreferences.Editor editor = ((MainTabsActivity) getActivity()).getPreferences(Context.MODE_PRIVATE).edit();
                                editor.putBoolean("fdbk", true);
                                editor.commit();
                            }
                        }
                ).create();
    }
}
