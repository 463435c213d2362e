/*
 * Shows a confirmation dialog whose title is a string resource id passed in through the arguments
 * bundle. OK calls removeFavorite on the hosting ChapterListActivity, and Cancel calls
 * onFavoriteDialogDismissed. Both casts require that host.
 */
package com.velravik.bigcat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TitleAlertDialogFragment extends DialogFragment {
    public static TitleAlertDialogFragment newInstance(int title) {
        TitleAlertDialogFragment frag = new TitleAlertDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the title is restored when the system
        // re-creates the fragment.
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance always sets this key, so the default of 0 is not reached through it.
        int title = getArguments().getInt("title");

        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                ((ChapterListActivity) getActivity())
                                        .removeFavorite();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // Pressing back or tapping outside cancels the dialog without this
                            // listener, so onFavoriteDialogDismissed runs only from the Cancel
                            // button.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                ((ChapterListActivity) getActivity())
                                        .onFavoriteDialogDismissed();
                            }
                        }).create();
    }
}
