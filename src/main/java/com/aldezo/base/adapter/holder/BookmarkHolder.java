/*
 * Shows a saved bookmark as its search terms joined by spaces, and a tap opens the bookmark
 * screen. The remove button deletes the bookmark with an undo option. Removal drops the delegate
 * from the adapter at once and shows a Snackbar. The ShopManager removal runs only when the
 * Snackbar is dismissed without its cancel action; if the user cancels, the delegate is put back
 * at its old position. The delegate's canceled flag carries the user's choice from the action
 * click to the dismiss callback.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.BookmarkDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.utils.Log;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.util.List;

public class BookmarkHolder extends AbsViewHolder<BookmarkDelegate> {

    private static final String TAG = BookmarkHolder.class.getSimpleName();

    /**
     * These initializers run right after the super constructor and before the constructor body, so
     * they rely on the superclass already holding the item view.
     */
    private TextView searchInputTv = (TextView) findViewById(R.id.bookmark_search_input);
    private ImageView closeIv = (ImageView) findViewById(R.id.bookmark_remove);

    public BookmarkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, final BookmarkDelegate delegate, final int position, final DelegateAdapter adapter) {
        final Bookmark bookmark = delegate.getSource();
        StringBuilder sb = new StringBuilder();

        // Terms are joined with single spaces and no leading or trailing space. For example,
        // ["java", "android"] becomes "java android", and an empty list gives empty text.
        List<String> strings = bookmark.getStrings(context);
        for(int i = 0; i < strings.size(); i ++) {
            if(i != 0) {
                sb.append(" ");
            }
            sb.append(strings.get(i));
        }
        searchInputTv.setText(sb);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.bookmarkActivity(context, bookmark);
            }
        });

        // The remove button only appears when the delegate reports itself long-clickable.
        closeIv.setVisibility(delegate.isLongClickable() ? View.VISIBLE : View.GONE);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed before the Snackbar appears, so it disappears at once; the
                // closures keep the delegate for a possible restore.
                adapter.remove(delegate);
                adapter.notifyDataSetChanged();
                Snackbar.make((View) itemView.getParent(), R.string.text_bookmark_delete,
                        Snackbar.LENGTH_LONG)
                        .setAction(R.string.text_std_cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // This only sets the flag; the restore itself happens in
                                // onDismissed, which runs after the action click dismisses the
                                // Snackbar.
                                delegate.setCanceled(true);
                            }
                        })
                        .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                Log.v(TAG, "onDismissed " + event);
                                if(delegate.isCanceled()) {
                                    // position is the value captured at bind time, so the delegate
                                    // returns to the index it had when the row was bound.
                                    adapter.add(position, delegate);
                                    adapter.notifyDataSetChanged();
                                    // The flag is cleared so that a later removal of the same
                                    // delegate is not treated as already cancelled.
                                    delegate.setCanceled(false);
                                } else {
                                    try {
                                        // When no user is logged in, the exception is only
                                        // printed, and the row stays gone from the list.
                                        ShopManager.getInstance(context).removeBookmark(bookmark.bookmark_id, null);
                                    } catch (AccountManager.NotLoginException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
