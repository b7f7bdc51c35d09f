/*
 * Binds a gallery search result. The thumbnail loads through GlideManager, the title gets the
 * searched text in bold through highlight, and a tap anywhere on the row opens an image preview of
 * that item through ActivityDispatcher.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GalleryItemDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.GalleryItem;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class GalleryItemHolder extends AbsViewHolder<GalleryItemDelegate> {

    private ImageView mThumbIv = (ImageView) findViewById(R.id.gallery_item_iv);
    private TextView mTitleTv = (TextView) findViewById(R.id.gallery_item_title);

    public GalleryItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, GalleryItemDelegate galleryItemDelegate, int position, DelegateAdapter adapter) {
        final GalleryItem item = galleryItemDelegate.getSource();

        GlideManager.getInstance(context).display(item.getThumbnail(), mThumbIv);

        mTitleTv.setText(highlight(item.title, galleryItemDelegate.getSearchInput()));

        // The listener is replaced on every bind, so a recycled view always previews the item it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.imagePreviewActivity(context, item);
            }
        });
    }

    /**
     * 标题中的搜索内容加粗
     */
    private CharSequence highlight(String title, String input) {
        // A null or empty title, or a null or empty search text, returns the title unchanged with
        // no span.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(input)) {
            return title;
        }
        // Only the first case-sensitive match is bolded. For example, the title "red sky red" with
        // input "red" bolds only characters 0 to 3.
        int start = title.indexOf(input);
        if (start < 0) {
            return title;
        }
        SpannableString ss = new SpannableString(title);
        // EXCLUSIVE_EXCLUSIVE keeps the bold range from growing when text is inserted at its
        // edges.
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
