/*
 * Shows one autograph-book entry as a web page in a WebView, with a bottom bar for praise,
 * comment, collect and share or, for an unpublished preview, a post button. onCreate builds the
 * page URL from the intent id and the current user, and onResume loads the entry data, from the
 * shared PhotoContent.PHOTOES_MAP when present, then fills the bar through init. Praise, collect
 * and post send a request through AsynHttp and change local state only when the server body is
 * exactly "ok". After a successful praise or collect, the new flag and count are written back to
 * the map entry so other screens reading it stay in step. back and a successful post return the
 * preview state to the caller.
 */
package com.ralravia.friends.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.PhotoContent;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.ProgressWebView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.HashMap;

public class PhotoDetailWebViewActivity extends Activity implements View.OnClickListener {
	private ProgressWebView myWebView = null;

	/**
	 * refresh and error make up the load-failure panel, llpost is the publish bar for previews,
	 * and btns holds the four action groups shown once the entry is published.
	 */
	private LinearLayout refresh, llpost, btns,
			llpraise, llcomment, llcollect, llfenxiang;
	private LinearLayout error;
	private ImageView ivpraise, ivcollect;// 点赞，收藏图标,界面
	private TextView tvpraise, tvcomment, tvcollect;
	TextView errorMes;
	private TextView tvTitle;// 页面标题
	String n_id;// 接收的id参数
	/**
	 * 1 means the entry is published and the action buttons are shown; any other value shows the
	 * post bar instead.
	 */
	int previewState; // 预览状态
	/**
	 * When 1, the cover attachment is shared as a local file path; otherwise it is shared as an
	 * image URL.
	 */
	int localcover;// 判断是否是本地上次的

	/**
	 * Read once when the activity object is constructed, so uid and utype keep the user that was
	 * current at that moment.
	 */
	private User user = ChatApplication.getInstance().getUser_2();// 用户信息
	int utype = user.getUsertype();
	long uid = user.getId();
	String title;

	/**
	 * Starts as host plus detail path; onCreate appends the id and user query, which gives one
	 * appended copy per activity instance.
	 */
	public String detailUrl = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.DETAILURL;// 详情页地址
	private AutographBookData data;// 签名册对象
	int type;// 按钮类型，当前页面未使用

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_photo_detail_webview);
		Intent intent = getIntent();
		n_id = intent.getStringExtra("id");// 获取签名册id
		// Defaults to 1, so a caller that passes no state gets the published layout.
		previewState = intent.getIntExtra("previewState", 1);// 预览状态
		localcover = intent.getIntExtra("localcover", 0);
		// For example, id "42", user id 7 and user type 2 give HOSTURL + DETAILURL +
		// "42?user_id=7&user_type=2"; the same string is later shared as the link.
		detailUrl += n_id + "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();// 获取拼接路径url
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		refresh = (LinearLayout) findViewById(R.id.refresh);
		llpost = (LinearLayout) findViewById(R.id.llpost);
		btns = (LinearLayout) findViewById(R.id.btns);
		// The action bar stays hidden until onResume has entry data and init decides which bar to
		// show.
		btns.setVisibility(View.GONE);
		llpraise = (LinearLayout) findViewById(R.id.llpraise);
		llcomment = (LinearLayout) findViewById(R.id.llcomment);
		llcollect = (LinearLayout) findViewById(R.id.llcollect);
		llfenxiang = (LinearLayout) findViewById(R.id.llfenxiang);
		ivpraise = (ImageView) findViewById(R.id.ivparse);
		tvpraise = (TextView) findViewById(R.id.tvparse);
		tvcomment = (TextView) findViewById(R.id.tvcomment);
		ivcollect = (ImageView) findViewById(R.id.ivcollect);
		tvcollect = (TextView) findViewById(R.id.tvcollect);
		
		error = (LinearLayout) findViewById(R.id.error);
		error.setVisibility(View.GONE);
		errorMes = (TextView) findViewById(R.id.errorMes);

		// 处理页面返回信息
		if (detailUrl != null) {
			error.setVisibility(View.GONE);
			myWebView = (ProgressWebView) findViewById(R.id.webview);
			myWebView.getSettings().setJavaScriptEnabled(true);
			// Drops bridge objects that some older WebView versions register by default, since
			// JavaScript was just enabled for the page.
			myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			myWebView.removeJavascriptInterface("accessibility");
			myWebView.removeJavascriptInterface("accessibilityTraversal");
			myWebView.loadUrl(detailUrl);
			// The client below keeps link clicks inside this view and shows the error panel when
			// loading fails.
			myWebView.setWebViewClient(new MyWebViewClient());// 给webview设置一个WebViewClient对象
		} else {
			error.setVisibility(View.VISIBLE);// 显示错误页面，错误信息显示为页面不存在
			refresh.setVisibility(View.VISIBLE);
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.GONE);
			errorMes.setText(R.string.page_unexist);
		}

	}

	/**
	 * Chooses between the action bar and the post bar from previewState, then shows comment and
	 * share only when the entry flags are 1, and fills the praise and collect icons and counts
	 * from data; a "Y" flag marks the icon as selected.
	 */
	private void init() {
		if (previewState == 1) {
			llpost = (LinearLayout) findViewById(R.id.llpost);
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.VISIBLE);
			if (data != null && data.getCommentable() == 1) {
				llcomment.setVisibility(View.VISIBLE);
			} else {
				llcomment.setVisibility(View.GONE);
			}
			if (data != null && data.getShareable() == 1) {
				llfenxiang.setVisibility(View.VISIBLE);
			} else {
				llfenxiang.setVisibility(View.GONE);
			}
			if (data != null) {
				llpraise.setVisibility(View.VISIBLE);
				if ("Y".equals(data.getPraiseflag())) {
					ivpraise.setSelected(true);
				} else {
					ivpraise.setSelected(false);
				}
				tvpraise.setText(data.getPraiseCount() + "");
			} else {
				llpraise.setVisibility(View.GONE);
			}
			if (data != null) {
				llcollect.setVisibility(View.VISIBLE);
				tvcomment.setText(data.getCommentCount() + "");
				if ("Y".equals(data.getCollectionflag())) {
					ivcollect.setSelected(true);
				} else {
					ivcollect.setSelected(false);
				}
				tvcollect.setText(data.getCollectionCount() + "");
			} else {
				llcollect.setVisibility(View.GONE);
			}
		} else {
			llpost = (LinearLayout) findViewById(R.id.llpost);
			llpost.setVisibility(View.VISIBLE);
			btns.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared map is read before the intent extra, and it is re-read on every resume, so
		// changes made to the map entry while another screen was in front reach the bar.
		data = PhotoContent.PHOTOES_MAP.get(n_id);
		if (data == null) {
			data = (AutographBookData) getIntent().getSerializableExtra("data");
		}
		if (data != null) {
			init();
		}
	}

	// 当加载服务器连接不成功时的显示原网页显示措施
	public void reloadWeb(View v) {
		error.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		if (previewState == 1) {
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.VISIBLE);
			if (data != null && data.getCommentable() == 1) {
				llcomment.setVisibility(View.VISIBLE);
			} else {
				llcomment.setVisibility(View.GONE);
			}
			if (data != null && data.getShareable() == 1) {
				llfenxiang.setVisibility(View.VISIBLE);
			} else {
				llfenxiang.setVisibility(View.GONE);
			}
			if (data != null) {
				llpraise.setVisibility(View.VISIBLE);
				if ("Y".equals(data.getPraiseflag())) {
					ivpraise.setSelected(true);
				} else {
					ivpraise.setSelected(false);
				}
				tvpraise.setText(data.getPraiseCount() + "");
			} else {
				llpraise.setVisibility(View.GONE);
			}
			if (data != null) {
				llcollect.setVisibility(View.VISIBLE);
				tvcomment.setText(data.getCommentCount() + "");
				if ("Y".equals(data.getCollectionflag())) {
					ivcollect.setSelected(true);
				} else {
					ivcollect.setSelected(false);
				}
				tvcollect.setText(data.getCollectionCount() + "");
			} else {
				llcollect.setVisibility(View.GONE);
			}
		} else {
			llpost.setVisibility(View.VISIBLE);
			btns.setVisibility(View.GONE);
		}
		myWebView.reload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llpraise:
			// Toggles: a current "Y" sends 0 to withdraw the praise, anything else sends 1 to add
			// it.
			if ("Y".equals(data.getPraiseflag())) {
				praise(0);
			} else {
				praise(1);
			}
			break;
		case R.id.llcomment:
			Intent intent = new Intent(this, PraisesCommentsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("data", data);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.llcollect:
			if ("Y".equals(data.getCollectionflag())) {
				collect(0);
			} else {
				collect(1);
			}
			break;
		case R.id.llfenxiang:
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("孩子的成长路");// 标题
			// The share text is the entry title with the detail URL joined on directly, with no
			// separator.
			oks.setText((data.getTitle() + detailUrl));// 文本
			if (data.getCover() != null && data.getCover().getAttach() != null) {
				if (localcover == 1) {
					oks.setImagePath(data.getCover().getAttach());// 图片
				} else {
					oks.setImageUrl(data.getCover().getAttach());
				}
			}
			oks.setUrl(detailUrl);// 链接
			oks.setTitleUrl(detailUrl);// 标题链接
			oks.show(this);
			break;
		case R.id.llpost:
			post();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends v=1 to add or v=0 to remove a praise. For example, flag "Y" and count 5 lead to
	 * praise(0); on an "ok" response the flag becomes "N", the count 4, and the icon is
	 * deselected. Any other response leaves data and the screen unchanged.
	 */
	public void praise(int praise) {
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDPRAISE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", uid + "");
		param.put("utype", utype + "");
		param.put("v", praise + "");
		new AsynHttp(new HttpTask(path, param) {
			// Set only in onSuccess and read in onFinished, so the screen changes only after an
			// exact "ok" body.
			boolean success = false;

			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					success = true;
				}
			}

			@Override
			public void onFinished() {
				if (success) {
					if (praise == 0) {
						data.setPraiseflag("N");
						data.setPraiseCount(data.getPraiseCount() - 1);
						ivpraise.setSelected(false);
						tvpraise.setText(data.getPraiseCount() + "");
					} else {
						data.setPraiseflag("Y");
						data.setPraiseCount(data.getPraiseCount() + 1);
						ivpraise.setSelected(true);
						tvpraise.setText(data.getPraiseCount() + "");
					}
					// Mirrors the new flag and count into the shared map entry when one exists
					// under this id.
					if (PhotoContent.PHOTOES_MAP.get(data.getId()) != null) {
						PhotoContent.PHOTOES_MAP.get(data.getId()).setPraiseflag(data.getPraiseflag());
						PhotoContent.PHOTOES_MAP.get(data.getId()).setPraiseCount(data.getPraiseCount());
					}
				}
			}
		});
	}

	/**
	 * Works like praise for the collection flag and count: 1 adds, 0 removes, and local state
	 * changes only on an "ok" response.
	 */
	public void collect(int collect) {
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDCOLLECT;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", uid + "");
		param.put("utype", utype + "");
		param.put("v", collect + "");
		new AsynHttp(new HttpTask(path, param) {
			boolean success = false;

			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					success = true;
				}
			}

			@Override
			public void onFinished() {
				if (success) {
					if (collect == 0) {
						data.setCollectionflag("N");
						data.setCollectionCount(data.getCollectionCount() - 1);
						ivcollect.setSelected(false);
						tvcollect.setText(data.getCollectionCount() + "");
					} else {
						data.setCollectionflag("Y");
						data.setCollectionCount(data.getCollectionCount() + 1);
						ivcollect.setSelected(true);
						tvcollect.setText(data.getCollectionCount() + "");
					}
					if (PhotoContent.PHOTOES_MAP.get(data.getId()) != null) {
						PhotoContent.PHOTOES_MAP.get(data.getId()).setCollectionflag(data.getCollectionflag());
						PhotoContent.PHOTOES_MAP.get(data.getId()).setCollectionCount(data.getCollectionCount());
					}
				}
			}
		});
	}

	/**
	 * Asks the server to publish this preview with status 1; on "ok" it marks the entry and its
	 * map copy as status 1 and closes with preview_state 1, otherwise it shows a failure toast.
	 */
	public void post() {
		String path = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.PREVIEWTOPOST;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", data.getId());
		param.put("status", "1");
		new AsynHttp(new HttpTask(path, param) {
			boolean success = false;

			@Override
			public void onStart() {
				WaitProgressDialog.show(PhotoDetailWebViewActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					// Setting previewState here as well as returning 1 in the result keeps the
					// field in step with what the server now holds.
					previewState = 1;
					success = true;
				}
			}

			@Override
			public void onFinished() {
				// The wait dialog shown in onStart is hidden here and in onError, whichever ends
				// the request.
				WaitProgressDialog.hideDialog();
				if (success) {
					data.setStatus(1);
					if (PhotoContent.PHOTOES_MAP.get(data.getId()) != null) {
						PhotoContent.PHOTOES_MAP.get(data.getId()).setStatus(1);
					}
					Intent intent = new Intent();
					intent.putExtra("preview_state", 1);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(PhotoDetailWebViewActivity.this, "发布失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(PhotoDetailWebViewActivity.this, "发布失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 监听返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when there is no earlier page does it fall
		// through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();// goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完成
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			error.setVisibility(View.VISIBLE);// 显示错误页面
			refresh.setVisibility(View.VISIBLE);
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)// 当打开新链接时，使用当前的WebView显示
		{
			// Loads every link in this same WebView, and returning true tells the WebView the load
			// was handled here.
			view.loadUrl(url);
			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			return true;
		}
	}

	// 关闭返回页面，也是销毁当前页面
	public void back(View v) {
		Intent intent = new Intent();
		intent.putExtra("preview_state", previewState);
		setResult(RESULT_OK, intent);
		finish();
	}
}
