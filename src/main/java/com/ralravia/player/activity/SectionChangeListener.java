/*
 * Callbacks a course player receives when the chapter/note selection, the course, a section's
 * completion or a section's time changes.
 */
package com.ralravia.player.activity;

import com.ralravia.videotopic.domain.Course;

/**
 * 课程章节变化监听
 */
public interface SectionChangeListener {
	void sectionChanged(int chapterPosition, int notePosition);

	void updateRes(Course res);

	void sectionComplete();

	void updateSectionTime(long sectionId, long overtime);
}
