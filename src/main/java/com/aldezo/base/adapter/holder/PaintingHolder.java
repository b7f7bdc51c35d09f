/*
 * Binds one painting tile: a thumbnail sized by the delegate, the author and the title, with a
 * click listener supplied by the delegate. The thumbnail's layout params are resized on every bind
 * before the image is loaded, so tiles whose sizes differ can reuse each other's recycled holders.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.PaintingDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Painting;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class PaintingHolder extends AbsViewHolder<PaintingDelegate> {

    private ImageView thumbIv;
    private TextView codeTv;
    private TextView authorTv;

    public PaintingHolder(View itemView) {
        super(itemView);

        thumbIv = (ImageView) findViewById(R.id.painting_thumb);
        codeTv = (TextView) findViewById(R.id.painting_code);
        authorTv = (TextView) findViewById(R.id.painting_author);
    }

    @Override
    public void onBindView(Context context, PaintingDelegate paintingDelegate, int position, DelegateAdapter adapter) {
        Painting painting = paintingDelegate.getSource();

        // The cast requires the thumbnail's parent to be a RelativeLayout. When the view has no
        // params yet, new RelativeLayout params with the delegate's width and height are created
        // instead.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbIv.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = paintingDelegate.getThumbWidth(context);
            layoutParams.height = paintingDelegate.getThumbHeight(context);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(paintingDelegate.getThumbWidth(context), paintingDelegate.getThumbHeight(context));
        }
        // Setting the params again requests a new layout, which changing width and height on the
        // existing object does not do by itself.
        thumbIv.setLayoutParams(layoutParams);

        authorTv.setText(painting.author);
        GlideManager.getInstance(context).display(painting.pic_url, thumbIv);

        codeTv.setText(painting.title);
        // The delegate decides what a tap does, so this holder holds no click logic of its own.
        itemView.setOnClickListener(paintingDelegate.getOnClickListener());
    }
}
