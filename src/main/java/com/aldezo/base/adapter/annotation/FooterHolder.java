/*
 * Binds a load-more footer row by turning the Footer state into the visibility of a progress bar
 * and a tip text. Idle hides both views, and waiting shows only the spinner. Success, failed and
 * no-more show only the text. Failed and no-more use the delegate's custom message when it is
 * non-empty, and otherwise fall back to built-in strings.
 */
package com.aldezo.base.adapter.annotation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.module.Footer;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class FooterHolder extends AbsViewHolder<FooterDelegate> {

    public ProgressBar mProgressBar = null;
    public TextView mTipTv = null;

    /**
     * The two views are found once here and reused on every bind of this recycled holder.
     */
    public FooterHolder(View itemView) {
        super(itemView);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.footer_progress);
        mTipTv = (TextView) itemView.findViewById(R.id.footer_tip);
    }

    @Override
    public void onBindView(Context context, FooterDelegate delegate, int position, DelegateAdapter adapter) {
        // A state not listed here leaves both views as the previous bind set them, because
        // recycled holders keep their old visibility and text.
        switch (delegate.getSource().getState()) {
            case Footer.STATE_IDLE:
                mProgressBar.setVisibility(View.INVISIBLE);
                mTipTv.setVisibility(View.INVISIBLE);
                mTipTv.setText("");
                break;
            case Footer.STATE_WAITING:
                mProgressBar.setVisibility(View.VISIBLE);
                mTipTv.setVisibility(View.INVISIBLE);
                mTipTv.setText("");
                break;
            case Footer.STATE_SUCCESS:
                mProgressBar.setVisibility(View.INVISIBLE);
                mTipTv.setVisibility(View.VISIBLE);
                mTipTv.setText(R.string.footer_success);
                break;
            case Footer.STATE_FAILED:
                mProgressBar.setVisibility(View.INVISIBLE);
                mTipTv.setVisibility(View.VISIBLE);
                // A null or empty error message counts as absent and falls back to the default
                // failure text, so it does not leave a blank tip.
                if (!TextUtils.isEmpty(delegate.getErrorMsg())) {
                    mTipTv.setText(delegate.getErrorMsg());
                } else {
                    mTipTv.setText(R.string.footer_failed);
                }
                break;
            case Footer.STATE_NO_MORE:
                mProgressBar.setVisibility(View.INVISIBLE);
                mTipTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(delegate.getEmptyMsg())) {
                    mTipTv.setText(delegate.getEmptyMsg());
                } else {
                    mTipTv.setText(R.string.footer_no_more);
                }
                break;
        }
    }
}
