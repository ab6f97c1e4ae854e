package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.core.CntsVo;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 컨텐츠. 컨텐츠 ID(CNTS_ID 코드)마다 여러 버전이 있고 그중 하나가 활성(activeYn = Y)이다.
 */
@Service
public class CntsService extends MorenAbstractMapper {

	public CntsVo getCnts(int cntsIdx) {
		return selectOne("cnts.selectCnts", cntsIdx);
	}

	public CntsVo getActiveCnts(String cntsId) {
		return selectOne("cnts.selectActiveCnts", cntsId);
	}

	/** cntsId의 버전 목록, page(Page)로 나눠서. totRows는 전체 건수. */
	public List<CntsVo> getCntsList(Map<String, Object> param) {
		return selectList("cnts.selectCntsList", param);
	}

	public int insertCnts(CntsVo cntsVo) {
		cntsVo.setRgtrIdx(SessionUtil.getAdminIdx());
		return insert("cnts.insertCnts", cntsVo);
	}

	public int updateCnts(CntsVo cntsVo) {
		return update("cnts.updateCnts", cntsVo);
	}

	/** 그 버전을 활성으로, 같은 컨텐츠의 다른 버전은 비활성으로 */
	public int setActiveCnts(int cntsIdx) {
		return update("cnts.updateActiveCnts", cntsIdx);
	}
}
