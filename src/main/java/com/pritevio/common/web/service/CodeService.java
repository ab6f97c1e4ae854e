/*
 * Reads and writes common codes through the code.* statements. The String form of getCodeList
 * wraps se in a one-key map and calls the map form. Insert, update and remove all build their
 * parameters through codeParam, so every write statement receives the same nine keys.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 공통코드. 코드 키는 구분(se)과 cd1, cd2, cd3, 값은 vl1..vl3.
 */
@Service
public class CodeService extends MorenAbstractMapper {

	public List<Map<String, Object>> getCodeList(String se) {
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("se", se);
		return getCodeList(param);
	}

	/** se, cd1, cd2, cd3 중 주어진 값이 모두 같은 코드 */
	public List<Map<String, Object>> getCodeList(Map<String, Object> se) {
		return selectList("code.selectCodeList", se);
	}

	public int insertCode(String se, String cd1, String cd2, String cd3, String vl1, String vl2, String vl3, int sortNo, int memberIdx) {
		return insert("code.insertCode", codeParam(se, cd1, cd2, cd3, vl1, vl2, vl3, sortNo, memberIdx));
	}

	public int updateCode(String se, String cd1, String cd2, String cd3, String vl1, String vl2, String vl3, int sortNo, int memberIdx) {
		return update("code.updateCode", codeParam(se, cd1, cd2, cd3, vl1, vl2, vl3, sortNo, memberIdx));
	}

	public int removeCode(String se, String cd1, String cd2, String cd3, int memberIdx) {
		// removeCode goes through the same builder with null vl1 to vl3 and sortNo 0.
		return delete("code.deleteCode", codeParam(se, cd1, cd2, cd3, null, null, null, 0, memberIdx));
	}

	private Map<String, Object> codeParam(String se, String cd1, String cd2, String cd3, String vl1, String vl2, String vl3, int sortNo, int memberIdx) {
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("se", se);
		param.put("cd1", cd1);
		// A null cd2 or cd3 becomes an empty string, so a code with fewer levels is written and
		// matched with '' rather than null.
		param.put("cd2", cd2 != null ? cd2 : "");
		param.put("cd3", cd3 != null ? cd3 : "");
		param.put("vl1", vl1);
		param.put("vl2", vl2);
		param.put("vl3", vl3);
		param.put("sortNo", sortNo);
		param.put("memberIdx", memberIdx);
		return param;
	}
}
