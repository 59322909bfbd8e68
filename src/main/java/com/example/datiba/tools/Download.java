/*
 * Runs one of eight blocking download jobs chosen by type 0 to 7, each made of static loader calls
 * on Project, User, ProRelation, Sample, Quota and HttpUtils against the server address strUrl.
 * Type 0 chains them into a full sync, while types 1 to 7 each run one loader with the caller's
 * arguments. Each job swallows its exceptions, so the caller gets no sign of failure, and any
 * other type does nothing.
 */
package com.example.datiba.tools;

import android.content.Context;

import com.example.datiba.model.Sample;
import com.example.datiba.paper.Project;
import com.example.datiba.paper.Quota;
import com.example.datiba.servey.ProRelation;

import java.util.List;

public class Download {
	public static void DownloadAll(int type, NetType netType, String strUrl,
			Context context, String prcode,String username,String uid,boolean  isUpdateNum) {
		SystemInfo.getEquipmentNum(context);
		// Only type 0 uses this joined paper path; type 2 passes strUrl to getPaper unchanged.
		String Url = strUrl + SystemInfo.PaperDir;// 问卷路径
		switch (type) {
		case 0:
			try {
				// An exception from any call here ends the rest of this case silently.
				List<Project> prolist = Project.loadProject(netType, strUrl,"1",isUpdateNum);
				List<User> userlist = User.loadUsers(netType, strUrl);
				ProRelation.loadProRelation(netType, strUrl,0);
				Sample.loadSample(netType, strUrl,"1");
				// Example: 2 projects and 3 users give 2 paper downloads, 6 per-user quota loads
				// and 2 online quota loads; an empty project list stops after the samples, and an
				// empty user list stops after the papers.
				if (prolist == null || prolist.size() == 0) {
					return;
				}
				for (int i = 0; i < prolist.size(); i++)// 循环本帐号下载的项目
					HttpUtils.getPaper(netType, Url,prolist.get(i).prcode);
				if (userlist == null || userlist.size() == 0) {
					return;
				}
				for (int i = 0; i < prolist.size(); i++) {// 循环本帐号下载的项目
					for (int j = 0; j < userlist.size(); j++)// 循环下载的用户
						Quota.loadQuoat(netType, strUrl, userlist.get(j).uName,prolist.get(i).prcode);
					Quota.loadQuoatOnline(netType, strUrl, prolist.get(i).prcode);
				}
			} catch (Exception ex) {
			}
			break;
		case 1:
			try {
				Project.loadProject(netType, strUrl,uid,isUpdateNum);
			} catch (Exception ex) {
			}
			break;
		case 2:
			try {
				HttpUtils.getPaper(netType, strUrl,prcode);
			} catch (Exception ex) {
			}
			break;
		case 3:
			try {
				Quota.loadQuoat(netType, strUrl, username,prcode);
			} catch (Exception ex) {
				// 配额下载失败时改为下载用户
				try {
					User.loadUsers(netType, strUrl);
				} catch (Exception e) {
				}
			}
			break;
		case 4:
			try {
				User.loadUsers(netType, strUrl);
			} catch (Exception ex) {
			}
			break;
		case 5:
			try {
				ProRelation.loadProRelation(netType, strUrl,0);
			} catch (Exception ex) {
			}
			break;
		case 6:
			try {
				Sample.loadSample(netType, strUrl,"1");
			} catch (Exception ex) {
			}
			break;
		case 7:
			try {
				Quota.loadQuoatOnline(netType, strUrl, prcode);
			} catch (Exception ex) {
			}
			break;
		default:
			break;
		}
	}
}
