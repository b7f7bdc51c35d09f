/*
 * Lists the albums that have finished downloads and rebuilds that list from the download manager
 * whenever a chapter finishes or is deleted. The fragment registers as a download callback when
 * its view is created and unregisters when the view is destroyed, so updates arrive only while the
 * list exists. An empty result or a login failure shows a single footer row instead of albums, and
 * a login failure also shows a toast. Deleting an album removes only its matching row instead of
 * reloading the list.
 */
package com.aldezo.base.download.realm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.Footer;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的
 */
public class DFinishFragment extends AbsPagerFragment implements DService.Callback {

    private static final String TAG = DFinishFragment.class.getSimpleName();

    private DAdapter mAdapter;
    /**
     * One footer row whose state tells apart an empty list from a login failure; it is reused
     * across reloads.
     */
    private FooterDelegate mDelegate;
    private Footer mFooter;
    private RecyclerView mRv;

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.text_downloaded);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dfinish, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFooter = new Footer();
        mDelegate = new FooterDelegate(mFooter);
        mRv = (RecyclerView) view.findViewById(R.id.dfinish_rv);

        mRv.addItemDecoration(new DividerDecoration(getContext()));
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DAdapter(getContext());
        mRv.setAdapter(mAdapter);
        // The callback is registered only after the adapter exists, because the callbacks and
        // loadAlbums both write to mAdapter.
        DManager.getInstance(getContext()).registerCallback(this);
        loadAlbums();
    }

    @Override
    public void onDestroyView() {
        DManager.getInstance(getContext()).unregisterCallback(this);
        super.onDestroyView();
    }

    /**
     * Rebuilds the adapter's rows from the manager's finished albums, wrapping each album in its
     * own delegate, and refreshes the whole list once at the end.
     */
    private void loadAlbums() {
        try {
            List<DAlbum> albumList = DManager.getInstance(getContext()).getFinishedAlbums();
            if (albumList == null || albumList.isEmpty()) {
                mAdapter.clear();
                // empty list
                mFooter.setState(Footer.STATE_NO_MORE);
                // After the clear, this adds the footer as the only row, which shows the empty
                // state.
                if (!mAdapter.contains(mDelegate)) {
                    mAdapter.add(mDelegate);
                }
            } else {
                mAdapter.clear();
                List<DAlbumDelegate> delegates = new ArrayList<>();
                for (DAlbum album : albumList) {
                    delegates.add(new DAlbumDelegate(album));
                }
                mAdapter.addAll(delegates);
            }

        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            // login required
            mFooter.setState(Footer.STATE_FAILED);
            // This branch does not clear the adapter, so existing album rows stay, and the
            // contains check stops a second footer from being added on repeated failures.
            if (!mAdapter.contains(mDelegate)) {
                mAdapter.add(mDelegate);
            }
            Toast.makeText(getContext(), R.string.toast_user_need_login, Toast.LENGTH_SHORT)
                    .show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Waiting, start, progress, pause, cancel and error events leave the finished list unchanged,
     * so these handlers are empty.
     */
    @Override
    public void onWait(DChapter chapter) {

    }

    @Override
    public void onStart(DChapter chapter) {

    }

    @Override
    public void onProgress(DChapter chapter, long current, long total, float progress, long
            byteInSeconds) {

    }

    @Override
    public void onPause(DChapter chapter, boolean isPauseAll) {

    }

    @Override
    public void onFinish(DChapter chapter) {
        loadAlbums();
    }

    @Override
    public void onCancel(DChapter chapter) {

    }

    @Override
    public void onError(DChapter chapter, Exception e) {

    }

    @Override
    public void onDelete(DChapter chapter) {
        loadAlbums();
    }

    @Override
    public void onAlbumDelete(final DAlbum album) {
        mAdapter.remove(new DelegateFilter() {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                if (impl != null && impl instanceof DAlbumDelegate) {
                    // Only album rows whose source id equals the deleted album's id are removed;
                    // the footer and other rows never match.
                    return ((DAlbumDelegate) impl).getSource().realmGet$id() == album.realmGet$id();
                }
                return false;
            }
        });
        mAdapter.notifyDataSetChanged();
    }
}
