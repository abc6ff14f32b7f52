/*
 * Holds a title and a list of achievement records; there is no list setter, so callers fill the
 * list through the live reference getAchievements returns.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.AchievementRecord;

import java.util.ArrayList;
import java.util.List;

public class AchievementGroup {

	private String title;
	private List<AchievementRecord> achievements = new ArrayList<>(0);

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public List<AchievementRecord> getAchievements() {
		return achievements;
	}

}
