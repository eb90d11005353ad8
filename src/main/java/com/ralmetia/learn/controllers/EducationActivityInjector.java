/*
 * Static setters that write a PicassoImageLoader and a ProfileLoader directly into
 * EducationActivity's picassoUtils and profileProvider fields, replacing any earlier value.
 */
package com.ralmetia.learn.controllers;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class EducationActivityInjector {
  public static void injectImageLoader(EducationActivity activity, PicassoImageLoader imageLoader) {
    activity.picassoUtils = imageLoader;
  }

  public static void injectProfileLoader(EducationActivity activity, ProfileLoader profileLoader) {
    activity.profileProvider = profileLoader;
  }
}
