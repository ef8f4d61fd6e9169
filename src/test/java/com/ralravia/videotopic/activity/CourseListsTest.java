/*
 * Robolectric tests for the course lists: the main screen's courses tab, hot courses, the grid
 * filtered by grade, category, expert or keyword, the school-stage screen, the live-lesson grid,
 * and a teacher's own live lessons. Filters are applied through item clicks on the filter lists or
 * by typing a query. The tests then poll adapter counts and row titles, and check the course id
 * each opened Intent carries. List-style screens count their rows through courses, which leaves
 * out the two extra rows; the grid screens are checked on raw adapter counts.
 */
package com.ralravia.videotopic.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;

public class CourseListsTest extends AppTest {

	/** 列表中的课程数（不算刷新提示与加载更多两行） */
	static int courses(View list) {
		// Returns -1 before an adapter is set, so a poll for 0 cannot pass on a list that has not
		// loaded. An adapter holding only the two extra rows gives 0.
		android.widget.Adapter adapter = ((AdapterView<?>) list).getAdapter();
		return adapter == null ? -1 : adapter.getCount() - 2;
	}

	@Test
	public void coursesTabSearchesFiltersAndPlays() throws Exception {
		MainActivity main = startMain("parent");
		// The course button switches home to the courses tab; the poll waits for its list to exist
		// and hold 10 courses.
		main.findViewById(R.id.btn_course).performClick();
		waitFor(() -> main.findViewById(R.id.reslist) != null && courses(main.findViewById(R.id.reslist)) == 10);
		View list = main.findViewById(R.id.reslist);
		View tab = fragment(main, VideosFragment.class).getView();
		// Once loaded, the tab shows neither its back nor its reload text.
		assertEquals(false, findText(tab, "返回").isShown() || findText(tab, "重新加载").isShown());
		((EditText) main.findViewById(R.id.query)).setText("升学");
		// Setting the query text alone re-filters, with no search click.
		waitFor(() -> courses(list) == 1);
		waitText(main, "初中升学规划");
		((EditText) main.findViewById(R.id.query)).setText("");
		waitFor(() -> courses(list) == 10);
		AdapterView<?> categories = (AdapterView<?>) main.findViewById(R.id.typeslist);
		// Category position 9 narrows the list to one course, and position 0 restores all 10.
		categories.performItemClick(null, 9, 9);
		waitFor(() -> courses(list) == 1);
		waitText(main, "青春期心理健康");
		categories.performItemClick(null, 0, 0);
		waitFor(() -> courses(list) == 10);
		((AdapterView<?>) main.findViewById(R.id.orderslist)).performItemClick(null, 1, 1);
		// After ordering by position 1, the hot course sits at position 1, and clicking that
		// position opens the player for course 4.
		waitFor(() -> courses(list) == 10 && "高考志愿填报指导".equals(title(list, 1)));
		Intent player = clickItem(main, R.id.reslist, 1);
		assertEquals(ResourceDetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(4, player.getLongExtra("id", 0));
		// 热门课程
		JzxxActivity hot = start(JzxxActivity.class, clickNext(main, R.id.btn_hot));
		waitFor(() -> courses(hot.findViewById(R.id.reslist)) == 10 && "高考志愿填报指导".equals(title(hot.findViewById(R.id.reslist), 1)));
	}

	static String title(View list, int position) {
		AdapterView<?> view = (AdapterView<?>) list;
		View row = view.getAdapter().getView(position, null, (ViewGroup) view);
		// Reads R.id.title, while the question list's row uses tvtitle.
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void allCoursesByGradeCategoryExpertAndKeyword() throws Exception {
		// Each extra selects a filter: grade 8, category 1, or the keyword; an empty Intent shows
		// every course.
		CategoryVideoActivity grade = start(CategoryVideoActivity.class, new Intent().putExtra("grade_id", 8));
		waitText(grade, "青春期心理健康");
		CategoryVideoActivity category = start(CategoryVideoActivity.class,
				new Intent().putExtra("category_id", 1).putExtra("category_name", "升学专题"));
		waitFor(() -> ((AdapterView<?>) category.findViewById(R.id.reslist)).getAdapter().getCount() == 3);
		CategoryVideoActivity keyword = start(CategoryVideoActivity.class, new Intent().putExtra("key", "直播"));
		waitFor(() -> ((AdapterView<?>) keyword.findViewById(R.id.reslist)).getAdapter().getCount() == 3);
		CategoryVideoActivity all = start(CategoryVideoActivity.class, new Intent());
		android.widget.AbsListView grid = (android.widget.AbsListView) all.findViewById(R.id.reslist);
		// The grid's first page holds 10 courses, and pulling up adds the last 2.
		waitFor(() -> grid.getAdapter().getCount() == 10);
		pullUp(all.findViewById(R.id.refresh_view), grid);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		AdapterView<?> experts = (AdapterView<?>) all.findViewById(R.id.profresslist);
		// The expert list holds 6 entries. Position 3 shows that expert's name and narrows the
		// grid to 3 courses.
		waitFor(() -> experts.getAdapter().getCount() == 6);
		experts.performItemClick(null, 3, 3);
		waitText(all, "刘专家");
		waitFor(() -> grid.getAdapter().getCount() == 3);
		waitText(all, "市级家庭教育讲座");
	}

	@Test
	public void schoolStageByGradeTag() throws Exception {
		GradeVideoActivity stage = start(GradeVideoActivity.class,
				new Intent().putExtra("xd_category_id", 2).putExtra("xd_category_name", "初中专题"));
		View list = stage.findViewById(R.id.reslist);
		// Stage 2 lists 2 courses, and the third tag view (child 2) narrows that to 1.
		waitFor(() -> courses(list) == 2);
		((ViewGroup) stage.findViewById(R.id.typeslist)).getChildAt(2).performClick();
		waitFor(() -> courses(list) == 1);
		waitText(stage, "青春期心理健康");
	}

	@Test
	public void liveLessonsWithTheirState() throws Exception {
		ZBVideosGridActivity live = start(ZBVideosGridActivity.class, null);
		// Started with a null Intent, the grid shows the upcoming, live and ended states side by
		// side.
		waitText(live, "2099-01-01 19:00开始");
		waitText(live, "正在直播");
		waitText(live, "已结束");
		// Grid position 1 opens live lesson 12.
		assertEquals(12, clickItem(live, R.id.gridview, 1).getLongExtra("id", 0));
	}

	@Test
	public void teacherPushesLiveLesson() throws Exception {
		login("teacher");
		com.ralravia.my.activity.MyLiveActivity mine = start(com.ralravia.my.activity.MyLiveActivity.class, null);
		waitText(mine, "直播：新生入学指导");
		// List position 2 starts the camera screen for lesson 12, which shows that lesson's push
		// address. Position 3 can't go live and only shows a toast.
		Intent camera = clickItem(mine, R.id.list, 2);
		assertEquals(12, camera.getLongExtra("id", 0));
		com.ralravia.player.activity.MyCameraActivity push = start(com.ralravia.player.activity.MyCameraActivity.class, camera);
		waitText(push, "rtmp://127.0.0.1/live/12");
		((AdapterView<?>) mine.findViewById(R.id.list)).performItemClick(null, 3, 3);
		assertEquals("当前课程无法进行直播，请联系管理员", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
