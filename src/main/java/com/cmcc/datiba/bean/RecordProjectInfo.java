/*
 * Immutable grouping of a project, a status tag, a count held as text and that status's sample
 * list; all four are stored by reference as given.
 */
package com.cmcc.datiba.bean;

import com.example.datiba.model.AccessSampleInfo;

import java.util.List;

/**
 * 参与记录：一个项目在一种状态（success、fail、auditing）下的样本
 */
public class RecordProjectInfo {
	private ProjectInfo projectInfo;
	private String tag;
	/**
	 * Kept as separate text; nothing here derives it from the sample list's size.
	 */
	private String count;
	private List<AccessSampleInfo> sampleInfoList;

	public RecordProjectInfo(ProjectInfo projectInfo, String tag, String count,
			List<AccessSampleInfo> sampleInfoList) {
		this.projectInfo = projectInfo;
		this.tag = tag;
		this.count = count;
		this.sampleInfoList = sampleInfoList;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	public String getTag() {
		return tag;
	}

	public String getCount() {
		return count;
	}

	public List<AccessSampleInfo> getSampleInfoList() {
		return sampleInfoList;
	}
}
