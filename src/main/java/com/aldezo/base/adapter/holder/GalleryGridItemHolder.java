/*
 * Binds one painting into a gallery grid cell: it loads the thumbnail, sets the cell height from
 * the delegate and wires two taps. The collect button flips the painting's collected flag at once
 * and then asks the shop manager to collect or uncollect it, unless the adapter reports edit mode.
 * When the account is not logged in, the flag is rolled back and a login prompt is shown. A short
 * jump animation follows, and when it ends the row is rebound. Tapping the cell opens the detail
 * screen with every Painting in the adapter and the bound position.
 */
package com.aldezo.base.adapter.holder;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.AnimatorUtils;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.delegate.GalleryGridItemDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.course.Painting;
import com.aldezo.base.widget.Editable;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.SimpleFilter;

import java.util.ArrayList;

public class GalleryGridItemHolder extends AbsViewHolder<GalleryGridItemDelegate> {

    private ImageView thumbIv;
    private ImageView unCollectIv;

    public GalleryGridItemHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.gallery_item_thumb);
        unCollectIv = (ImageView) itemView.findViewById(R.id.gallery_uncollect_btn);
    }


    @Override
    public void onBindView(final Context context, final GalleryGridItemDelegate itemDelegate, int position, final DelegateAdapter adapter) {
        bindData(context, itemDelegate, adapter, position);
    }


    /**
     * The click handler casts the adapter to Editable and the context to BaseActivity, so both
     * must be of those types when a tap comes.
     */
    public void bindData(final Context context, final GalleryGridItemDelegate galleryGridItemDelegate, final DelegateAdapter adapter, final int position) {
        final Painting item = galleryGridItemDelegate.getSource();
        GlideManager.getInstance(context).display(item.getThumbnail(), thumbIv);

        //adjust item height
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // With no layout params yet, new full-width ones are made; otherwise only the height is
        // replaced, so the other fields are kept. For example, getItemSize of 300 gives a cell 300
        // px tall.
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, galleryGridItemDelegate.getItemSize());
        } else {
            params.height = galleryGridItemDelegate.getItemSize();
        }
        unCollectIv.setSelected(item.isCollected());
        itemView.setLayoutParams(params);

        unCollectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag flips before the request, so v.isSelected() below already holds the new
                // state; true leads to collect (by pic_id), false to uncollect (by id).
                item.setCollected(!item.isCollected());
                v.setSelected(item.isCollected());

                try {
                    if (((Editable) adapter).editable()) {
                        // 编辑模式中只改勾选，由删除按钮删除
                    } else if (v.isSelected()) {
                        ShopManager.getInstance(context).collectPainting(item.pic_id, null);
                    } else {
                        ShopManager.getInstance(context).uncollectPainting(item.id, null);
                    }
                } catch (AccountManager.NotLoginException e) {
                    e.printStackTrace();
                    // 未登录，收藏状态改回原样
                    item.setCollected(!item.isCollected());
                    v.setSelected(item.isCollected());
                    ((BaseActivity) context).showQuickLoginDialog();
                }

                // The animation runs on every tap, whether the request was sent, skipped for edit
                // mode or rolled back. Its end calls notifyItemChanged, so the row is redrawn from
                // the painting's current flag.
                AnimatorUtils.jumpView(v, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SimpleFilter keeps only the Painting sources of the adapter, and the position
                // captured at bind time is passed as the start index.
                ArrayList<Painting> paintings = adapter.getDataSourceArrayList(new SimpleFilter<>(Painting.class));
                ActivityDispatcher.paintingDetailActivity(context, paintings, position);
            }
        });

    }
}
