/*
 * Immutable pair of a category name and its picture path, both fixed at construction and stored as
 * given.
 */
package com.cmcc.datiba.bean;

/**
 * 问卷分类标签：分类名和分类图片（相对服务器地址的路径）
 */
public class QuestionnaireLabelInfo {
	private String projectName;
	private String pictureUrl;

	public QuestionnaireLabelInfo(String projectName, String pictureUrl) {
		this.projectName = projectName;
		this.pictureUrl = pictureUrl;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
