package com.velravik.bigcat.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.velravik.bigcat.R;

class OpenClickListener implements View.OnClickListener {

    final OpenFileFragment f;
    OpenClickListener(OpenFileFragment fragment) {
        f = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, f.getString(R.string.menu_main_add_choose));
        try {
            // request code of the file chooser
            f.getActivity().startActivityForResult(intent, 291);
        } catch (ActivityNotFoundException e) {
            // no activity available to pick a file
        }
    }
};
