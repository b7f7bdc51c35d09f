/*
 * Binds one promotion record row: the item's user nickname, the membership length as a number of
 * months, and the creation time. onBindView forwards to bindData, which reads a PromotionItem from
 * the delegate and sets three of the four views found in the constructor.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.PromotionDelegate;
import com.aldezo.base.module.me.PromotionItem;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class PromotionHolder extends AbsViewHolder<PromotionDelegate> {

    public TextView vipLengthTv;
    public TextView nameTv;
    public TextView statusTv;
    public TextView dateTv;

    public PromotionHolder(View itemView) {
        super(itemView);

        vipLengthTv = (TextView) itemView.findViewById(R.id.promotion_item_vip_length);
        nameTv = (TextView) itemView.findViewById(R.id.promotion_item_name);
        statusTv = (TextView) itemView.findViewById(R.id.promotion_item_status);
        dateTv = (TextView) itemView.findViewById(R.id.promotion_item_date);
    }

    @Override
    public void onBindView(Context context, PromotionDelegate promotionDelegate, int position, DelegateAdapter adapter) {
        bindData(context, promotionDelegate, adapter, position);
    }

    public void bindData(Context context, PromotionDelegate promotionDelegate, RecyclerView.Adapter adapter, int position) {
        PromotionItem item = promotionDelegate.getSource();

        // item.user_id must be non-null, because its nickname is read without a check.
        nameTv.setText(item.user_id.nickname);

        // membership_type fills the text_n_months format string. Example: a value of 3 becomes the
        // month count shown.
        vipLengthTv.setText(context.getString(R.string.text_n_months, item.membership_type));
        // The time uses the same TimeUtils.formatStdTime formatting as the message rows.
        dateTv.setText(TimeUtils.formatStdTime(context, item.create_time));
    }

}
