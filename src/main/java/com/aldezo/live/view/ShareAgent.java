/*
 * Fires the custom share action as an implicit intent, passing title, text, image URL and share
 * link as string extras, and starts whichever activity the given context resolves for it.
 */
package com.aldezo.live.view;

import android.content.Context;
import android.content.Intent;

public class ShareAgent {

    public static final String ACTION_SHARE = "com.aldezo.live.action.share";

    public static void gotoShare(Context context, String title, String text, String imageUrl, String shareLink) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("shareLink", shareLink);
        context.startActivity(intent);
    }
}
