// Stand-in for aFileChooser's FileUtils (not served by any registry): the GET_CONTENT intent for picking a file.
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;

public class FileUtils {

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
