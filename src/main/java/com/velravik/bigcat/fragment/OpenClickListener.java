/*
 * Click handler for the file-open button. It builds a content-picking intent with FileUtils, wraps
 * it in a chooser titled from a string resource, and starts it from the host activity with
 * REQUEST_CODE_CHOOSE_FILE, so the activity receives the result.
 */
package com.velravik.bigcat.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.velravik.bigcat.R;

class OpenClickListener implements View.OnClickListener {

    final OpenFileFragment fragment;
    OpenClickListener(OpenFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, fragment.getString(R.string.menu_main_add_choose));
        try {
            fragment.getActivity().startActivityForResult(intent, OpenFileFragment.REQUEST_CODE_CHOOSE_FILE);
        } catch (ActivityNotFoundException e) {
            // no activity available to pick a file
        }
    }
}
