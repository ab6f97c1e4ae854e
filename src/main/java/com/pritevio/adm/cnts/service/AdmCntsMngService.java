/*
 * Admin content-management handlers that each return a result map. Screen handlers put a view name
 * under "jsp" plus the data the view needs. The save and activate handlers instead put a "status"
 * map holding a code and, on failure, the exception message. Content reads and writes go through
 * CntsService, and code lists come from CodeService.
 */
package com.pritevio.adm.cnts.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.core.CntsVo;
import com.pritevio.common.web.service.CntsService;
import com.pritevio.common.web.service.CodeService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmCntsMngService {

	@Autowired
	AdmCntsMngDao admCntsMngDao;

	@Autowired
	CodeService codeService;
	@Autowired
	CntsService cntsService;
	
    /** 컨텐츠 리스트 화면 **/
    @ListMethod("CNTS_MNG")
    public Map<String, Object> index(Map<String, Object> param, ModelMap model, 
            HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
        
        // Codes of section CNTS_ID are handed to the list view under cntsIdList.
        resultMap.put("cntsIdList", codeService.getCodeList("CNTS_ID"));
        
        resultMap.put("jsp", "cnts/index"); //jsp 지정
        return resultMap;
    }

    /* 컨텐츠 수정팝업 */
    @UpdateMethod("CNTS_MNG")
    public Map<String, Object> cntsModForm(Map<String, Object> param, ModelMap model,
            HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
        CntsVo cntsVo = null;
        
        Page page = new Page();
        // A missing or non-numeric pageNo falls back to page 1.
        page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
        
        // A nonzero cntsIdx loads that specific content row; an absent or zero cntsIdx (e.g. "0")
        // falls through to the currently active content for cntsId.
        if (param.get("cntsIdx") != null && NumUtil.toInt(param.get("cntsIdx"), 0) != 0) {
            cntsVo = cntsService.getCnts(NumUtil.toInt(param.get("cntsIdx"), 0));
        } else {
            cntsVo = cntsService.getActiveCnts((String) param.get("cntsId"));
        }
        
        // When no content is found, the cntsVo key is left out entirely, so the popup view must
        // cope with its absence.
        if (cntsVo != null) resultMap.put("cntsVo", cntsVo);
        
        resultMap.put("page", page);
        resultMap.put("jsp", "cnts/cntsMod.layer");
        return resultMap;
    }
    
    /** 컨텐츠 이력화면 **/
    public Map<String, Object> cntsList(Map<String, Object> param, ModelMap model, 
                                        HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
        
        Map<String,Object> p = new LinkedHashMap<String,Object>();
        // The request map is copied so that adding the page object does not alter the caller's
        // param map.
        p.putAll(param);
        
        Page page = new Page();
        page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
        p.put("page", page);
        
        List<CntsVo> cntsList = cntsService.getCntsList(p);
        // The total row count is read from the first row's totRows, so every row is expected to
        // carry the overall total; a null or empty list gives 0.
        page.setTotRows(cntsList != null && !cntsList.isEmpty() ? NumUtil.toInt(cntsList.get(0).getTotRows(), 0) : 0);
            
        resultMap.put("page", page);
        resultMap.put("cntsList", cntsList);
        resultMap.put("jsp", "cnts/cntsList.layer");
        return resultMap;
    }
    
    /** 컨텐츠 저장 **/
    public Map<String, Object> cntsSave(Map<String, Object> param, ModelMap model, 
                                        HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
        Map<String,Object> status = new LinkedHashMap<String,Object>();
        try {
            CntsVo cntsVo = new CntsVo();
            cntsVo.setMap(param);
            
            // With chkSaveHist "Y" the edit is inserted as a new row marked inactive, leaving the
            // existing row as it was; any other value overwrites the row in place.
            if ("Y".equals(param.get("chkSaveHist"))) {
                cntsVo.setActiveYn("N");
                cntsService.insertCnts(cntsVo);
            }  else {
                cntsService.updateCnts(cntsVo);
            }

            status.put("code", Constant.SUCCESS);

        } catch(Exception e) {
            // Errors are not rethrown, so the caller only learns of a failure through status code
            // FAIL and the message.
            status.put("code", Constant.FAIL);
            status.put("message", e.getMessage());
            e.printStackTrace();
        }
        resultMap.put("status", status);
        return resultMap;
    }
    
    /** 컨텐츠 활성화 변경 **/
    public Map<String, Object> cntsActive(Map<String, Object> param, ModelMap model, 
                                        HttpServletRequest request, HttpServletResponse response) {
        Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
        Map<String,Object> status = new LinkedHashMap<String,Object>();
        try {
            CntsVo cntsVo = new CntsVo();
            cntsVo.setMap(param);
            
            int rtn = cntsService.setActiveCnts(cntsVo.getCntsIdx());
            // Zero affected rows is turned into an exception so it lands in the same catch and is
            // reported as FAIL with this message.
            if (rtn <= 0) throw new Exception("활성화정보가 변경된 건이 없습니다.");

            status.put("code", Constant.SUCCESS);

        } catch(Exception e) {
            status.put("code", Constant.FAIL);
            status.put("message", e.getMessage());
            e.printStackTrace();
        }
        resultMap.put("status", status);
        return resultMap;
    }
}
