/*
 * Growth-page tests: writing, previewing and publishing a page; captions and cover that stay with
 * their photos in the editor; likes, favourites, sharing and comments; managing one's own and
 * classmates' pages with deletion, favourites, paging and restored tabs. BimpConfig holds static
 * photo state shared by all tests: drr takes photo paths, bmp fills with their bitmaps, contents
 * holds captions by index. openPages and editor reset that state before use.
 */
package com.ralravia.friends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTest;
import com.ralravia.friends.BimpConfig;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GrowthRoadTest extends AppTest {

	static View photosTab(MainActivity main) {
		Fragment tab = fragment(main, PhotosFragment.class);
		return tab == null ? null : tab.getView();
	}

	static MainActivity openPages() throws Exception {
		// The static lists outlive each test, so they are cleared here; otherwise leftovers would
		// change the bmp counts waited on below.
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		BimpConfig.max = 0;
		// Storage is reported as mounted before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startMain("parent");
		main.findViewById(R.id.btn_photos).performClick();
		// The photos tab lists two pages for this account.
		waitFor(() -> rows(photosTab(main)) == 2);
		return main;
	}

	static int rows(View page) {
		return ((AdapterView<?>) page.findViewById(R.id.list)).getAdapter().getCount();
	}

	static Intent openRow(MainActivity main, int position) throws Exception {
		ListView list = (ListView) photosTab(main).findViewById(R.id.list);
		return clickItem(main, list, position);
	}

	@Test
	public void writePreviewThenPublish() throws Exception {
		MainActivity main = openPages();
		assertEquals("2", openRow(main, 0).getStringExtra("id"));
		Intent write = clickNext(main, R.id.ib_right);
		// The path is added before the editor starts; the editor then loads it into bmp.
		BimpConfig.drr.add(photo("swim"));
		PublishAutographBookActivity editor = start(PublishAutographBookActivity.class, write);
		waitFor(() -> BimpConfig.bmp.size() == 1);
		// Publishing without a title shows the title prompt, and the preview view is already laid
		// out with a height.
		click(editor, "发布");
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.findViewById(R.id.preview).getHeight() > 0);
		type(editor, R.id.etTitle, "学游泳");
		type(editor, R.id.etEndDesc, "终于学会了");
		((ViewGroup) editor.findViewById(R.id.labels)).getChildAt(1).performClick();
		editor.findViewById(R.id.preview).performClick();
		Intent preview = waitNext(editor);
		JSONObject draft = WmServer.find("pages", "title", "学游泳");
		assertEquals(0, draft.getIntValue("status"));
		assertEquals("个人成长", draft.getString("typelabel"));
		PhotoDetailWebViewActivity detail = start(PhotoDetailWebViewActivity.class, preview);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llpost).getVisibility());
		assertFalse(detail.findViewById(R.id.llpraise).isShown());
		detail.findViewById(R.id.llpost).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(1, draft.getIntValue("status"));
		// The preview's result is handed back by hand, and receiving it finishes the editor.
		shadowOf(editor).receiveResult(preview, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(editor.isFinishing());
	}

	/** 照片列表从空开始，选好这些照片后打开写成长路 */
	static PublishAutographBookActivity editor(String... names) throws Exception {
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.max = 0;
		for (String name : names) {
			BimpConfig.drr.add(photo(name));
		}
		PublishAutographBookActivity editor = start(PublishAutographBookActivity.class, null);
		waitFor(() -> BimpConfig.bmp.size() == names.length);
		return editor;
	}

	/** 发布后，后台记下的封面是第几张照片 */
	static int publishedCover(PublishAutographBookActivity editor, String title) throws Exception {
		type(editor, R.id.etTitle, title);
		click(editor, "发布");
		waitFor(() -> editor.isFinishing());
		JSONObject page = WmServer.find("pages", "title", title);
		// indexOf is 0-based, so adding 1 numbers photos from 1: a cover at index 2 of three
		// photos gives 3, and a cover not in the list gives 0.
		return page.getJSONArray("photos").indexOf(page.get("cover")) + 1;
	}

	static View photoRow(PublishAutographBookActivity editor, int position, View convertView) {
		ListView photos = (ListView) editor.findViewById(R.id.lvphotos);
		return photos.getAdapter().getView(position, convertView, photos);
	}

	@Test
	public void captionsAndCoverFollowTheirPhotos() throws Exception {
		login("parent");
		PublishAutographBookActivity editor = editor("a", "b", "c");
		View row = photoRow(editor, 0, null);
		EditText caption = (EditText) row.findViewById(R.id.etContent);
		caption.setText("第一张");
		// 同一行换给第二张照片：不带着第一张的说明，写的说明也只记在第二张
		photoRow(editor, 1, row);
		assertEquals("", caption.getText().toString());
		caption.setText("第二张");
		assertEquals("第一张", BimpConfig.contents.get(0));
		assertEquals("第二张", BimpConfig.contents.get(1));
		// 封面选第三张，再删掉它前面的第一张：封面还是原来那张，现在是第二张
		photoRow(editor, 2, null).findViewById(R.id.cbcover).performClick();
		photoRow(editor, 0, null).findViewById(R.id.photo_bt_del).performClick();
		assertEquals(2, publishedCover(editor, "封面在后"));
		// 取消勾选的封面，封面回到第一张
		editor = editor("a", "b");
		photoRow(editor, 1, null).findViewById(R.id.cbcover).performClick();
		// The second click unchecks the cover, which puts it back on photo 1.
		photoRow(editor, 1, null).findViewById(R.id.cbcover).performClick();
		assertEquals(1, publishedCover(editor, "取消封面"));
		// 删掉唯一的照片再添一张
		editor = editor("a");
		photoRow(editor, 0, null).findViewById(R.id.photo_bt_del).performClick();
		BimpConfig.drr.add(photo("d"));
		// onRestart is called directly so the editor reloads bitmaps from drr after the new path
		// is added.
		editor.onRestart();
		waitFor(() -> BimpConfig.bmp.size() == 1);
		assertEquals(1, publishedCover(editor, "重新添加"));
	}

	@Test
	public void likeFavouriteShareAndComment() throws Exception {
		MainActivity main = openPages();
		PhotoDetailWebViewActivity detail = start(PhotoDetailWebViewActivity.class, openRow(main, 1));
		TextView praises = (TextView) detail.findViewById(R.id.tvparse);
		// Liking toggles the count 1 → 2 → 1, and one praise record stays for page "1".
		assertEquals("1", praises.getText().toString());
		detail.findViewById(R.id.llpraise).performClick();
		waitFor(() -> "2".equals(praises.getText().toString()));
		detail.findViewById(R.id.llpraise).performClick();
		waitFor(() -> "1".equals(praises.getText().toString()));
		assertEquals(1, WmServer.filter("page_praises", "sid", "1").size());
		// The page starts as a favourite: the first click removes it, the second adds it back.
		detail.findViewById(R.id.llcollect).performClick();
		waitFor(() -> WmServer.filter("page_favorites", "sid", "1").isEmpty());
		detail.findViewById(R.id.llcollect).performClick();
		waitFor(() -> WmServer.filter("page_favorites", "sid", "1").size() == 1);
		Intent share = clickNext(detail, R.id.llfenxiang);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());

		PraisesCommentsActivity comments = start(PraisesCommentsActivity.class, clickNext(detail, R.id.llcomment));
		ListView list = (ListView) comments.findViewById(R.id.list);
		waitText(comments, "真棒");
		// An empty reply shows a toast and sends nothing.
		comments.findViewById(R.id.send_msg).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.reply, "太可爱了");
		comments.findViewById(R.id.send_msg).performClick();
		waitFor(() -> WmServer.find("page_comments", "comment", "太可爱了") != null);
		// 点一条评论，回复它的作者
		list.performItemClick(null, 2, 2);
		type(comments, R.id.reply, "谢谢");
		comments.findViewById(R.id.send_msg).performClick();
		waitFor(() -> WmServer.find("page_comments", "comment", "谢谢") != null);
		assertEquals("孙家长", WmServer.find("page_comments", "comment", "谢谢").getString("isReplyName"));
	}

	static MyPhotosFragment tab(MyPhotoActivity mine, int index) {
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			// index counts only fragments of this class that have a view, in manager order; the
			// post-decrement makes index 0 pick the first one.
			if (f instanceof MyPhotosFragment && f.getView() != null && index-- == 0) {
				return (MyPhotosFragment) f;
			}
		}
		return null;
	}

	/** 同学宫格里某人的成长路 */
	static Intent person(ClassGrowthActivity people, AdapterView<?> grid, String name) throws Exception {
		// Starts at 1 because item 0 opens the user's own manage screen. Each item is clicked
		// until one carries the wanted user_name, and null means none matched.
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			Intent next = clickItem(people, grid, i);
			if (name.equals(next.getStringExtra("user_name"))) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void myPagesClassmatesDeleteAndFavourites() throws Exception {
		MainActivity main = openPages();
		MyGrowthActivity mine = start(MyGrowthActivity.class, clickNext(main, R.id.tvmyphoto));
		waitFor(() -> rows(mine.getWindow().getDecorView()) == 2);
		ClassGrowthActivity people = start(ClassGrowthActivity.class, clickNext(mine, R.id.ib_ren));
		AdapterView<?> grid = (AdapterView<?>) people.findViewById(R.id.gv_classgrowth);
		waitFor(() -> grid.getAdapter().getCount() == 5);
		// 同学（联系人）的成长路
		Intent classmate = person(people, grid, "李老师");
		// Opening a classmate's page carries flag_fromclass 110.
		assertEquals(110, classmate.getIntExtra("flag_fromclass", 0));
		MyGrowthActivity theirs = start(MyGrowthActivity.class, classmate);
		waitText(theirs, "春游记");
		assertEquals(1, rows(theirs.getWindow().getDecorView()));
		// 没有成长路的同学：不列出我的
		MyGrowthActivity none = start(MyGrowthActivity.class, person(people, grid, "孙家长"));
		waitFor(() -> rows(none.getWindow().getDecorView()) == 0);
		MyPhotoActivity manage = start(MyPhotoActivity.class, clickItem(people, grid, 0));
		waitFor(() -> tab(manage, 0) != null && tab(manage, 0).mAdapter != null && tab(manage, 0).mAdapter.getCount() == 2);
		View first = tab(manage, 0).mAdapter.getView(0, null, null);
		assertEquals("删除", ((TextView) first.findViewById(R.id.tvdelete)).getText().toString());
		first.findViewById(R.id.tvdelete).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog deletes one of the user's two pages on the server.
		waitFor(() -> WmServer.filter("pages", "uid", "1").size() == 1);
		manage.findViewById(R.id.tab_collect).performClick();
		waitFor(() -> tab(manage, 1) != null && tab(manage, 1).mAdapter != null && tab(manage, 1).mAdapter.getCount() == 1);
		View favourite = tab(manage, 1).mAdapter.getView(0, null, null);
		assertEquals("取消收藏", ((TextView) favourite.findViewById(R.id.tvdelete)).getText().toString());
		favourite.findViewById(R.id.tvdelete).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Removing the only favourite empties the favourites table.
		waitFor(() -> WmServer.table("page_favorites").isEmpty());
	}

	@Test
	public void myPagesLoadMoreAndRestoredTabs() throws Exception {
		login("parent");
		for (int i = 0; i < 8; i++) {
			// Eight copies join the user's two pages, which makes ten, one full page.
			WmServer.insert("pages", (JSONObject) WmServer.find("pages", "uid", "1").clone());
		}
		MyPhotoActivity manage = start(MyPhotoActivity.class, null);
		waitFor(() -> tab(manage, 0) != null && tab(manage, 0).mAdapter != null && tab(manage, 0).mAdapter.getCount() == 10);
		// 满页后上拉，下一页是空的：已有的十条仍然显示
		View page = tab(manage, 0).getView();
		pullUp(page.findViewById(R.id.refresh_view), (ListView) page.findViewById(R.id.list));
		waitFor(() -> findText(page, "正在加载...") == null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.refresh_view).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.noresult).getVisibility());
		// 系统重建后，收藏页还是收藏
		MyPhotoActivity again = recreate(manage);
		waitFor(() -> tab(again, 1) != null && tab(again, 1).mAdapter != null && tab(again, 1).mAdapter.getCount() == 1);
		assertEquals("取消收藏", ((TextView) tab(again, 1).mAdapter.getView(0, null, null).findViewById(R.id.tvdelete)).getText().toString());
	}
}
