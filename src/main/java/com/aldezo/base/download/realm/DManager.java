/*
 * Keeps a per-user download queue of course chapters in Realm and drives the DService that
 * downloads them one at a time. Callers add chapters through addTask or addTasks, which store
 * DAlbum and DChapter records and then call startNextWaitChapter. That method binds the service on
 * first use and starts the first chapter whose downloadState is 100. DService reports progress
 * back through the Callback methods here. Each of those methods writes the new state to the
 * chapter, forwards the event to every registered listener, and on finish, error, cancel or a
 * non-user pause moves on to the next waiting chapter.
 */
package com.aldezo.base.download.realm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RealmManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CourseAlbum;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// downloadState values: 100 waiting, 200 downloading, 300 paused, 400 finished
public class DManager extends AbsManager implements DService.Callback {

    private final static String TAG = DManager.class.getSimpleName();

    /**
     * Process-wide singleton, created on the application context so that it never holds on to an
     * Activity.
     */
    public static DManager sManager = null;

    /**
     * Set once the bind succeeds and cleared on disconnect; while it is null, startNextWaitChapter
     * binds before it tries to start anything.
     */
    private DService mService = null;

    /**
     * Creates the singleton on first call, makes sure RealmManager is initialized before any query
     * can reach Realm, then runs init once; later calls return the same instance.
     */
    public static synchronized DManager getInstance(Context context) {

        if (sManager == null) {
            sManager = new DManager(context.getApplicationContext());
        }

        if (RealmManager.getInstance(context).isInitialized() == false) {
            RealmManager.getInstance(context).init();
        }

        if (sManager.isInitialized() == false) {
            sManager.init();
        }

        return sManager;
    }

    private DManager(Context context) {
        super(context);
    }

    /**
     * Guards getInstance so that init runs only once per instance.
     */
    private boolean isInitialized = false;

    @Override
    protected void init() {
        super.init();
        isInitialized = true;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    protected void reset() {
    }

    /**
     * True when a record with the chapter's id exists in any state; like the other query methods
     * it calls checkUser first, which is where NotLoginException can come from.
     */
    public boolean contains(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance()
                .where(DChapter.class)
                .equalTo("id", chapter.id)
                .count() > 0;
    }

    /**
     * Counts every record whose state is not 400, so waiting, downloading and paused chapters all
     * count.
     */
    public boolean hasUnfinishedTask() throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance()
                .where(DChapter.class).notEqualTo("downloadState", 400)
                .count() > 0;
    }

    public boolean hasPausedTask() throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("downloadState", 300)
                .count() > 0;
    }

    /**
     * False only when the chapter is finished and its file is still on disk; for example, a
     * state-400 record whose file was deleted counts as downloadable again.
     */
    public boolean isDownloadable(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        DChapter dChapter = Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("id", chapter.id).findFirst();

        File downloadFile = dChapter != null ? dChapter.getFile(getContext()) : null;
        return !(dChapter != null
                && dChapter.realmGet$downloadState() == 400
                && downloadFile != null && downloadFile.exists());
    }

    /**
     * The opposite of isDownloadable for a stored chapter: state 400 and an existing file.
     */
    public boolean isFinished(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        DChapter dChapter = Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("id", chapter.id).findFirst();

        return (dChapter != null
                && dChapter.realmGet$downloadState() == 400
                && dChapter.getFile(getContext()) != null && dChapter.getFile(getContext()).exists());
    }

    public boolean isPaused(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        DChapter dChapter = Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("id", chapter.id).findFirst();

        return (dChapter != null
                && dChapter.realmGet$downloadState() == 300);
    }

    public boolean isWaiting(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        DChapter dChapter = Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("id", chapter.id).findFirst();

        return (dChapter != null
                && dChapter.realmGet$downloadState() == 100);
    }

    public boolean isDownloading(Chapter chapter) throws AccountManager.NotLoginException {
        checkUser();

        DChapter dChapter = Realm.getDefaultInstance()
                .where(DChapter.class).equalTo("id", chapter.id).findFirst();

        return (dChapter != null
                && dChapter.realmGet$downloadState() == 200);
    }

    /**
     * Returns live Realm results rather than a copy, so the list follows later writes on this
     * thread.
     */
    public List<DChapter> getUnfinishedChapters() throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance().where(DChapter.class)
                .notEqualTo("downloadState", 400)
                .findAll();
    }

    /**
     * Realm's link query matches an album when at least one of its chapters is in state 400, not
     * only when all of them are.
     */
    public List<DAlbum> getFinishedAlbums() throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance().where(DAlbum.class)
                .equalTo("chapters.downloadState", 400)
                .findAll();
    }

    /**
     * Leaves out albums whose chapter list is empty, such as an album whose chapters have all been
     * removed.
     */
    public List<DAlbum> getAlbums() throws AccountManager.NotLoginException {
        checkUser();

        RealmResults<DAlbum> dAlbums = Realm.getDefaultInstance().where(DAlbum.class)
                .findAll();

        List<DAlbum> albumList=new ArrayList<>();
        for (DAlbum album:
             dAlbums) {
            if(album.getChapters().size()>0){
                albumList.add(album);
            }
        }

        return albumList;
    }

    /**
     * Matches chapters by their course_id field against the album id, then keeps only the finished
     * ones.
     */
    public List<DChapter> getFinishedChapters(long albumId) throws AccountManager.NotLoginException {
        checkUser();

        return Realm.getDefaultInstance().where(DChapter.class)
                .equalTo("course_id",albumId)
                .equalTo("downloadState", 400)
                .findAll();
    }

    /**
     * Runs the write on Realm's background thread. It reuses the stored album or creates one with
     * an empty chapter list, then upserts it through copyToRealmOrUpdate. The queue is advanced
     * only after the transaction succeeds, so the new chapter is visible to the state-100 query.
     */
    public void addTask(final CourseAlbum album, final Chapter chapter)
            throws AccountManager.NotLoginException {
        checkUser();

        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DAlbum dAlbum = realm.where(DAlbum.class).equalTo("id", album.id).findFirst();
                if (dAlbum == null) {
                    dAlbum = new DAlbum();
                    dAlbum.copyAlbum(album);
                    dAlbum.realmSet$chapters(new RealmList<DChapter>());
                }

                DChapter dc = new DChapter();
                dc.copyChapter(chapter);
                dc.realmSet$album(dAlbum);
                dAlbum.getChapters().add(dc);
                realm.copyToRealmOrUpdate(dAlbum);

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                startNextWaitChapter();
            }
        });

    }

    public void addTasks(CourseAlbum album, Chapter... chapters)
            throws AccountManager.NotLoginException {
        addTasks(album, Arrays.asList(chapters));
    }

    /**
     * Same flow as addTask, with every chapter added in one transaction and one
     * startNextWaitChapter call at the end.
     */
    public void addTasks(final CourseAlbum album, final List<Chapter> chapters)
            throws AccountManager.NotLoginException {
        checkUser();

        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DAlbum dAlbum = realm.where(DAlbum.class).equalTo("id", album.id).findFirst();
                if (dAlbum == null) {
                    dAlbum = new DAlbum();
                    dAlbum.copyAlbum(album);
                    dAlbum.realmSet$chapters(new RealmList<DChapter>());
                }

                for (Chapter c : chapters) {
                    DChapter chapter = new DChapter();
                    chapter.copyChapter(c);
                    chapter.realmSet$album(dAlbum);
                    dAlbum.getChapters().add(chapter);
                }

                realm.copyToRealmOrUpdate(dAlbum);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                startNextWaitChapter();
            }
        });
    }


    /**
     * Listeners are notified before the record is deleted, so they still get a usable chapter
     * object.
     */
    public void removeTask(final DChapter chapter) {

        onDelete(chapter);

        File file = chapter.getFile(getContext());
        if (file != null && file.exists()) {
            file.delete();
        }

        Realm.getDefaultInstance().beginTransaction();
        DChapter.deleteFromRealm(chapter);
        Realm.getDefaultInstance().commitTransaction();
    }

    /**
     * Only a paused chapter changes: it goes back to waiting, and it starts at once only if the
     * service is idle.
     */
    public void resumeTask(DChapter chapter) {
        if (chapter.getDownloadState() == 300) {
            onWait(chapter);
            startNextWaitChapter();
        }
    }

    /**
     * Sets every paused chapter to waiting first, then one startNextWaitChapter call starts the
     * first of them.
     */
    public void resumeAllTasks() throws AccountManager.NotLoginException {
        checkUser();

        RealmResults<DChapter> results = Realm.getDefaultInstance().where(DChapter.class)
                .equalTo("downloadState", 300).findAll();
        for (DChapter chapter : results) {
            onWait(chapter);
        }

        startNextWaitChapter();
    }

    /**
     * Deletes only the album's finished chapters; unfinished chapters and their records stay.
     * Listeners get onAlbumDelete afterwards.
     */
    public void removeAlbum(DAlbum album) {

        List<DChapter> chapters = new ArrayList<DChapter>();
        for (DChapter chapter : album.getChapters()) {
            if (chapter.getDownloadState() == 400) {
                chapters.add(chapter);
            }
        }
        removeTasks(chapters);

        for (DService.Callback callback : mCallbacks) {
            callback.onAlbumDelete(album);
        }
    }

    /**
     * For the chapter the service is downloading, the pause goes to the downloader, and its
     * status-300 report reaches onPause with isUserPause false, which then starts the next waiting
     * chapter. For a queued chapter, the state is set to 300 directly, and the user-pause flag
     * keeps the queue from moving.
     */
    public void pauseTask(DChapter chapter) {
        if (chapter.realmGet$downloadState() == 100
                || chapter.realmGet$downloadState() == 200) {

            if (mService != null && mService.isDownloading(chapter)) {
                mService.pause();
            } else {
                chapter.setDownloadState(300);
                onPause(chapter, true);
            }
        }
    }

    /**
     * Marks every waiting or downloading chapter paused before it pauses the service. As a result,
     * when the service later reports its pause and startNextWaitChapter runs, no state-100 chapter
     * is left to start.
     */
    public void pauseAllTasks() throws AccountManager.NotLoginException {

        checkUser();

        RealmResults<DChapter> chapters = Realm.getDefaultInstance().where(DChapter.class)
                .equalTo("downloadState", 100)
                .or().equalTo("downloadState", 200)
                .findAll();

        for (DChapter chapter : chapters) {
            onPause(chapter, true);
        }

        if (mService != null) {
            mService.pause();
        }
    }

    /**
     * Skips chapters whose getFile returns null. Otherwise it deletes the file, notifies
     * listeners, and removes the chapter from the list and from Realm in one transaction.
     */
    public void removeTasks(List<DChapter> chapters) {

        for (Iterator<DChapter> iterator = chapters.iterator(); iterator.hasNext(); ) {
            DChapter chapter = iterator.next();

            File file = chapter.getFile(getContext());
            if (file != null) {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                onDelete(chapter);

                Realm.getDefaultInstance().beginTransaction();
                iterator.remove();
                chapter.deleteFromRealm();
                Realm.getDefaultInstance().commitTransaction();
            }
        }
    }

    /**
     * Expects mService to be bound already. If the service is busy, it does nothing and the
     * chapter stays waiting until the next finish, error or pause picks it up.
     */
    public void start(DChapter chapter) {
        if (mService.isDownloading() == false) {
            File target = chapter.getFile(getContext());
            if (target != null) {
                mService.download(chapter, target);
            }
        }
    }

    /**
     * Puts a chapter of any state back into the waiting queue and tries to start it.
     */
    public void reStart(DChapter chapter) {
        onWait(chapter);
        startNextWaitChapter();
    }

    /**
     * When unbound, it binds with BIND_AUTO_CREATE and calls itself again from onServiceConnected
     * once the service and its callback are set. Starting therefore happens after an asynchronous
     * bind.
     */
    public void startNextWaitChapter() {

        if (mService == null) {
            getContext().bindService(new Intent(getContext(), DService.class), new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mService = ((DService.DBinder) service).getService();
                    mService.setCallback(DManager.this);
                    startNextWaitChapter();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mService = null;
                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            // Picks the first state-100 record in Realm's result order.
            DChapter chapter = Realm.getDefaultInstance().where(DChapter.class)
                    .equalTo("downloadState", 100)
                    .findFirst();

            if (chapter != null) {
                start(chapter);
            }
        }
    }

    /**
     * The methods from here to onAlbumDelete run when DService calls them on the main thread; each
     * one first persists the state change, then fans the event out to listeners.
     */
    @Override
    public void onWait(DChapter chapter) {
        chapter.setDownloadState(100);

        for (DService.Callback callback : mCallbacks) {
            callback.onWait(chapter);
        }
    }

    @Override
    public void onStart(DChapter chapter) {
        chapter.setDownloadState(200);

        for (DService.Callback callback : mCallbacks) {
            callback.onStart(chapter);
        }
    }

    /**
     * Stores the total length only the first time it is reported. For example, a chapter with
     * totalLength 0 gets 52428800 from the first progress event, and later totals leave it
     * unchanged.
     */
    @Override
    public void onProgress(DChapter chapter, long current, long total, float progress, long byteInSeconds) {
        if (chapter.realmGet$totalLength() == 0) {
            chapter.setTotalLength(total);
        }

        for (DService.Callback callback : mCallbacks) {
            callback.onProgress(chapter, current, total, progress, byteInSeconds);
        }
    }

    /**
     * A pause the downloader reports on its own (isUserPause false) moves the queue to the next
     * waiting chapter, so one stalled download does not block the others.
     */
    @Override
    public void onPause(DChapter chapter, boolean isUserPause) {

        chapter.setDownloadState(300);

        for (DService.Callback callback : mCallbacks) {
            callback.onPause(chapter, isUserPause);
        }

        if (isUserPause == false) {
            // 后台自动更换任务
            startNextWaitChapter();
        }
    }

    @Override
    public void onFinish(DChapter chapter) {
        chapter.setDownloadState(400);

        for (DService.Callback callback : mCallbacks) {
            callback.onFinish(chapter);
        }

        startNextWaitChapter();
    }

    /**
     * Listeners see the chapter before its file and record are removed; the queue then continues.
     */
    @Override
    public void onCancel(DChapter chapter) {

        for (DService.Callback callback : mCallbacks) {
            callback.onCancel(chapter);
        }

        File file = chapter.getFile(getContext());
        if (file != null && file.exists()) {
            file.delete();
        }

        Realm.getDefaultInstance().beginTransaction();
        DChapter.deleteFromRealm(chapter);
        Realm.getDefaultInstance().commitTransaction();

        startNextWaitChapter();
    }

    /**
     * The chapter can be null when the service reports an exception after its current chapter was
     * cleared; such errors are dropped. Otherwise the message is stored on the chapter and the
     * queue moves on.
     */
    @Override
    public void onError(DChapter chapter, Exception e) {

        if (chapter != null) {

            chapter.setMsg(e.getLocalizedMessage());
            for (DService.Callback callback : mCallbacks) {
                callback.onError(chapter, e);
            }

            startNextWaitChapter();
        }
    }

    @Override
    public void onDelete(DChapter chapter) {
        for (DService.Callback callback : mCallbacks) {
            callback.onDelete(chapter);
        }
    }

    /**
     * Left empty because album deletions start here in removeAlbum, not in the service.
     */
    @Override
    public void onAlbumDelete(DAlbum album) {
    }

    /**
     * Listeners for download events, kept in registration order.
     */
    private List<DService.Callback> mCallbacks = new ArrayList<DService.Callback>();

    /**
     * A listener that is already registered is not added a second time.
     */
    public void registerCallback(DService.Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(DService.Callback callback){
        if(mCallbacks.contains(callback)){
            mCallbacks.remove(callback);
        }
    }
}
