package com.app.wixstar.utils;

import android.app.Application;

/**
 * Base Application class of the app; Wixstar extends it.
 */
public class AppController extends Application {
}
