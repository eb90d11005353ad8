/*
 * Sets the picassoUtils field of an RssFeedFragment to the given image loader and does nothing
 * else.
 */
package com.ralmetia.rss.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class ControllerFieldInjector {
     public static void injectPicassoUtils(RssFeedFragment instance, PicassoImageLoader picassoUtils) {
          instance.picassoUtils = picassoUtils;
     }
}
