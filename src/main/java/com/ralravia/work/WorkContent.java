/*
 * Holds process-wide static caches of work items in three groups: all, new (stored under UNDO) and
 * done. Each group is kept both as an ordered list and as a LinkedHashMap keyed by work id for
 * lookup. The int workType constants pick the group. setWorks replaces one group's list and map
 * with a fresh batch, addWorks appends a batch to them, and clearData empties all six collections.
 */
package com.ralravia.work;

import com.ralravia.work.domain.Work;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public class WorkContent {
	/**
	 * Group selectors passed as workType; any other value makes setWorks and addWorks do nothing.
	 */
	public static final int WORK_ALL = 0;
	public static final int WORK_NEW = 1;
	public static final int WORK_DONE = 2;

	public static List<Work> ALL_WORKS = new ArrayList<Work>();
	public static List<Work> UNDO_WORKS = new ArrayList<Work>();
	public static List<Work> DONE_WORKS = new ArrayList<Work>();
	/**
	 * Each map mirrors its list by id; with duplicate ids the list keeps every copy, while the map
	 * keeps only the last one put, at the position of the first.
	 */
	public static Map<Integer, Work> ALL_WORKS_MAP = new LinkedHashMap<Integer, Work>();
	public static Map<Integer, Work> DONE_WORKS_MAP = new LinkedHashMap<Integer, Work>();
	public static Map<Integer, Work> UNDO_WORKS_MAP = new LinkedHashMap<Integer, Work>();

	public static void clearData() {
		ALL_WORKS.clear();
		ALL_WORKS_MAP.clear();
		UNDO_WORKS.clear();
		UNDO_WORKS_MAP.clear();
		DONE_WORKS.clear();
		DONE_WORKS_MAP.clear();
	}

	/**
	 * Clearing first replaces the group: a batch of 3 works given after a batch of 5 leaves
	 * exactly 3, not 8.
	 */
	public static void setWorks(List<Work> works, int workType) {
		switch (workType) {
		case WorkContent.WORK_ALL:
			ALL_WORKS.clear();
			ALL_WORKS_MAP.clear();
			ALL_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					ALL_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		case WorkContent.WORK_NEW:
			UNDO_WORKS.clear();
			UNDO_WORKS_MAP.clear();
			UNDO_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					UNDO_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		case WorkContent.WORK_DONE:
			DONE_WORKS.clear();
			DONE_WORKS_MAP.clear();
			DONE_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					DONE_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends without clearing; a work whose id is already mapped replaces that map entry but
	 * appears twice in the list.
	 */
	public static void addWorks(List<Work> works, int workType) {
		switch (workType) {
		case WorkContent.WORK_ALL:
			ALL_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					ALL_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		case WorkContent.WORK_NEW:
			UNDO_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					UNDO_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		case WorkContent.WORK_DONE:
			DONE_WORKS.addAll(works);
			if (works.size() > 0) {
				for (Work work : works) {
					DONE_WORKS_MAP.put(work.getId(), work);
				}
			}
			break;
		default:
			break;
		}
	}
}
