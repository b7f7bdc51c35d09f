/*
 * Fills a goods card with a thumbnail sized by the delegate, the publisher's nickname, a video
 * badge, a view count, a combined price line and a title. A struck-through original price appears
 * only when the goods are on sale. Tapping opens the goods detail screen, and a long press opens
 * the painting detail screen for the same goods at index 0. When the holder is recycled, the Glide
 * request on the thumbnail is cleared.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Goods;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class GoodsHolder extends AbsViewHolder<GoodsDelegate> {
    private static final String TAG = GoodsHolder.class.getSimpleName();

    private ImageView thumbIv;
    private TextView titleTv;
    private TextView authorTv;
    private TextView viewCountTv;
    private TextView priceTv;
    private TextView priceOriTv;
    private View videoFlagView;

    public GoodsHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) findViewById(R.id.goods_thumb);
        titleTv = (TextView) findViewById(R.id.goods_title);
        authorTv = (TextView) findViewById(R.id.goods_author);
        viewCountTv = (TextView) findViewById(R.id.goods_view_count);
        priceTv = (TextView) findViewById(R.id.goods_price);
        priceOriTv = (TextView) findViewById(R.id.goods_price_ori);
        videoFlagView = findViewById(R.id.goods_video_flag);

    }


    @Override
    public void onBindView(final Context context, GoodsDelegate delegate, int position, DelegateAdapter adapter) {
        final Goods goods = delegate.getSource();


        // The cast requires the thumbnail's parent to be a RelativeLayout. Width and height are
        // set again from the delegate on every bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbIv.getLayoutParams();

        if (null != params) {
            params.width = delegate.getThumbWidth(context);
            params.height = delegate.getThumbHeight(context);
        } else {
            params = new RelativeLayout.LayoutParams(delegate.getThumbWidth(context), delegate.getThumbHeight(context));
        }
        thumbIv.setLayoutParams(params);

        // Holders are reused, so a missing publisher clears the nickname instead of leaving the
        // previous item's text.
        if (goods.publishing_company != null) {
            authorTv.setText(goods.publishing_company.nickname);
        } else {
            authorTv.setText(null);
        }

        GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);

        videoFlagView.setVisibility(goods.hasVideo() ? View.VISIBLE : View.GONE);

        // Concatenating with "" makes a String. Passing an int straight to setText would be read
        // as a string resource id.
        viewCountTv.setText("" + goods.look_num);

        // Prices are appended in the order 4, 8, 16, and "/" goes in only once something is
        // already there. For example, has4 with money_4 = 30 and has16 with money_16 = 10 give
        // "30/10".
        StringBuilder price = new StringBuilder();
        StringBuilder size = new StringBuilder();
        if (goods.has4()) {
            price.append(goods.money_4);
            size.append(context.getString(R.string.text_kai_4));
        }

        if (goods.has8()) {
            if (!TextUtils.isEmpty(price)) {
                price.append("/");
            }
            if (!TextUtils.isEmpty(size)) {
                size.append("/");
            }
            price.append(goods.money_8);
            size.append(context.getString(R.string.text_kai_8));
        }

        if (goods.has16()) {
            if (!TextUtils.isEmpty(price)) {
                price.append("/");
            }
            if (!TextUtils.isEmpty(size)) {
                size.append("/");
            }
            price.append(goods.money_16);
            size.append(context.getString(R.string.text_kai_16));
        }


        // The currency sign is prepended last. If none of the three sizes apply, the line shows
        // only the sign.
        priceTv.setText(price.insert(0, "￥"));


        titleTv.setText(goods.getTitleInfo(context));


        priceOriTv.setVisibility(goods.isSale() ? View.VISIBLE : View.GONE);
        priceOriTv.setText(goods.getOriPrices(context));
        // The strike-through flag is ORed into the existing paint flags, so the other flags stay.
        // Setting it again on each bind has no further effect.
        priceOriTv.setPaintFlags(priceOriTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.goodsDetailActivity(context, goods);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityDispatcher.paintingDetailActivity(context, goods, 0);
                return true;
            }
        });

    }

    /**
     * Clears the pending or finished Glide load on the thumbnail when this holder leaves the
     * screen for reuse.
     */
    @Override
    public void onViewRecycled(Context context) {
        Glide.clear(thumbIv);
    }
}
