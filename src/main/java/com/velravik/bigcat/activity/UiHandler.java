package com.velravik.bigcat.activity;

import android.os.Handler;

// Posts the readers' and ads' delayed tasks on the main thread
class UiHandler extends Handler {
}
