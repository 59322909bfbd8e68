/*
 * Holds one user-to-project-code pairing and builds lists of them, either from server JSON or from
 * a local project list. The network overload fetches JSON through HttpUtils and treats blank, "-1"
 * or "[]" responses as no data. Otherwise it parses the array, filtering by user id. The
 * project-list overload makes one entry per project with only the user id set.
 */
package com.example.datiba.servey;

import com.example.datiba.paper.Project;
import com.example.datiba.tools.HttpUtils;
import com.example.datiba.tools.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户与项目代码之间的对应关系类
 *
 */
public class ProRelation {
	public int uId;			// 用户id

	public String prcode;	// 项目代码

	/**
	 * 获取用户与项目代码之间的对应关系
	 * @param conn		网络连接对象
	 * @return List 	<ProRelation>
	 */
	public static List<ProRelation> loadProRelation(NetType conn,
			String method, int userId) {
		String jsonPr = HttpUtils.GetJosnProRelation(conn, method);
		// Each of these three responses yields null rather than an empty list, so callers must
		// check for null.
		if (jsonPr.trim().equals("") || jsonPr.trim().equals("-1")
				|| jsonPr.trim().equals("[]"))
			return null;
		else
			return parseXmlProRelation(jsonPr, userId);
	}
	
	/**
	 * 为每个项目生成一个只带用户id的ProRelation
	 * 
	 * @return
	 */
	public static List<ProRelation> loadProRelation(List<Project> projects, int uid) {
		List<ProRelation> proRels = new ArrayList<ProRelation>();
		// A null list gives null, while an empty list gives an empty result.
		if (projects != null) {
			for (int i = 0; i < projects.size(); i++) {
				ProRelation pr = new ProRelation();
				pr.uId = uid;
				// prcode stays null for these entries.
				proRels.add(pr);
			}
		} else
			proRels = null;
		
		return proRels;
	}
	
	/**
	 * 解析用户与项目代码之间的json数据
	 * @param jsonPr
	 * @param userId
	 * @return
	 */
	private static List<ProRelation> parseXmlProRelation(String jsonPr, int userId) {
		List<ProRelation> proRels = new ArrayList<ProRelation>();
		JSONArray proRelsJA;
		JSONObject prJO;
		try {
				proRelsJA = new JSONArray(jsonPr);
					for (int j=0; j<proRelsJA.length(); j++) {
						try {
							prJO = proRelsJA.getJSONObject(j);
							// A userId of 0 disables filtering. Otherwise only rows whose Uid
							// equals userId are kept: with userId 5 and rows of Uid 5 and 7, only
							// the Uid 5 row is returned.
							if (userId != 0 && prJO.getInt("Uid")==userId ) {
								ProRelation pr = new ProRelation();
								pr.uId = prJO.getInt("Uid");					// 用户Id
								pr.prcode = prJO.getString("Prcode");		// 项目代码
								proRels.add(pr);
							} else if (userId == 0) { // 默认显示所有，主要是显示项目之用的
								ProRelation pr = new ProRelation();
								pr.uId = prJO.getInt("Uid");					// 用户Id
								pr.prcode = prJO.getString("Prcode");		// 项目代码
								proRels.add(pr);
							}
						} catch(Exception e) {
							// A row that is not an object or lacks Uid or Prcode is skipped, and
							// the loop goes on with the rest.
							continue;
						}
					}
		} catch (JSONException e) {
			// If the text is not a JSON array, an empty list is returned here, not null.
			e.printStackTrace();
		}
		return proRels;
	}
}
