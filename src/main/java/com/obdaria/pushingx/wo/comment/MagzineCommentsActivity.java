/*
 * Shows the comments for one title passed in the launching Intent, lets the user post a comment or
 * reply to one, and supports pull-down refresh. onCreate shows a progress dialog, wires the views
 * and listeners, then loads comments through RequestCommentsTask when the intent's count is
 * positive and the network is up. Each task reports to mHandler, which switches on the result code
 * and on the action type in arg1. Depending on those it replaces mCommtents, refreshes the
 * adapter, ends the refresh or shows a toast. The adapter draws each comment's chain of quoted
 * comments as nested boxes, built lazily and kept per row in a ViewHolder for reuse.
 */
package com.obdaria.pushingx.wo.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.activity.widget.DropdownUpdatedListView;
import com.obdaria.pushingx.wo.activity.widget.DropdownUpdatedListView.OnRefreshListener;
import com.obdaria.pushingx.wo.comment.CommentsRequestData.CommentsRequest;
import com.obdaria.pushingx.wo.comment.CommentsResponseData.Comment;

import java.util.ArrayList;
import java.util.List;

public class MagzineCommentsActivity extends Activity {

	private static final String TAG = "WO";

	/** The comment server, from the setting R.string.comment_server. */
	private String SERVER_ADDRESS;

	/**
	 * Sent as the source of every comment posted from this screen, replies included.
	 */
	private static final String SOURCE = "沃杂志Android版网友";

	/**
	 * Id passed to showDialog and matched in onCreateDialog for the reply prompt.
	 */
	private static final int COMMENT_DIALOG = 1;

	private ImageView iv_back;// 返回
	private DropdownUpdatedListView lv_comments;// 评论列表
	private Button btn_sendcomment;// 发评论按钮
	private EditText et_inputcomment;// 输入评论框

	private ImageView iv_commentpic;// 默认该详细信息发评论内容

	private TextView tv_nocomment;// 没有评论的情况下显示

	private CommentsAdapter commentsAdapter;

	private DataManager dataManager;

	private String mTitle;// 大的标题

	/**
	 * Comment count from the launching Intent, defaulting to 0; only a positive value triggers the
	 * initial load in dealProfessionalWork.
	 */
	private int mCount;

	/**
	 * Text appended to floor values by filerFloor, read from resources in initData.
	 */
	private String floor_suffix;

	/**
	 * Backing list the adapter reads on every call; the handler replaces the reference with each
	 * query result rather than changing its contents, so notifyDataSetChanged must follow each
	 * swap.
	 */
	private List<Comment> mCommtents;

	private ProgressDialog loadProgress = null;

	/**
	 * Blocks overlapping refresh requests: it is set when a refresh request starts and cleared
	 * only by the handler when that action succeeds or fails.
	 */
	private boolean is_DropdownUpdateing = false;// 下拉刷新状态

	/**
	 * Comment the user chose to reply to, embedded in the next posted comment; null means a
	 * top-level comment. It is cleared after sending or when the reply dialog is cancelled.
	 */
	private Comment mCommentRef;

	/**
	 * Counter for generated view ids. Being static, it is shared by all rows and instances. Each
	 * quoted level takes two ids, one for its box and one for its floor text, which the
	 * RelativeLayout BELOW and RIGHT_OF rules refer to.
	 */
	private static int global_index = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magzine_comments);
		SERVER_ADDRESS = getString(R.string.comment_server);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘总是隐藏

		// The progress dialog is shown before any work so the initial load has a spinner;
		// hideProgress removes it on every outcome of that load.
		if (loadProgress == null) {
			loadProgress = ProgressDialog.show(this, null, getResources().getString(R.string.load_msg));
		} else if (!loadProgress.isShowing()) {
			loadProgress.show();
		}

		// Order matters: the listeners need the views, and dealProfessionalWork needs dataManager,
		// mTitle and mCount, which initData sets.
		findViews();

		setListener();

		initData();

		dealProfessionalWork();
	}

	private void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_comments = (DropdownUpdatedListView) findViewById(R.id.lv_comments);
		btn_sendcomment = (Button) findViewById(R.id.btn_sendcomment);
		et_inputcomment = (EditText) findViewById(R.id.et_inputcomment);
		iv_commentpic = (ImageView) findViewById(R.id.iv_commentpic);
		tv_nocomment = (TextView) findViewById(R.id.tv_nocomment);
	}

	private void setListener() {
		// 标题栏返回点击
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 输入评论处获得焦点的时候,默认那张文字图片隐去
		et_inputcomment.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_commentpic.setVisibility(View.GONE);
				} else {
					// 失去焦点
					String input = et_inputcomment.getText().toString();
					// The hint image returns only when the field loses focus while empty, so typed
					// text is never covered.
					if (input == null || "".equals(input)) {
						iv_commentpic.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 按钮发送评论点击
		btn_sendcomment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String currContent = et_inputcomment.getText().toString();
				// Empty input only shows a toast and nothing is sent.
				if (currContent != null && !"".equals(currContent)) {
					currContent = Util.stringFilter(currContent);
					String json = createAddCommentJson(currContent, mCommentRef);
					Log.d(TAG, "json:" + json);
					// Without network the text and mCommentRef are kept so the user can retry.
					if (dataManager.getConfigDatas().isNetworkAvailable()) {
						new RequestCommentsTask(json, mHandler, RequestCommentsTask.ACTIONTYPE_ADDCOMMENT)
								.execute(SERVER_ADDRESS);

						// The field and reference are reset as soon as the request starts, not
						// when the server confirms; the outcome appears only as a toast from
						// mHandler.
						mCommentRef = null;// 重置评论引用对象

						et_inputcomment.setText("");
						et_inputcomment.setFocusable(true);
						et_inputcomment.clearFocus();// remove focus
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_inputcomment.getWindowToken(), 0);
					} else {
						Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.nocontent), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 列表项被点击
		lv_comments.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 记下被回复的评论,并弹出回复框
				mCommentRef = (Comment) arg0.getItemAtPosition(position);
				// The dialog cannot be cancelled by back or outside touch, so mCommentRef stays
				// set until the user picks reply or cancel.
				showDialog(COMMENT_DIALOG);
			}
		});

		// 下拉刷新
		lv_comments.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull made while a refresh is still pending is ignored.
				if (!is_DropdownUpdateing) {
					is_DropdownUpdateing = true;
					String requestJson = GsonUtil.getJsonOfQueryComment(mTitle);
					new RequestCommentsTask(requestJson, mHandler, RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS_DROPDOWNUPDATED)
							.execute(SERVER_ADDRESS);
				}
			}
		});
	}

	/**
	 * Builds the add-comment request as a CommentsRequestData wrapping a CommentsRequest with the
	 * title, the operation "addcomment" and the new Comment. When replying, the whole referenced
	 * Comment, with its own reference chain, is embedded as commentRef; otherwise commentRef keeps
	 * its default.
	 */
	private String createAddCommentJson(String currContent2, Comment commentRef1) {
		// content不需要转码,
		Comment comment = new Comment();
		comment.source = SOURCE;
		comment.content = currContent2;
		if (commentRef1 != null) {
			comment.commentRef = commentRef1;
		}

		CommentsRequest comments_request = new CommentsRequest();
		comments_request.title = mTitle;
		comments_request.operation = "addcomment";
		comments_request.comment = comment;

		CommentsRequestData requestData = new CommentsRequestData();
		requestData.comments_request = comments_request;

		return GsonUtil.objectToJson(requestData);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case COMMENT_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(getResources().getString(R.string.reply_title))
					.setPositiveButton(R.string.reply, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 输入框获得焦点
							et_inputcomment.requestFocus();
							et_inputcomment.setFocusable(true);

							// 往里输入文字,并且软键盘出现
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mCommentRef = null;// 重置评论引用对象
						}
					}).create();
			break;
		}

		return dialog;
	}

	/**
	 * Sets the list to empty and attaches the adapter before any request, so getCount works at
	 * once. The title and count come from the Intent extras "title" and "count".
	 */
	private void initData() {
		floor_suffix = getResources().getString(R.string.floor);
		dataManager = DataManager.getInstace(this);

		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		mCount = intent.getIntExtra("count", 0);

		mCommtents = new ArrayList<Comment>();
		commentsAdapter = new CommentsAdapter();
		lv_comments.setAdapter(commentsAdapter);

	}

	/**
	 * With a count of 0 or less, no request is made and the no-comment tip is shown. With a
	 * positive count the tip is hidden and a query starts if the network is up; otherwise the
	 * progress is hidden and a toast shown.
	 */
	private void dealProfessionalWork() {
		if (mCount > 0) {
			tv_nocomment.setVisibility(View.GONE);

			if (dataManager.getConfigDatas().isNetworkAvailable()) {
				String requestJson = GsonUtil.getJsonOfQueryComment(mTitle);
				new RequestCommentsTask(requestJson, mHandler, RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS)
						.execute(SERVER_ADDRESS);
			} else {
				Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		} else {
			hideProgress();
			tv_nocomment.setText(getResources().getString(R.string.nocomment_tip));
			tv_nocomment.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here because hideProgress only hides the dialog, and it must not stay attached
		// to the destroyed window.
		if (loadProgress != null) {
			loadProgress.dismiss();
			loadProgress = null;
		}
		super.onDestroy();
	}

	// msg.what: 2 请求成功, 4 请求失败, 6 连接失败; msg.arg1: 1 初始加载, 3 下拉刷新, 5 发送评论
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case RequestCommentsTask.REQUEST_SUCCESS:
				Log.d(TAG, "----- request success");

				int actionType = msg.arg1;// 详细操作标识
				String rsJsonData = (String) msg.obj;// 返回的json数据

				Log.d(TAG, "actionType:" + actionType + " --accpet jsonData:" + rsJsonData);

				// A refresh result replaces the list, ends the refresh animation and clears the
				// guard flag; the progress dialog plays no part here.
				if (actionType == RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS_DROPDOWNUPDATED) {
					Log.d(TAG, "----- Dropdown   RefreshComplete");

					CommentsResponseData comDatas = GsonUtil.jsonToObject(rsJsonData, CommentsResponseData.class);
					mCommtents = comDatas.comments_response.comments;
					commentsAdapter.notifyDataSetChanged();// 设置新数据源适配
					lv_comments.onRefreshComplete();
					is_DropdownUpdateing = false;

				} else if (actionType == RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS) {
					/**
					 * //返回结果
					 * 
					 * {"comments_response":{"comments
					 * ":[{"floor":"楼层","source":
					 * "来源","content":"评论内容","time":111
					 * ,"commentRef":{"floor":"楼层","source"
					 * :"来源","content":"评论内容","time":111} } ] } }
					 */
					hideProgress();

					// An initial load result hides the progress and swaps in the parsed comments
					// list.
					CommentsResponseData commentDatas = GsonUtil.jsonToObject(rsJsonData, CommentsResponseData.class);

					Log.d(TAG, "commentDatas:" + commentDatas.toString());

					mCommtents = commentDatas.comments_response.comments;
					commentsAdapter.notifyDataSetChanged();// 设置新数据源适配
				} else if (actionType == RequestCommentsTask.ACTIONTYPE_ADDCOMMENT) {
					/**
					 * //返回结果 { "result":"success/fail" }
					 */
					String result = GsonUtil.getValueStringOfKey(rsJsonData, "result");
					// Any result other than "success" shows the failure toast; the list is not
					// reloaded after posting.
					if ("success".equals(result)) {
						Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.sendcomment_success), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.sendcomment_fail), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			case RequestCommentsTask.REQUEST_FAIL:
				Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
				Log.d(TAG, "----- request fail");
				// A failure hides the progress for every action type, but only a refresh needs its
				// animation ended and its guard flag cleared.
				hideProgress();
				if (msg.arg1 == RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS_DROPDOWNUPDATED) {
					lv_comments.onRefreshComplete();
					is_DropdownUpdateing = false;
				}
				break;

			case RequestCommentsTask.CONNECT_FAIL:
				Toast.makeText(MagzineCommentsActivity.this, getResources().getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
				Log.d(TAG, "----- connect fail");
				hideProgress();
				if (msg.arg1 == RequestCommentsTask.ACTIONTYPE_QUERYCOMMENTS_DROPDOWNUPDATED) {
					lv_comments.onRefreshComplete();
					is_DropdownUpdateing = false;
				}
				break;

			}
		}
	};

	private void hideProgress() {
		if (loadProgress != null && loadProgress.isShowing()) {
			// hide() keeps the dialog object for later use; onDestroy dismisses it.
			loadProgress.hide();
		}
	}

	/**
	 * Reads mCommtents directly, so it always shows whichever list the handler last assigned; an
	 * item's id is its position.
	 */
	private class CommentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommtents.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommtents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A new row inflates the layout and caches its views in a ViewHolder stored as the
			// tag. A recycled row reuses that holder, including any quote views built for an
			// earlier comment.
			if (convertView == null) {
				convertView = View.inflate(MagzineCommentsActivity.this, R.layout.magzine_comments_listview_item, null);
				Log.d(TAG, "---create ------ convertView ------------------------------------------");
				viewholder = new ViewHolder();
				viewholder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
				viewholder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewholder.rl_content_ref = (RelativeLayout) convertView.findViewById(R.id.rl_content_ref);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			Comment comment = mCommtents.get(position);
			viewholder.tv_floor.setText(filerFloor(comment.floor));// 楼层要拼楼
			viewholder.tv_source.setText(comment.source);
			viewholder.tv_time.setText(Util.dataFormat(comment.time));// 格式化时间
			viewholder.tv_content.setText(Util.stringRestore(comment.content));// 还原

			// Quoted comments form a chain indexed by depth i, starting at 0 for the direct
			// reference. The holder's four lists are parallel: entry i holds the box for depth i
			// and that depth's floor, source and content texts.
			if (comment.commentRef != null) {
				viewholder.rl_content_ref.setVisibility(View.VISIBLE);
				int i = 0;
				if (viewholder.rl_list == null) {
					viewholder.rl_list = new ArrayList<RelativeLayout>();
				}
				if (viewholder.tv_list_floor == null) {
					viewholder.tv_list_floor = new ArrayList<TextView>();
				}
				if (viewholder.tv_list_source == null) {
					viewholder.tv_list_source = new ArrayList<TextView>();
				}
				if (viewholder.tv_list_content == null) {
					viewholder.tv_list_content = new ArrayList<TextView>();
				}

				// 已有引用视图时复用,否则动态创建
				if (viewholder.rl_list.size() - 1 >= i) {

					TextView floor_ref = viewholder.tv_list_floor.get(i);
					floor_ref.setText(filerFloor(comment.commentRef.floor));
					TextView source_ref = viewholder.tv_list_source.get(i);
					source_ref.setText(comment.commentRef.source);
					TextView content_ref = viewholder.tv_list_content.get(i);
					content_ref.setText(comment.commentRef.content);

					final RelativeLayout rl_layout = viewholder.rl_list.get(i);
					// 处理引用
					if (comment.commentRef.commentRef != null) {
						// The deeper quote is drawn inside this level's box at depth 1 and onward.
						getRLCommentsUI(rl_layout, comment.commentRef.commentRef, viewholder, (i + 1));
					} else {
						// With no deeper quote, every box from depth i on is hidden. Hiding box i
						// also hides all deeper texts, which live inside it, including leftovers
						// from a longer chain shown earlier in this row.
						if (viewholder.rl_list.size() > 0) {
							for (int x = i; x < viewholder.rl_list.size(); x++) {
								viewholder.rl_list.get(x).setVisibility(View.GONE);
							}

						}
					}

				} else {

					// 动态添加引用的内容
					int index01 = global_index;
					global_index++;

					int index02 = global_index;
					global_index++;

					// The box starts hidden and serves as the container for the next, older quote.
					// This level's texts go below it in rl_content_ref, so deeper quotes appear
					// nested above the text that quotes them.
					final RelativeLayout rl_layout = new RelativeLayout(MagzineCommentsActivity.this);
					rl_layout.setId(index01);
					rl_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
					rl_layout.setVisibility(View.GONE);
					LayoutParams lp_layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					lp_layout.leftMargin = dip2px(MagzineCommentsActivity.this, 2);
					lp_layout.rightMargin = dip2px(MagzineCommentsActivity.this, 2);
					lp_layout.topMargin = dip2px(MagzineCommentsActivity.this, 2);
					lp_layout.bottomMargin = dip2px(MagzineCommentsActivity.this, 2);
					viewholder.rl_content_ref.addView(rl_layout, lp_layout);
					viewholder.rl_list.add(rl_layout);

					TextView floor_ref = new TextView(MagzineCommentsActivity.this);
					floor_ref.setId(index02);
					floor_ref.setText(filerFloor(comment.commentRef.floor));
					floor_ref.setTextColor(getResources().getColor(R.color.gray01));
					// Sizes are converted from dp to pixels by dip2px and then set in pixel units.
					floor_ref.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 8));
					LayoutParams lp_floor = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// The floor sits below the box, the source to the right of the floor, and the
					// content below the floor.
					lp_floor.addRule(RelativeLayout.BELOW, index01);
					lp_floor.leftMargin = dip2px(MagzineCommentsActivity.this, 4);
					lp_floor.topMargin = dip2px(MagzineCommentsActivity.this, 6);
					viewholder.rl_content_ref.addView(floor_ref, lp_floor);
					viewholder.tv_list_floor.add(floor_ref);

					TextView source_ref = new TextView(MagzineCommentsActivity.this);
					source_ref.setText(comment.commentRef.source);
					source_ref.setTextColor(getResources().getColor(R.color.orang01));
					source_ref.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 8));
					LayoutParams lp_source = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp_source.addRule(RelativeLayout.RIGHT_OF, index02);
					lp_source.addRule(RelativeLayout.BELOW, index01);
					lp_source.leftMargin = dip2px(MagzineCommentsActivity.this, 5);
					lp_source.topMargin = dip2px(MagzineCommentsActivity.this, 6);
					viewholder.rl_content_ref.addView(source_ref, lp_source);
					viewholder.tv_list_source.add(source_ref);

					TextView content_ref = new TextView(MagzineCommentsActivity.this);
					content_ref.setText(comment.commentRef.content);
					content_ref.setTextColor(getResources().getColor(R.color.gray01));
					content_ref.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 10));
					LayoutParams lp_content = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp_content.addRule(RelativeLayout.BELOW, index02);
					lp_content.leftMargin = dip2px(MagzineCommentsActivity.this, 10);
					lp_content.bottomMargin = dip2px(MagzineCommentsActivity.this, 6);
					viewholder.rl_content_ref.addView(content_ref, lp_content);
					viewholder.tv_list_content.add(content_ref);

					// The box becomes visible only when getRLCommentsUI puts a deeper quote into
					// it.
					if (comment.commentRef.commentRef != null) {
						getRLCommentsUI(rl_layout, comment.commentRef.commentRef, viewholder, (i + 1));
					}

				}
			} else {
				viewholder.rl_content_ref.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Appends floor_suffix unless the value already contains it, so a server value that already
	 * carries the suffix is not doubled; floor must not be null.
	 */
	public String filerFloor(String floor) {
		if (!floor.contains(floor_suffix)) {
			return new StringBuilder(floor).append(floor_suffix).toString();
		} else {
			return floor;
		}
	}

	/**
	 * Per-row view cache. The four lists grow one entry per quote depth the row has ever shown and
	 * are never shrunk, so unused depths are hidden rather than removed.
	 */
	class ViewHolder {
		TextView tv_floor;
		TextView tv_source;
		TextView tv_time;
		TextView tv_content;
		RelativeLayout rl_content_ref;

		List<RelativeLayout> rl_list;
		List<TextView> tv_list_floor;
		List<TextView> tv_list_source;
		List<TextView> tv_list_content;

	}

	public int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: for example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so
		// 8 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px值转换成dip或dp（适配各种分辨率）
	 */
	public static int px2dip(Context context, float pxValue) {
		// Example: 8 px at density 1.5 gives 5.33 + 0.5, which truncates to 5 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Fills depth i of the quote chain for com1 inside rl_ref, the box of depth i - 1, and
	 * recurses for each deeper reference. If the holder already has views for depth i they are
	 * updated; otherwise a new box and texts are created and appended to the lists.
	 */
	public void getRLCommentsUI(RelativeLayout rl_ref, Comment com1, ViewHolder viewholder, int i) {
		if (viewholder.rl_list.size() - 1 >= i) {

			// rl_ref is shown because it holds this level's texts.
			rl_ref.setVisibility(View.VISIBLE);
			TextView floor_ref = viewholder.tv_list_floor.get(i);
			floor_ref.setText(filerFloor(com1.floor));
			TextView source_ref = viewholder.tv_list_source.get(i);
			source_ref.setText(com1.source);
			TextView content_ref = viewholder.tv_list_content.get(i);
			content_ref.setText(com1.content);

			final RelativeLayout rl_0 = viewholder.rl_list.get(i);
			if (com1.commentRef != null) {
				getRLCommentsUI(rl_0, com1.commentRef, viewholder, (i + 1));
			} else {
				// No deeper quote: this level's box and every deeper one are hidden.
				if (viewholder.rl_list.size() > 0) {
					for (int x = i; x < viewholder.rl_list.size(); x++) {
						viewholder.rl_list.get(x).setVisibility(View.GONE);
					}

				}
			}

		} else {

			// 动态添加引用的内容
			int index01 = global_index;
			global_index++;

			int index02 = global_index;
			global_index++;

			final RelativeLayout rl_0 = new RelativeLayout(MagzineCommentsActivity.this);
			rl_0.setId(index01);
			rl_0.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
			rl_0.setVisibility(View.GONE);
			LayoutParams lp_0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp_0.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp_0.leftMargin = dip2px(MagzineCommentsActivity.this, 2);
			lp_0.rightMargin = dip2px(MagzineCommentsActivity.this, 2);
			lp_0.topMargin = dip2px(MagzineCommentsActivity.this, 2);
			lp_0.bottomMargin = dip2px(MagzineCommentsActivity.this, 2);
			rl_ref.addView(rl_0, lp_0);
			viewholder.rl_list.add(rl_0);

			TextView floor = new TextView(MagzineCommentsActivity.this);
			floor.setId(index02);
			floor.setText(filerFloor(com1.floor));
			floor.setTextColor(getResources().getColor(R.color.gray01));
			floor.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 8));
			LayoutParams lp_floor = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp_floor.addRule(RelativeLayout.BELOW, index01);
			lp_floor.leftMargin = dip2px(MagzineCommentsActivity.this, 4);
			lp_floor.topMargin = dip2px(MagzineCommentsActivity.this, 6);
			rl_ref.addView(floor, lp_floor);
			viewholder.tv_list_floor.add(floor);

			TextView source_ref = new TextView(MagzineCommentsActivity.this);
			source_ref.setText(com1.source);
			source_ref.setTextColor(getResources().getColor(R.color.orang01));
			source_ref.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 8));
			LayoutParams lp_source = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp_source.addRule(RelativeLayout.RIGHT_OF, index02);
			lp_source.addRule(RelativeLayout.BELOW, index01);
			lp_source.leftMargin = dip2px(MagzineCommentsActivity.this, 5);
			lp_source.topMargin = dip2px(MagzineCommentsActivity.this, 6);
			rl_ref.addView(source_ref, lp_source);
			viewholder.tv_list_source.add(source_ref);

			TextView content_ref = new TextView(MagzineCommentsActivity.this);
			content_ref.setText(com1.content);
			content_ref.setTextColor(getResources().getColor(R.color.gray01));
			content_ref.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(MagzineCommentsActivity.this, 10));
			LayoutParams lp_content = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp_content.addRule(RelativeLayout.BELOW, index02);
			lp_content.leftMargin = dip2px(MagzineCommentsActivity.this, 10);
			lp_content.bottomMargin = dip2px(MagzineCommentsActivity.this, 6);
			rl_ref.addView(content_ref, lp_content);
			viewholder.tv_list_content.add(content_ref);

			// The parent box is shown after its content is added, while the new box rl_0 stays
			// hidden until a deeper quote fills it.
			rl_ref.setVisibility(View.VISIBLE);
			if (com1.commentRef != null) {
				getRLCommentsUI(rl_0, com1.commentRef, viewholder, (i + 1));
			}

		}
	}
}
