/*
 * Shows one status with its teacher and student comments in a single RecyclerView built from
 * delegates, and lets the user post a text comment or a reply. onCreate reads the status from the
 * intent, fills the list with a status row and a footer, and listens for local broadcasts that
 * pick a comment to reply to. onPostCreate then loads teacher comments and, once that request
 * returns, student comments, and each batch is inserted just before the footer. mReplyAc is shared
 * state: broadcasts set it, and the close icon, the back key or a finished send clear it, while
 * onTextSend reads it to choose the reply target and where the new row goes. Voice input is
 * enabled only for a signed-in teacher, and onVoiceSend only shows the recorded path in a toast.
 */
package com.aldezo.base.activity.status;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldezo.base.R;
import com.aldezo.base.Ruler;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.StatusDetailDecoration;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.adapter.status.StatusDelegate;
import com.aldezo.base.adapter.status.StudentCommentDelegate;
import com.aldezo.base.adapter.status.TeacherCommentContainerDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.StdInputLayout;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.LayoutImpl;
import com.nulldreams.notify.toast.ToastCenter;

import java.util.List;

/**
 * Acts as both the voice callback and the action listener of the input layout, and registers
 * itself as both in onCreate.
 */
public class StatusDetailActivity extends ToolbarActivity
	implements StdInputLayout.VoiceCallback, StdInputLayout.ActionListener
{

	/**
	 * 标记
	 */
	private static final String TAG = StatusDetailActivity.class.getSimpleName();

	/**
	 * Its id keys every comment request and the push, and it is handed to each teacher container
	 * row.
	 */
	private Status mStatus;

	// 回复相关
	private RelativeLayout mReplyLayout;
	/**
	 * Null means a top-level comment; non-null also makes the back key close the reply bar instead
	 * of leaving.
	 */
	private AdvancedComment mReplyAc;
	private AppCompatTextView mReplyTv;
	private AppCompatImageView mReplyCloseIv;

	// 输入框与列表
	private StdInputLayout mSil;
	private RecyclerView mRv;
	private DelegateAdapter mAdapter;
	/**
	 * Anchor row: every loaded batch is inserted in front of it by identity match, and its state
	 * shows waiting, success, no more or failed.
	 */
	private FooterDelegate mFooterDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_detail);

		// The status comes from the Serializable extra "key_status", which the launching code must
		// supply.
		mStatus = (Status) getIntent().getSerializableExtra("key_status");

		mRv = (RecyclerView) findViewById(R.id.status_detail_rv);
		mRv.setLayoutManager(new LinearLayoutManager(this));

		mReplyLayout = (RelativeLayout) findViewById(R.id.status_detail_reply_layout);
		mReplyTv = (AppCompatTextView) findViewById(R.id.status_detail_reply_tv);
		mReplyCloseIv = (AppCompatImageView) findViewById(R.id.status_detail_reply_close);
		mReplyCloseIv.setOnClickListener(mCloseListener);

		mSil = (StdInputLayout) findViewById(R.id.status_detail_input_layout);
		mSil.setVoiceCallback(this);
		mSil.setActionListener(this);
		// Because && short-circuits, getMe is called only after hasUser confirms an account.
		mSil.setVoiceAccessible(
			AccountManager.getInstance(this).hasUser() && AccountManager.getInstance(this).getMe().isTeacher());

		mAdapter = new DelegateAdapter(this);
		mRv.setAdapter(mAdapter);
		mRv.addItemDecoration(new StatusDetailDecoration(this));

		// The status row takes position 0, and the footer added next takes position 1.
		mAdapter.add(new StatusDelegate(mStatus));
		mAdapter.notifyItemChanged(0);

		mFooterDelegate = new FooterDelegate(new Footer());
		mAdapter.add(mFooterDelegate);
		mAdapter.notifyItemInserted(1);

		// One receiver is registered under two filters, and both actions go to the same handler;
		// the single unregisterReceiver call in onDestroy removes both registrations.
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommentReceiver, new IntentFilter("student_reply_comment"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommentReceiver, new IntentFilter("teacher_reply_comment"));
	}

	@Override
	public boolean showAsUpEnable() {
		return true;
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// 先加载老师评论，完成后再加载学生评论
		loadTeacherComments();
	}

	@Override
	public void onBackPressed() {
		if (mReplyAc != null) {
			setReplyComment(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentReceiver);
		// Clears the voice callback so the input layout no longer points at the destroyed
		// activity.
		mSil.setVoiceCallback(null);
	}

	private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The comment is read from an extra keyed by the simple class name, and the input
			// field then gets the keyboard so the reply can be typed at once.
			AdvancedComment ac = (AdvancedComment) intent.getSerializableExtra(AdvancedComment.class.getSimpleName());
			setReplyComment(ac);
			SystemUtils.showIME(StatusDetailActivity.this, mSil.getInputEt());
			switch (intent.getAction()) {
				case "student_reply_comment":
					break;
				case "teacher_reply_comment":
					break;
				default:
			}
		}
	};


	public void setReplyComment(AdvancedComment ac) {
		mReplyAc = ac;
		if (mReplyAc != null) {
			mReplyLayout.setVisibility(View.VISIBLE);
			// The reply label fills a string resource with the nickname and the comment text and
			// parses it as HTML; a null comment hides the bar and clears the label.
			mReplyTv.setText(Html.fromHtml(getString(R.string.text_reply_name_content, ac.user_id.nickname, ac.text_content)));
		} else {
			mReplyLayout.setVisibility(View.GONE);
			mReplyTv.setText(null);
		}
	}

	private View.OnClickListener mCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only a click on the close icon clears the reply target.
			if (id == mReplyCloseIv.getId()) {
				setReplyComment(null);
			}
		}
	};

	private void loadTeacherComments() {
		// The footer shows waiting before the request starts.
		mFooterDelegate.setState(Footer.STATE_WAITING);
		mAdapter.notifyItemChanged(mAdapter.indexOf(mFooterDelegate));

		StatusManager.getInstance(this).getTeacherCommentList(mStatus.id, new RequestCallback<List<List<AdvancedComment>>>() {
			@Override
			public void callback(ReturnInfo<List<List<AdvancedComment>>> info, String identify) {
				if (info.isSuccess()) {
					List<List<AdvancedComment>> data = info.getData();
					// A failed, null or empty result adds no rows, but student loading below still
					// runs.
					if (data != null && !data.isEmpty()) {
						// The header title is formatted with the number of groups, and each inner
						// list later becomes one container row.
						final GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(new String[] {getString(R.string.status_detail_tab_teacher, data.size())});
						// Inserting before the footer keeps these rows between the status and the
						// footer: starting from [status, footer], the header goes to index 1 and
						// three groups then fill 2 to 4, so the range notify below is (2, 3).
						mAdapter.addAtFirst(new DelegateFilter() {
							@Override
							public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
								return mFooterDelegate == layout;
							}
						}, headerDelegate);
						mAdapter.notifyItemInserted(mAdapter.indexOf(headerDelegate));
						mAdapter.addAllAtFirst(new DelegateFilter() {
							@Override
							public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
								return mFooterDelegate == layout;
							}
						}, data, new DelegateParser<List<AdvancedComment>>() {
							@Override
							public LayoutImpl parse(DelegateAdapter adapter, List<AdvancedComment> data) {
								// Each container row receives the status under the key "status".
								return new TeacherCommentContainerDelegate(data).putParcelable("status", mStatus);
							}
						});
						mAdapter.notifyItemRangeInserted(mAdapter.indexOf(headerDelegate) + 1, data.size());
					}
				}
				// Called whatever the teacher result was, so the two loads run one after the other
				// and student rows always land below teacher rows.
				loadStudentComments();
			}
		});
	}

	private void loadStudentComments() {
		mFooterDelegate.setState(Footer.STATE_WAITING);
		mAdapter.notifyItemChanged(mAdapter.indexOf(mFooterDelegate));

		StatusManager.getInstance(this).getStudentCommentList(mStatus.id, new RequestCallback<List<AdvancedComment>>() {
			@Override
			public void callback(ReturnInfo<List<AdvancedComment>> info, String identify) {
				if (info.isSuccess()) {
					List<AdvancedComment> data = info.getData();

					// The last position is the footer at this point.
					mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
					if (data != null && !data.isEmpty()) {
						// The footer becomes success before the header and rows are added ahead of
						// it.
						mFooterDelegate.setState(Footer.STATE_SUCCESS);
						mAdapter.notifyItemChanged(mAdapter.indexOf(mFooterDelegate));

						final GroupHeaderDelegate headerDelegate = new GroupHeaderDelegate(new String[] {getString(R.string.status_detail_tab_student, data.size())});
						mAdapter.addAtFirst(new DelegateFilter() {
							@Override
							public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
								return mFooterDelegate == layout;
							}
						}, headerDelegate);

						mAdapter.notifyItemInserted(mAdapter.indexOf(headerDelegate));

						mAdapter.addAllAtFirst(new DelegateFilter() {
							@Override
							public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
								return mFooterDelegate == layout;
							}
						}, data, new DelegateParser<AdvancedComment>() {
							@Override
							public LayoutImpl parse(DelegateAdapter adapter, AdvancedComment data) {
								return new StudentCommentDelegate(data);
							}
						});
						// The start is counted back from the end because the footer stays last:
						// with no teacher rows, [status, header, s1, s2, footer] gives 5 - 1 - 2 =
						// 2, the first student row.
						mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - 1 - data.size(), data.size());
					} else {
						// 没有学生评论
						mFooterDelegate.setState(Footer.STATE_NO_MORE);
						mAdapter.notifyItemChanged(mAdapter.indexOf(mFooterDelegate));
					}
				} else {
					// On failure only the footer changes, and any teacher rows already shown stay.
					mFooterDelegate.setState(Footer.STATE_FAILED);
					mAdapter.notifyItemChanged(mAdapter.indexOf(mFooterDelegate));
				}
			}
		});
	}

	/**开始录音*/
	@Override
	public void onRecordStart(MediaRecorder recorder, String targetPath) {

	}

	/**正在录音，返回当前时长*/
	@Override
	public void onRecording(MediaRecorder recorder, String targetPath, long currentDuration) {

	}

	/**完成录音，返回录音时长(毫秒)*/
	@Override
	public void onRecordStop(MediaRecorder recorder, String targetPath, long durationInMills) {

	}

	/**录音发生错误*/
	@Override
	public void onRecordError(Exception e) {

	}

	/**
	 * Returns the current grant; when missing, RECORD_AUDIO is requested with code 100 and false
	 * is still returned, because the user's answer arrives later.
	 */
	@Override
	public boolean onRequestMic() {
		boolean hasPermission = ContextCompat.checkSelfPermission(
			this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
		if (!hasPermission) {
			ActivityCompat.requestPermissions(
				this,
				new String[]{Manifest.permission.RECORD_AUDIO},
				100
			);
		}
		return hasPermission;
	}

	@Override
	public void onRecordDropped() {

	}

	@Override
	public void onVoiceSend(String voicePath) {
		ToastCenter.with(this).text(voicePath).showShort();
	}

	@Override
	public void onTextSend(String text) {
		// The keyboard is hidden before anything else, including the login prompt for a signed-out
		// user.
		SystemUtils.hideIME(this, mSil.getInputEt());
		User me = AccountManager.getInstance(this).getMe();
		if (me == null) {
			showQuickLoginDialog();
		} else {
			// The role is worked out from the current user and the replied comment's author, which
			// is null for a top-level comment; only the teacher or student rule sends, and any
			// other value leaves the text unsent.
			int rule = Ruler.rule(this, 1, me, mReplyAc == null ? null : mReplyAc.user_id);
			if (rule == Ruler.RULE_TEACHER || rule == Ruler.RULE_STUDENT) {
				// Freezing the input blocks a second send until the callback unfreezes it.
				mSil.freeze();

				// A reply id of 0 marks a top-level comment.
				StatusManager.getInstance(this).pushCommentText(rule, mStatus.id, (mReplyAc == null) ? 0L : mReplyAc.id, me.id, text, new RequestCallback<AdvancedComment>() {
					@Override
					public void callback(ReturnInfo<AdvancedComment> info, String identify) {
						// The response can arrive after the activity has finished, and then no UI
						// work is done.
						if (StatusDetailActivity.this.isAlive()) {
							mSil.unFreeze();
							if (info.isSuccess()) {
								AdvancedComment ac = info.getData();
								// 回复时插在被回复评论之后，否则插在学生评论的最前面
								final StudentCommentDelegate delegate = new StudentCommentDelegate(ac);
								// mReplyAc is read when the response arrives, not when the text
								// was sent.
								if (mReplyAc != null) {
									// Inserts right after the student row whose source equals the
									// replied comment, and autoNotify sends the change to the
									// list.
									mAdapter.addAtLast(new DelegateFilter() {
										@Override
										public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
											return layout instanceof StudentCommentDelegate && ((StudentCommentDelegate) layout).getSource().equals(mReplyAc);
										}
									}, delegate).autoNotify();
								} else {
									// Counts the student rows to choose the anchor for a top-level
									// comment.
									int count = mAdapter.getCount(new DelegateFilter() {
										@Override
										public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
											return layout instanceof StudentCommentDelegate;
										}
									});

									if (count > 0) {
										// Puts the new comment ahead of the existing student rows.
										mAdapter.addAtFirst(new DelegateFilter() {
											@Override
											public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
												return layout instanceof StudentCommentDelegate;
											}
										}, delegate).autoNotify();
									} else {
										// With no student rows yet, the comment goes just before
										// the footer, and no student header is added here.
										mAdapter.addAtFirst(new DelegateFilter() {
											@Override
											public boolean accept(DelegateAdapter adapter, LayoutImpl layout) {
												return layout instanceof FooterDelegate;
											}
										}, delegate).autoNotify();
									}
								}
								ToastCenter.with(StatusDetailActivity.this).text(R.string.toast_reply_success).showShort();
								// The input is cleared only on success, so the text stays after a
								// failed send.
								mSil.getInputEt().setText(null);
							} else {
								ToastCenter.with(StatusDetailActivity.this).text(R.string.toast_reply_failed).showShort();
							}
							// The reply target is cleared after either outcome, which also hides
							// the reply bar.
							if (mReplyAc != null) {
								setReplyComment(null);
							}
						}
					}
				});
			}
		}
	}
}
