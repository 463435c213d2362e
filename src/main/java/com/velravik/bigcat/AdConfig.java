/*
 * Holds the app's shared constants and nothing else: short string keys for ad settings, default
 * and ceiling numbers for each ad network tag, id strings, URL prefixes and store identifiers, tag
 * names, and boxed Boolean defaults. Every member is a public static final field with no methods
 * or state, so any class reads them directly.
 */
package com.velravik.bigcat;

public final class AdConfig {
  /**
   * Each key joins a lowercase prefix also used by the tags below (amz, mm, mp, mpb, mpl) with a
   * short suffix, so renaming a tag does not rename its keys.
   */
  public static final String adKeyMmrk = "mmrk";
  public static final String adKeyMprk = "mprk";
  public static final String adKeyAmzrr = "amzrr";
  public static final String adKeyMmrr = "mmrr";
  public static final String adKeyMprr = "mprr";
  public static final String adKeyAmzdt = "amzdt";
  public static final String adKeyMmdt = "mmdt";
  public static final String adKeyMpdt = "mpdt";
  public static final String adKeyAmzaid = "amzaid";
  public static final String adKeyMmaid = "mmaid";
  public static final String adKeyMpbaid = "mpbaid";
  public static final String adKeyMplaid = "mplaid";

  /**
   * The three network ranks are the distinct values 0, 1 and 2, while the iamz rank of 9 sits well
   * above them.
   */
  public static final int DEFAULT_AMZ_RANK = 0;
  public static final int DEFAULT_MM_RANK = 2;
  public static final int DEFAULT_MP_RANK = 1;
  public static final int DEFAULT_IAMZ_RANK = 9;
  /**
   * All three refresh defaults share the value 55.
   */
  public static final int DEFAULT_AMZ_REFRESH_RATE = 55;
  public static final int DEFAULT_MM_REFRESH_RATE = 55;
  public static final int DEFAULT_MP_REFRESH_RATE = 55;
  /**
   * Each default delay stays within its MAX counterpart: 30 of 60, 120 of 180 and 420 of 1200.
   */
  public static final int DEFAULT_AMZ_DELAY = 30;
  public static final int DEFAULT_MM_DELAY = 120;
  public static final int DEFAULT_MP_DELAY = 420;
  public static final int MAX_AMZ_DELAY = 60;
  public static final int MAX_MM_DELAY = 180;
  public static final int MAX_MP_DELAY = 1200;

  public static final String ID_AMZ = "AMZ_APP_ID_PLACEHOLDER";
  public static final String ID_MM = "MM_APP_ID_PLACEHOLDER";
  public static final String ID_MPB = "MPB_AD_UNIT_ID_PLACEHOLDER";
  public static final String ID_MPL = "MPL_AD_UNIT_ID_PLACEHOLDER";

  /**
   * Each prefix is its scheme constant followed by ://, so each pair must change together.
   */
  public static final String HTTP_PREFIX = "http://";
  public static final String HTTPS_PREFIX = "https://";
  public static final String HTTP_SCHEME = "http";
  public static final String HTTPS_SCHEME = "https";
  public static final String keyFdbk = "fdbk";
  public static final String keyBtnm = "btnm";
  /**
   * Package name of the platform's store app.
   */
  public static final String STORE_PACKAGE = "com.android.vending";
  /**
   * The details link names this app's own package as its id parameter.
   */
  public static final String MARKET_URL = "market://details?id=com.velravik.bigcat";
  public static final String keyApsc = "apsc";
  public static final String keyApvr = "apvr";
  public static final String keyApur = "apur";
  public static final int ZERO = 0;
  public static final String EMPTY = "";

  public static final String ADS_STATUS_KEY = "ads_status";
  public static final String AMZ_TAG = "amz";
  public static final String MM_TAG = "mm";
  public static final String MP_TAG = "mp";
  public static final String MPB_TAG = "mpb";
  public static final String MPL_TAG = "mpl";
  public static final String IAMZ_TAG = "iamz";

  /**
   * Each switch tag is the matching network tag with en appended, and AMZRK_TAG likewise adds rk
   * to amz.
   */
  public static final String AMZEN_TAG = "amzen";
  public static final String MMEN_TAG = "mmen";
  public static final String MPEN_TAG = "mpen";
  public static final String IAMZEN_TAG = "iamzen";

  public static final String AMZRK_TAG = "amzrk";

  /**
   * These are boxed Booleans, not primitives, so they are not compile-time constants and reading
   * one as a boolean unboxes it.
   */
  public static final Boolean TEST_MODE = false;
  public static final Boolean DEFAULT_AMZ_ENABLED = true;
  public static final Boolean DEFAULT_MM_ENABLED = true;
  public static final Boolean DEFAULT_MP_ENABLED = true;
  /**
   * The iamz switch alone defaults to off; the other three default to on.
   */
  public static final Boolean DEFAULT_IAMZ_ENABLED = false;

  // the log switch, off as TEST_MODE
  public static final boolean debug = TEST_MODE;

}
