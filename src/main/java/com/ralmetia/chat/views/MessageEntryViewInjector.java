/*
 * Assigns the given PicassoImageLoader to MessageEntryView's picassoUtils, overwriting any earlier
 * value without a null check.
 */
package com.ralmetia.chat.views;

import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class MessageEntryViewInjector {

    public static void setEntryPresenter(MessageEntryView messageEntryView, PicassoImageLoader picassoUtils) {
        messageEntryView.picassoUtils = picassoUtils;
    }
}
