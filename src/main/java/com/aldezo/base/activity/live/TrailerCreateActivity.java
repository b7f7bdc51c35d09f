/*
 * Runs a two-step screen that schedules a live trailer. The first panel collects a cover image, a
 * title and a description, then cross-fades to a second panel where the user picks a date from the
 * lessons loaded in onCreate, an available start slot, and a duration in half-hour steps. The
 * current lesson, start time, start index and slot count are shared state: the dialogs and the
 * plus and minus buttons write them, and the slot list adapter and its decoration read them.
 * Finish compresses the cover, uploads it, then calls addTrailer with the uploaded file and the
 * chosen schedule. On success a preview dialog is shown that can add a calendar reminder, and
 * closing it ends the screen.
 */
package com.aldezo.base.activity.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CacheManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Attachment;
import com.aldezo.base.module.Lesson;
import com.aldezo.base.module.Live;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.task.Uploader;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.KeyValueLayout;
import com.aldezo.base.widget.RatioImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The second panel's state changes in a fixed order: setCurrentLesson, then setStartTime, then
 * onStartTimeChanged, then onDurationChanged, which redraws the slot list.
 */
public class TrailerCreateActivity extends ToolbarActivity {

    private static final String TAG = TrailerCreateActivity.class.getSimpleName();

    private View mInfoLayout;
    private TextView mForwardBtn;

    private RatioImageView mThumbIv;
    private EditText mTitleEt;
    private EditText mDescEt;
    /**
     * Set only when a camera or gallery result returns RESULT_OK. It serves both as the "cover
     * chosen" check and as the source file for compression and upload.
     */
    private String mImagePath;

    /**
     * Hidden or shown by the cross-fade animations. Its partner mInfoLayout being GONE is how
     * onBackPressed knows the second panel is showing.
     */
    private View mTimeLayout;

    private KeyValueLayout mDateKvl;
    private KeyValueLayout mTimeKvl;
    private RecyclerView mRv;

    private ImageView mMinBtn;
    private TextView mDurationTv;
    private ImageView mPlusBtn;
    private TextView mFinishBtn;

    private TimeAdapter mAdapter;

    /**
     * One listener serves every clickable view and dispatches on view id. There are two separate
     * if-chains, but the ids differ, so only one branch acts per click.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == mThumbIv.getId()) {
                showImageChooseDialog();
            } else if (id == mForwardBtn.getId()) {
                // Validation runs in this order: cover, then title, then description. The first
                // empty field shows its toast and stops the step.
                if (TextUtils.isEmpty(mImagePath)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_cover_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String title = mTitleEt.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_title_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String desc = mDescEt.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_description_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 开直播时第一步填好即交给下一个界面
                Intent next = getIntent().getParcelableExtra("next");
                // When the launching intent carries a "next" intent, this screen only gathers the
                // first step's fields. It forwards them as extras and closes without showing the
                // scheduling panel.
                if (next != null) {
                    startActivity(next.putExtra("title", title).putExtra("description", desc).putExtra("picPath", mImagePath));
                    finish();
                    return;
                }

                // The keyboard is hidden first so it does not cover the scheduling panel as it
                // fades in.
                SystemUtils.hideIME(TrailerCreateActivity.this, mDescEt);

                // Both alphas animate together. The time panel is made visible at the start so its
                // fade-in can be seen, and the info panel is set GONE only at the end.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mInfoLayout, "alpha", 1, 0);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTimeLayout, "alpha", 0, 1);
                set.play(anim1).with(anim2);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTimeLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mInfoLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                set.start();

            } else if (id == mDateKvl.getId()) {
                // mLessons stays null until the lesson request succeeds, so taps before then, or
                // after a failed load, do nothing.
                if (mLessons == null) return;
                String[] items = new String[mLessons.size()];
                int selectedIndex = 0;
                for (int i = 0; i < items.length; ++i) {
                    Lesson lesson = mLessons.get(i);
                    items[i] = TimeUtils.YYYY_MM_DD.format(lesson.dateday);
                    // The preselected row is the lesson whose dateday equals the current one. It
                    // falls back to the first row when no lesson is current.
                    if (mCurrentLesson != null && mCurrentLesson.dateday.equals(lesson.dateday)) {
                        selectedIndex = i;
                    }
                }
                new AlertDialog.Builder(TrailerCreateActivity.this)
                        .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking a date replaces the current lesson, which also resets
                                // the start time to that lesson's first available slot.
                                setCurrentLesson(mLessons.get(which));
                                dialog.dismiss();
                            }
                        })
                        .show();

            } else if (id == mTimeKvl.getId()) {
                if (mCurrentLesson == null) return;
                int availableCount = mCurrentLesson.getAvailableTimeCount();
                if (availableCount <= 0) return;

                // Only slots whose status is true are offered, kept in hour order. The dialog's
                // "which" therefore indexes this filtered list, not mCurrentLesson.hour.
                final List<Lesson.Time> availableStartTimes = new ArrayList<>();
                for (Lesson.Time time : mCurrentLesson.hour) {
                    if (time.status) {
                        availableStartTimes.add(time);
                    }
                }
                String[] items = new String[availableStartTimes.size()];
                int selectedIndex = 0;
                for (int i = 0; i < availableStartTimes.size(); ++i) {
                    Lesson.Time time = availableStartTimes.get(i);
                    items[i] = time.time;
                    if (time.equals(mCurrentTime)) {
                        selectedIndex = i;
                    }
                }
                new AlertDialog.Builder(TrailerCreateActivity.this)
                        .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Lesson.Time time = availableStartTimes.get(which);
                                // The new start must fit the duration already chosen. For example,
                                // with 1.5 hours (3 slots) and a pick at hour index 5, slots 5, 6
                                // and 7 must all be available, or the toast is shown and the time
                                // stays unchanged.
                                if (!checkStartTime(time)) {
                                    Toast.makeText(v.getContext(), R.string.toast_live_trailer_duration_illegal, Toast.LENGTH_SHORT).show();
                                } else {
                                    setStartTime(time);
                                }
                            }
                        })
                        .show();

            }

            // The duration text is the single stored value for duration. Each step is 0.5 hour,
            // and the text is parsed back on every click.
            if (id == mMinBtn.getId()) {
                try {
                    float duration = Float.parseFloat(mDurationTv.getText().toString());
                    // The floor is 0.5 hour. At exactly 0.5 the value is kept, the toast is shown,
                    // and the text is still rewritten.
                    if (duration > 0.5f) {
                        duration -= 0.5f;
                    } else {
                        Toast.makeText(v.getContext(), R.string.text_live_duration_less_half_hour, Toast.LENGTH_SHORT).show();
                    }
                    // Float-to-string concatenation writes values such as "1.0" or "1.5", which
                    // Float.parseFloat reads back on the next click.
                    mDurationTv.setText(duration + "");
                    onDurationChanged();
                } catch (Exception e) {
                }

            } else if (id == mPlusBtn.getId()) {
                try {
                    float duration = Float.parseFloat(mDurationTv.getText().toString());
                    // The ceiling is 3 hours. Going from 2.5 to 3.0, for instance, needs 6 free
                    // consecutive slots from the current start. If checkDuration fails, the method
                    // returns before the text changes, so the old duration stays.
                    if (duration < 3) {
                        duration += 0.5f;
                        if (!checkDuration(duration)) {
                            Toast.makeText(v.getContext(), R.string.toast_live_trailer_duration_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(v.getContext(), R.string.text_live_duration_more_3_hour, Toast.LENGTH_SHORT).show();
                    }
                    mDurationTv.setText(duration + "");
                    onDurationChanged();
                } catch (Exception e) {
                }

            } else if (id == mFinishBtn.getId()) {
                // These checks repeat the first step's checks because the back button can return
                // to the first panel, where the fields can be edited again.
                if (TextUtils.isEmpty(mImagePath)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_cover_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String title = mTitleEt.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_title_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String desc = mDescEt.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    Toast.makeText(v.getContext(), R.string.toast_live_description_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The date and time can still be missing if the lesson list was empty or the
                // chosen lesson has no available slot.
                if (mCurrentLesson == null) {
                    Toast.makeText(v.getContext(), R.string.toast_trailer_empty_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCurrentTime == null) {
                    Toast.makeText(v.getContext(), R.string.toast_trailer_empty_time, Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // The duration sent to the server is the number shown on screen, in hours.
                    final float duration = Float.parseFloat(mDurationTv.getText().toString());

                    // A compressed copy is written into the image cache directory under the
                    // original file name. Only that copy is uploaded, while the preview dialog
                    // still displays the original mImagePath.
                    File imageFile = new File(mImagePath);
                    File dstFile = new File(CacheManager.getInstance(TrailerCreateActivity.this).getMyImageCacheDir(), imageFile.getName());
                    FileUtils.compressImage(mImagePath, dstFile.getAbsolutePath());

                    // 上传图片文件
                    showProgressDialog(R.string.text_live_img_upload_going, false);
                    // The button stays disabled for the whole upload and create chain. It is
                    // re-enabled on upload failure, on the not-logged-in path, and when addTrailer
                    // answers.
                    mFinishBtn.setEnabled(false);
                    Uploader.callbackWith(new RequestCallback<Attachment>() {

                        @Override
                        public void callback(ReturnInfo<Attachment> returnInfo, String callbackId) {
                            // The upload progress dialog is closed first. On success it is
                            // replaced by a waiting dialog for the trailer request.
                            dismissProgressDialog();
                            if (returnInfo.isSuccess()) {
                                showProgressDialog(R.string.text_please_wait, true);
                                // 添加预告
                                try {
                                    showProgressDialog(true);
                                    // The trailer is created with the server's reference to the
                                    // uploaded file, the formatted lesson date, the start slot's
                                    // label and the duration in hours.
                                    LiveManager.getInstance(TrailerCreateActivity.this)
                                            .addTrailer(title, returnInfo.getData().file, desc,
                                                    TimeUtils.YYYY_MM_DD.format(mCurrentLesson.dateday), mCurrentTime.time, duration,
                                                    false, 0, "", new RequestCallback<Live>() {
                                                        @Override
                                                        public void callback(ReturnInfo<Live> returnInfo, String callbackId) {
                                                            dismissProgressDialog();
                                                            mFinishBtn.setEnabled(true);
                                                            if (returnInfo.isSuccess()) {
                                                                showPreviewDialog(returnInfo.getData());
                                                            } else {
                                                                Toast.makeText(TrailerCreateActivity.this, getString(R.string.text_create_trailer_failed, returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                } catch (AccountManager.NotLoginException e) {
                                    mFinishBtn.setEnabled(true);
                                    e.printStackTrace();
                                    showQuickLoginDialog();
                                }

                            } else {
                                mFinishBtn.setEnabled(true);
                                // 图片上传失败提示
                                Toast.makeText(TrailerCreateActivity.this, getString(R.string.text_live_img_upload_failed, returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).from(dstFile).to("cc/pic_url/").type(Uploader.TYPE_IMAGE).start();

                } catch (Exception e) {
                }
            }
        }

    };

    /**
     * Holds the lessons from getLessons, or null before a successful load.
     */
    private List<Lesson> mLessons = null;
    private Lesson mCurrentLesson = null;
    private Lesson.Time mCurrentTime = null;
    /**
     * Index of mCurrentTime within mCurrentLesson.hour. The adapter uses it to find the first
     * highlighted slot.
     */
    private int mStartPosition = 0;
    /**
     * Number of half-hour slots the duration covers. For example, 1.5 hours gives 3. The adapter
     * highlights slots from mStartPosition up to, but not including, mStartPosition plus this
     * count.
     */
    private int mSelectedCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_create);

        mInfoLayout = findViewById(R.id.trailer_create_info_layout);
        mForwardBtn = (TextView) findViewById(R.id.trailer_create_forward_btn);

        mThumbIv = (RatioImageView) findViewById(R.id.trailer_create_image_choose);
        mTitleEt = (EditText) findViewById(R.id.trailer_create_title);
        mDescEt = (EditText) findViewById(R.id.trailer_create_desc);

        mTimeLayout = findViewById(R.id.trailer_create_time_choose_layout);

        mDateKvl = (KeyValueLayout) findViewById(R.id.trailer_create_start_date);
        mTimeKvl = (KeyValueLayout) findViewById(R.id.trailer_create_start_time);
        mRv = (RecyclerView) findViewById(R.id.trailer_create_rv);

        mMinBtn = (ImageView) findViewById(R.id.trailer_create_duration_decrease);
        mPlusBtn = (ImageView) findViewById(R.id.trailer_create_duration_increase);
        mDurationTv = (TextView) findViewById(R.id.trailer_create_duration_text);
        mFinishBtn = (TextView) findViewById(R.id.trailer_create_finish_btn);

        mThumbIv.setOnClickListener(mClickListener);
        mForwardBtn.setOnClickListener(mClickListener);

        mDateKvl.setOnClickListener(mClickListener);
        mTimeKvl.setOnClickListener(mClickListener);

        mMinBtn.setOnClickListener(mClickListener);
        mPlusBtn.setOnClickListener(mClickListener);
        mFinishBtn.setOnClickListener(mClickListener);

        // The adapter and decoration are attached before the lessons are requested. Until the
        // request returns, the adapter reports zero items because mCurrentLesson is null.
        mAdapter = new TimeAdapter();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new TimeDecoration(this));

        // 获取可用日期
        showProgressDialog(R.string.text_create_trailer_loading, true);
        // On success the first lesson becomes current, which fills the date label, the start time
        // and the slot list. An empty list leaves everything unset, and a failure leaves mLessons
        // null.
        LiveManager.getInstance(TrailerCreateActivity.this)
                .getLessons(new RequestCallback<List<Lesson>>() {
                    @Override
                    public void callback(ReturnInfo<List<Lesson>> returnInfo, String callbackId) {
                        dismissProgressDialog();
                        if (returnInfo.isSuccess()) {
                            mLessons = returnInfo.getData();
                            if (mLessons != null && !mLessons.isEmpty()) {
                                setCurrentLesson(mLessons.get(0));
                            }
                        } else {
                            Toast.makeText(TrailerCreateActivity.this, getString(R.string.toast_update_failed, returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fills the preview layout from the created Live. Dismissing the dialog in any way, including
     * through the calendar button, finishes the activity.
     */
    private void showPreviewDialog(final Live live) {
        final AlertDialog dialog = new AlertDialog.Builder(TrailerCreateActivity.this)
                .setView(R.layout.layout_trailer_dialog)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TrailerCreateActivity.this.finish();
                    }
                })
                .show();
        RatioImageView thumbIv = (RatioImageView) dialog.findViewById(R.id.trailer_thumb);
        TextView titleTv = (TextView) dialog.findViewById(R.id.trailer_title);
        TextView descTv = (TextView) dialog.findViewById(R.id.trailer_desc);
        TextView timeStartTv = (TextView) dialog.findViewById(R.id.trailer_time_start);
        TextView timeEndTv = (TextView) dialog.findViewById(R.id.trailer_time_end);
        TextView durationTv = (TextView) dialog.findViewById(R.id.trailer_time_duration);

        // The thumbnail comes from the local cover path, not from the uploaded file.
        GlideManager.getInstance(this).display(mImagePath, thumbIv);
        titleTv.setText(live.subject);
        descTv.setText(live.description);
        final Date startDate = live.start_date;
        final Date endDate = live.invalid_date;
        // The milliseconds between start and end are divided by 3,600,000 to get hours. For
        // example, 5,400,000 ms becomes 1.5, which the "0.0" format prints as "1.5".
        float duration = (endDate.getTime() - startDate.getTime()) / 3.6e6f;
        DecimalFormat df = new DecimalFormat("0.0");
        String durationStr = df.format(duration);
        timeStartTv.setText(getString(R.string.text_trailer_start_time, TimeUtils.YYYY_MM_DD_HH_MM.format(startDate)));
        timeEndTv.setText(getString(R.string.text_trailer_end_time, TimeUtils.YYYY_MM_DD_HH_MM.format(endDate)));
        durationTv.setText(getString(R.string.text_trailer_duration, durationStr));

        dialog.findViewById(R.id.trailer_add_calendar_event)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, and its dismiss listener finishes this
                        // activity. The calendar insert intent is then started from that activity.
                        dialog.dismiss();
                        // 添加提醒
                        try {
                            Calendar beginTime = Calendar.getInstance();
                            // The reminder event begins 30 minutes before the trailer starts. For
                            // example, a 20:00 start gives a 19:30 event start, and the event ends
                            // at the trailer's end date.
                            Date dateStart = new Date(startDate.getTime() - 30 * 60 * 1000);
                            beginTime.setTime(dateStart);

                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(endDate);

                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                                    .putExtra(CalendarContract.Events.TITLE, getString(R.string.text_trailer_calendar_title, live.subject))
                                    .putExtra(CalendarContract.Events.DESCRIPTION, live.description)
                                    .putExtra(CalendarContract.Events.HAS_ALARM, true)
                                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                                    .putExtra(CalendarContract.Events.AVAILABILITY,
                                            CalendarContract.Events.AVAILABILITY_BUSY);
                            startActivity(intent);

                        } catch (Exception e) {
                            Toast.makeText(TrailerCreateActivity.this, R.string.text_live_no_calendar_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // GONE is set only when the forward fade ends. Back therefore reverses the fade while the
        // scheduling panel is showing, and leaves the screen otherwise, including during the
        // forward animation.
        if (mInfoLayout.getVisibility() == View.GONE) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mInfoLayout, "alpha", 0, 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTimeLayout, "alpha", 1, 0);
            set.play(anim1).with(anim2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mInfoLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTimeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The slot list is refreshed before the start time is chosen. If the lesson has an available
     * slot, setStartTime recomputes the highlight. If it has none, mCurrentTime is cleared so
     * Finish reports a missing time, and the time label shows the "not available" text.
     */
    private void setCurrentLesson(Lesson lesson) {
        mCurrentLesson = lesson;

        mDateKvl.setValue(TimeUtils.YYYY_MM_DD.format(mCurrentLesson.dateday));
        mAdapter.notifyDataSetChanged();

        Lesson.Time time = mCurrentLesson.getFirstAvailableTime();
        if (time != null) {
            mTimeKvl.setValue(time.time);
            setStartTime(time);
        } else {
            mCurrentTime = null;
            mTimeKvl.setValue(R.string.text_create_trailer_not_available_duration);
        }
    }

    /**
     * This is the one place where a start time is committed. Every caller runs the range checks
     * first, except setCurrentLesson, which takes the lesson's first available slot.
     */
    private void setStartTime(Lesson.Time time) {
        mCurrentTime = time;
        onStartTimeChanged();
    }

    /**
     * Takes the start's index in hour and the current slot count, and checks the half-open range
     * from index to index + count. Example: with 10 slots, a start at 8 and a count of 3 gives an
     * end of 11, which is past the end, so the result is false. Any slot in range with status
     * false also gives false.
     */
    private boolean checkStartTime(Lesson.Time startTime) {
        boolean enable = false;
        int index = mCurrentLesson.indexTime(startTime);
        if (index < 0 || index >= mCurrentLesson.hour.length) return enable;

        int toIndex = index + mSelectedCount;
        if (toIndex > mCurrentLesson.hour.length) return enable;

        enable = true;
        for (int i = index; i < toIndex; ++i) {
            enable &= mCurrentLesson.hour[i].status;
        }

        return enable;
    }

    /**
     * Works like checkStartTime, but keeps the current start and takes the slot count from the
     * proposed duration, which is truncated into half-hour units. For example, 2.0 hours checks 4
     * slots from the start index.
     */
    private boolean checkDuration(float duration) {
        boolean enable = false;
        int index = mCurrentLesson.indexTime(mCurrentTime);
        if (index < 0 || index >= mCurrentLesson.hour.length) return enable;

        int toIndex = index + (int) (duration / 0.5);
        if (toIndex > mCurrentLesson.hour.length) return enable;

        enable = true;
        for (int i = index; i < toIndex; ++i) {
            enable &= mCurrentLesson.hour[i].status;
        }

        return enable;
    }

    private void onStartTimeChanged() {
        mTimeKvl.setValue(mCurrentTime.time);
        // The start index is recomputed here, so the adapter highlight follows a new start time.
        mStartPosition = mCurrentLesson.indexTime(mCurrentTime);

        onDurationChanged();
    }

    private void onDurationChanged() {
        try {
            float duration = Float.parseFloat(mDurationTv.getText().toString());
            // The integer cast truncates, so 1.5 gives 3 slots and 0.5 gives 1 slot. An unparsable
            // text skips the whole update.
            mSelectedCount = (int) (duration / 0.5);
            mAdapter.notifyDataSetChanged();

            RecyclerView.LayoutManager manager = mRv.getLayoutManager();
            // With one slot the list scrolls to the start. Otherwise it scrolls to the slot just
            // after the last highlighted one, so the whole range tends to come into view. For
            // example, start 4 with count 3 scrolls to position 7.
            if (mSelectedCount == 1) {
                manager.scrollToPosition(mStartPosition);
            } else {
                manager.scrollToPosition(mStartPosition + mSelectedCount);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public boolean onGetImageFromCamera(String dstPath, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 图像加载
            mImagePath = dstPath;
            GlideManager.getInstance(this).display(dstPath, mThumbIv);
        }
        return false;
    }

    @Override
    public boolean onGetImageFromGallery(String dstPath, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 图像加载
            mImagePath = dstPath;
            GlideManager.getInstance(this).display(dstPath, mThumbIv);
        }
        return false;
    }

    /**
     * Shows one row per half-hour slot of the current lesson, and zero rows while no lesson is
     * current. The rows carry no time label of their own, because TimeDecoration draws the labels
     * over them.
     */
    private class TimeAdapter extends RecyclerView.Adapter<TimeHolder> {

        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TrailerCreateActivity.this).inflate(R.layout.layout_trailer_time_item, null);
            return new TimeHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeHolder holder, int position) {
            Lesson.Time time = mCurrentLesson.hour[position];
            // Available slots get empty text and unavailable ones get the "unusable" text.
            // Background color then marks three states: unavailable uses the window background,
            // available rows inside the selected range are green, and other available rows are
            // white.
            holder.timeTv.setText(time.status ? "" : getString(R.string.text_create_trailer_unusable));
            if (time.status) {
                // Example: with mStartPosition 2 and mSelectedCount 3, positions 2, 3 and 4 are
                // green.
                if (position >= mStartPosition && position < mStartPosition + mSelectedCount) {
                    holder.timeTv.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                } else {
                    holder.timeTv.setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            } else {
                holder.timeTv.setBackgroundColor(getResources().getColor(R.color.color_window_background));
            }
        }

        @Override
        public int getItemCount() {
            return mCurrentLesson == null ? 0 : mCurrentLesson.hour.length;
        }

    }

    /**
     * Caches the row's text view so binding does not look it up again.
     */
    private class TimeHolder extends RecyclerView.ViewHolder {

        public TextView timeTv;

        public TimeHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.trailer_time_text);
        }

    }

    /**
     * Draws each visible row's time label and a divider over the slot list. It also pads the top
     * of the first row and the bottom of the last row.
     */
    private class TimeDecoration extends RecyclerView.ItemDecoration {

        private static final int HALF_AN_HOUR = 30 * 60 * 1000;

        private int offsetLeft = 0;

        private Paint mLinePaint;
        private Paint mTextPaint = new Paint();
        private int mTextSize;

        private int mLineColorLight;
        private int mLineColorDark;

        private int offsetTopBottom;
        private int mTextMarginLeft;

        public TimeDecoration(Context context) {
            mTextPaint.setColor(Color.DKGRAY);
            mTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_caption);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setAntiAlias(true);

            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(1f);
            mLinePaint.setColor(Color.DKGRAY);

            mLineColorLight = context.getResources().getColor(R.color.color_window_background);
            mLineColorDark = context.getResources().getColor(R.color.color_divider);

            // Setup an offsetLeft value to draw the divider line
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The divider's left indent is 72dp converted to pixels. For example, at density 2.0
            // it is 144 pixels, which leaves room for the time label.
            offsetLeft = (int) (dm.density * 72);

            offsetTopBottom = context.getResources().getDimensionPixelOffset(R.dimen.margin_big);
            mTextMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.margin_big);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only the first and last adapter positions get extra space. The checks are an
            // else-if, so with a single row only the top padding is applied.
            if (position == 0) {
                outRect.set(0, offsetTopBottom, 0, 0);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, offsetTopBottom);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                // Labels and dividers alternate by adapter position: even positions use dark gray
                // text and the divider color, and odd positions use light gray text and the window
                // background color.
                if (position % 2 == 0) {
                    mTextPaint.setColor(Color.DKGRAY);
                    mLinePaint.setColor(mLineColorDark);
                } else {
                    mTextPaint.setColor(Color.LTGRAY);
                    mLinePaint.setColor(mLineColorLight);
                }

                // The label is read from mCurrentLesson.hour by adapter position. It is drawn with
                // its baseline half a text size below the row's top, so it sits at the top edge of
                // the row.
                String text = mCurrentLesson.hour[position].time;
                c.drawText(text, view.getLeft() + mTextMarginLeft, view.getTop() + mTextSize / 2, mTextPaint);
                // The divider is drawn along each row's top edge, from the indent to the right
                // edge, except for the first visible child.
                if (i != 0) {
                    c.drawLine(view.getLeft() + offsetLeft, view.getTop(), view.getRight(), view.getTop(), mLinePaint);
                }
            }
        }
    }

}
