/*
 * Sends app requests by POST and turns their JSON replies into beans for the caller's Handler.
 * requestData shows an optional progress dialog, picks the server URL from the request's dataType
 * and posts. The HTTP callbacks classify the reply and forward it to baseHandler, with the
 * RequestBaseBean as obj. baseHandler parses the body for that dataType and sends the caller a
 * Message whose what is the dataType and whose arg1 is 1 on success or -1 on failure. A lost
 * network opens a retry dialog instead. The singleton's handler and the URL held by ResquestClient
 * are shared by every request.
 */
package com.obdaria.pushingx.wo.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.ChapterBean;
import com.obdaria.pushingx.wo.bean.CommentBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.NewsBean;
import com.obdaria.pushingx.wo.bean.NewsDynamicBean;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.NewsVideoBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.bean.UserBean;
import com.obdaria.pushingx.wo.util.DialogUtil;
import com.obdaria.pushingx.wo.util.NetworkUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataUtils {
	private static RequestDataUtils instance;
	
	/**
	 * Value of the top-level resultCode that marks a successful reply. Any other value is a
	 * request error.
	 */
	private static final String RESULT_CODE_SUCCESS = "1000";

	/**
	 * Internal what codes for baseHandler. NETWORK_OK is also the arg1 the caller sees on success.
	 */
	private static final int NETWORK_OK = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int SERVER_ERROR = 3;
	private static final int REQUEST_ERROR = 4;

	public static RequestDataUtils getInatance() {
		if (instance == null) {
			synchronized (RequestDataUtils.class) {
				instance = new RequestDataUtils();
			}
		}
		return instance;
	}

	private RequestDataUtils() {

	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * singleton. The dialogs and caller messages are handled there.
	 */
	Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_OK:
				RequestBaseBean rbb = (RequestBaseBean) msg.obj;
				Message mes = new Message();
				try {
					// Each branch reads the keys its dataType expects from body. A dataType with
					// no branch, such as GetMoreDeatil, still reaches the caller with arg1 1 and
					// no obj.
					switch (rbb.dataType) {
					case R.string.GetMagazineList:
						mes.obj = JSON.parseArray(rbb.dataStr
								.getString("magazineList"),
								MagazineBean.class);
						break;
					case R.string.GetMagazineDetail:
						mes.obj = JSON.parseArray(rbb.dataStr
								.getString("chapterList"),
								ChapterBean.class);
						break;
					case R.string.GetCommentList:
						mes.obj = JSON.parseArray(rbb.dataStr
								.getString("commentList"),
								CommentBean.class);
						break;
					case R.string.AddComment:
						mes.obj = rbb.dataStr.getString("sucess");
						break;
					case R.string.GetRecommendations:
						mes.obj = JSON.parseArray(rbb.dataStr
								.getString("recommendList"), NewsHotBean.class);
						break;
					case R.string.GetNewsList:
					case R.string.GetNewsListRefresh:
					case R.string.GetNewsListLoadMore:
						// Plain, refresh and load-more requests share this parsing. haveMore is
						// copied as the raw string.
						NewsBean newsBean = new NewsBean();
						newsBean.haveMore = (rbb.dataStr.getString("haveMore"));
						newsBean.newsList = (ArrayList<NewsDynamicBean>) JSON
								.parseArray(rbb.dataStr.getString("newsList"),
										NewsDynamicBean.class);
						mes.obj = newsBean;
						break;
					case R.string.GetVidoesList:
						mes.obj = JSON.parseArray(
								rbb.dataStr.getString("videoList"),
								NewsVideoBean.class);
						break;
					case R.string.Givefeedback:
						mes.obj = (rbb.dataStr.getString("sucess"));
						break;
					case R.string.Alogin:
					case R.string.Login:
						// Alogin and Login share this mapping, and the head portrait comes from
						// the url key.
						UserBean userBean = new UserBean();
						userBean.userName = rbb.dataStr.getString("username");
						userBean.nickname = rbb.dataStr.getString("nickname");
						userBean.point = rbb.dataStr.getString("point");
						userBean.userMail = rbb.dataStr.getString("email");
						userBean.loginCount = rbb.dataStr
								.getString("loginCount");
						userBean.mobile = rbb.dataStr.getString("mobile");
						userBean.createtime = rbb.dataStr
								.getString("createtime");
						userBean.headPortrait = rbb.dataStr.getString("url");
						mes.obj = userBean;
						break;
					case R.string.Register:
						mes.obj = (rbb.dataStr.getString("sucess"));
						break;
					case R.string.Forget:
						mes.obj = (rbb.dataStr.getString("sucess"));
						break;
					case R.string.UpdateUser:
						mes.obj = (rbb.dataStr.getString("sucess"));
						break;
					case R.string.AddPoint:
						mes.obj = (rbb.dataStr.getString("sucess"));
						break;
					}
					// These are set only after parsing succeeds. If a key is missing, the caller
					// hears it as a server error: what = dataType, arg1 = -1 and no obj.
					mes.what = rbb.dataType;
					mes.arg1 = NETWORK_OK;
				} catch (JSONException e) {
					mes.what = rbb.dataType;
					mes.arg1 = -1;
					RequestBaseBean bean = (RequestBaseBean) msg.obj;
					try {
						DialogUtil.errorDialogShow(bean.ctx, bean.errorStr);
					} catch (Exception ee) {
						ee.printStackTrace();
						DialogUtil.errorDialogShow(bean.ctx,
								bean.ctx.getString(R.string.errorDefaultMes));
					}
				}
				if (rbb.mHandler != null) {
					rbb.mHandler.sendMessage(mes);
				}
				// The dialog is dismissed here only when requestData showed it, that is, when both
				// flags are set.
				if (rbb.isShowProgressDialog && rbb.isAlertProgressDialog) {
					DialogUtil.progressDialogDismiss();
				}
				break;
			case NETWORK_ERROR:
				showRetryDialog((RequestBaseBean) msg.obj);
				break;
			// The server answered with a resultCode other than success, and its desc is shown. If
			// showing it throws, the default message is shown instead. The caller's handler gets
			// no message on this path.
			case REQUEST_ERROR:
				RequestBaseBean bean = (RequestBaseBean) msg.obj;
				try {
					DialogUtil.errorDialogShow(bean.ctx, bean.errorStr);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.errorDialogShow(bean.ctx,
							bean.ctx.getString(R.string.errorDefaultMes));
				}
				break;
			// The caller hears a server error as it hears a cancelled retry, and the wait is over.
			case SERVER_ERROR:
				RequestBaseBean failed = (RequestBaseBean) msg.obj;
				if (failed.mHandler != null) {
					failed.mHandler.obtainMessage(failed.dataType, -1, 0).sendToTarget();
				}
				if (failed.isShowProgressDialog && failed.isAlertProgressDialog) {
					DialogUtil.progressDialogDismiss();
				}
				break;
			}
		}
	};

	/**
	 * The bean travels through every step. The callbacks store dataStr or errorStr on it, and a
	 * retry sends the same instance again.
	 */
	public void requestData(final RequestBaseBean requestBean) {
		if (requestBean.isShowProgressDialog && requestBean.isAlertProgressDialog) {
			DialogUtil.progressDialogShow(requestBean.ctx, requestBean.ctx
					.getResources().getString(R.string.downloading));
		}
		RequestParams params = new RequestParams(requestBean.datas);
		params.add("Content-type", "application/json");
		// Chooses the server URL for this dataType and stores it on ResquestClient ahead of the
		// post.
		detailUrl(requestBean.dataType, requestBean.ctx);
		ResquestClient.post(params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Message errMes = baseHandler.obtainMessage();
				Log.i("RequestDataUtils", "alex.doe on onFailure response = "
						+ errorResponse);
				errMes.obj = requestBean;
				// When checkNetwork returns true, the failure counts as a server error and the
				// caller gets arg1 -1. Otherwise the retry dialog is offered.
				if (NetworkUtils
						.checkNetwork(requestBean.ctx)) {
					errMes.what = SERVER_ERROR;
				} else {
					errMes.what = NETWORK_ERROR;
				}
				baseHandler.sendMessage(errMes);
				if (requestBean.isAlertProgressDialog) {
					DialogUtil.progressDialogDismiss();
				}
			}

			// A failure whose body is no JSON (an error page) is handled the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Message msg = baseHandler.obtainMessage();
				Log.i("RequestDataUtils", "alex.doe on onSuccess response = "
						+ response);
				try {
					// Expected shape: {"resultCode":"1000","response":{"body":{...}}}, with desc
					// at the top level for other codes. A missing key or a null response throws
					// and is reported as SERVER_ERROR.
					JSONObject res = response.getJSONObject("response");
					String resultCode = response.getString("resultCode");
					if (RESULT_CODE_SUCCESS.equals(resultCode)) {
						requestBean.dataStr = res.getJSONObject("body");
						msg.what = NETWORK_OK;
					} else {
						requestBean.errorStr = response.getString("desc");
						msg.what = REQUEST_ERROR;
					}
					msg.obj = requestBean;
					baseHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message errMes = baseHandler.obtainMessage();
					errMes.what = SERVER_ERROR;
					errMes.obj = requestBean;
					baseHandler.sendMessage(errMes);
				}
			}
		});
	}

	/**
	 * Maps dataType to one of three URL resources. A dataType not listed leaves the last URL set
	 * in place.
	 */
	private void detailUrl(int dataType, Context ctx) {
		switch (dataType) {
		case R.string.GetMagazineList:// 电子杂志列表
		case R.string.GetMagazineDetail:// 电子杂志章节内容
		case R.string.GetCommentList:// 电子杂志评论列表
		case R.string.AddComment:// 电子杂志评论
		case R.string.Givefeedback:// 意见反馈
			ResquestClient.setURL(ctx.getResources().getString(R.string.url1));
			break;
		case R.string.GetRecommendations:// 新闻热点
		case R.string.GetNewsList:// 新闻列表
		case R.string.GetNewsListRefresh:// 新闻列表下拉刷新
		case R.string.GetNewsListLoadMore:// 新闻列表上拉加载更多
		case R.string.GetVidoesList:// 视频列表
		case R.string.GetMoreDeatil:
			ResquestClient.setURL(ctx.getResources().getString(R.string.url2));
			break;
		case R.string.Register:// 注册
		case R.string.Login:// 登录
		case R.string.UpdateUser:// 更新用户信息
		case R.string.Forget:// 重置密码
		case R.string.AddPoint:// 增加用户账户积分
		case R.string.Alogin:
			ResquestClient.setURL(ctx.getResources().getString(R.string.url3));
			break;
		}
	}

	/**
	 * ctx must be an Activity. If it is finishing, no dialog is shown and the caller's handler
	 * hears nothing.
	 */
	private void showRetryDialog(final RequestBaseBean request) {
		if (((Activity) request.ctx).isFinishing()) {
			return;
		}
		DialogUtil.retryDialogShow(request.ctx, request.ctx.getResources()
				.getString(R.string.retryMes),
				new DialogUtil.requestFailureListener() {

					@Override
					public void retry() {
						// Resends the same bean, so the progress dialog is shown again when both
						// of its flags are set.
						instance.requestData(request);
					}

					@Override
					public void cancel() {
						// Cancelling ends the request for the caller with what = dataType and arg1
						// = -1.
						if (request.mHandler != null) {
							request.mHandler
									.obtainMessage(request.dataType, -1, 0)
									.sendToTarget();
						}
					}
				});
	}
}
