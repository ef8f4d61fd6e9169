/*
 * Checks the search screen: a keyword search opens CategoryVideoActivity with the key and records
 * it in the search history, and the history list filters by the text being typed. Entries can be
 * deleted one at a time or all together, an empty keyword starts nothing, and each tag shortcut
 * opens its own screen.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralravia.AppTest;
import com.ralravia.videotopic.activity.CategoryVideoActivity;
import com.ralravia.videotopic.activity.GradeVideoActivity;
import com.ralravia.wm.R;
import com.ralravia.wm.db.SearchHistoryDao;

import org.junit.Test;

public class SearchActivityTest extends AppTest {

	/**
	 * Sets the query text and returns the Intent the search button fires.
	 */
	private static Intent search(SearchActivity activity, String key) throws Exception {
		((EditText) activity.findViewById(R.id.query)).setText(key);
		return clickNext(activity, R.id.searchbtn);
	}

	private static int shown(SearchActivity activity) {
		return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void keywordSearchesCoursesAndKeepsHistory() throws Exception {
		SearchActivity activity = start(SearchActivity.class, null);
		Intent courses = search(activity, "升学");
		assertEquals(CategoryVideoActivity.class.getName(), courses.getComponent().getClassName());
		assertEquals("升学", courses.getStringExtra("key"));
		search(activity, "心理");
		search(activity, "升学规划");
		// Three distinct keywords give three history rows.
		assertEquals(3, shown(activity));
		// 历史随输入筛选，删短后恢复
		EditText query = (EditText) activity.findViewById(R.id.query);
		// The history shows only entries matching the typed text: one for the longer prefix, two
		// for the single character, and all three again when the text is cleared.
		query.setText("升学规");
		waitFor(() -> shown(activity) == 1);
		query.setText("升");
		waitFor(() -> shown(activity) == 2);
		query.setText("");
		waitFor(() -> shown(activity) == 3);
		// 删除一条后重新打开仍不在
		activity.findViewById(R.id.list).findViewById(R.id.ivclear).performClick();
		assertEquals(2, new SearchHistoryDao(activity).getKeyList().size());
		activity.findViewById(R.id.btnclearall).performClick();
		assertEquals(0, new SearchHistoryDao(activity).getKeyList().size());
	}

	@Test
	public void emptyKeywordAndTagShortcuts() throws Exception {
		SearchActivity activity = start(SearchActivity.class, null);
		((EditText) activity.findViewById(R.id.query)).setText("");
		activity.findViewById(R.id.searchbtn).performClick();
		// An empty keyword must start no activity.
		assertNull(next(activity));
		android.view.ViewGroup tags = (android.view.ViewGroup) activity.findViewById(R.id.typeslist);
		// Tags are addressed by child index: index 2 opens stage 3 in GradeVideoActivity, index 6
		// leads to login because no one is logged in, index 7 opens BooksActivity, and index 0
		// opens a category search.
		tags.getChildAt(2).performClick();
		Intent stage = waitNext(activity);
		assertEquals(GradeVideoActivity.class.getName(), stage.getComponent().getClassName());
		assertEquals(3, stage.getIntExtra("xd_category_id", 0));
		tags.getChildAt(6).performClick();
		assertEquals(LoginActivity.class.getName(), waitNext(activity).getComponent().getClassName());
		tags.getChildAt(7).performClick();
		assertEquals(BooksActivity.class.getName(), waitNext(activity).getComponent().getClassName());
		tags.getChildAt(0).performClick();
		assertEquals(CategoryVideoActivity.class.getName(), waitNext(activity).getComponent().getClassName());
	}
}
