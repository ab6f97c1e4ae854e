/*
 * Catch-all dispatcher for URLs of the form /{site}/.../{method}.do. The bean name is the service
 * segment with a lower-case first letter plus "Service", admin-only bean names are refused, and
 * the site segment only prefixes the view name. Authority is checked against the member session
 * alone. The method is called directly by reflection, and the cause of any
 * InvocationTargetException is rethrown so service exceptions reach the typed catch clauses. On
 * failure, JSON views get a FAIL status in the model and other views get a 403 or the site's error
 * page.
 */
package com.pritevio.cmmn.controller;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.DefController;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;
import com.pritevio.usr.board.service.BoardService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * url 매핑 default controller.
 * .do로 끝나는 요청주소 "/{site}/{service}/{identity}/{method}.do" 를 {service} + "Service" 빈의 {method} 메소드로 매핑한다.
 * 예를 들어, "xxx/noticeBoard/write.do" 로 요청이 들어오면 service는 noticeBoardService,
 * method 는 write 메소드를 의미한다.
 * board 서비스에서 해당 메소드가 없으면 invoke 메소드로 위임한다.
 */
@Controller
public class CoDfltController extends DefController {

	@Autowired
	SecurityBean securityBean;

	/**
	 * With site "usr", /usr/list.do calls the method "list" on "mainService".
	 */
	@RequestMapping("/{site}/{method}.do")
	public String main(
			@PathVariable("site") String site
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {
		return main(site, "main", method, param, model, request, response);
	}

	@RequestMapping("/{site}/{service}/{method}.do")
	public String main(
			@PathVariable("site")String site,
			@PathVariable("service") String service
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {

		return main(site, service, null, method, param, model, request, response);
	}

	@RequestMapping("/{site}/{service}/{identity}/{method}.do")
	public String main(
			@PathVariable("site")String site,
			 @PathVariable("service") String service
			,@PathVariable("identity") String identity
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {

		Map<String, Object> result = null;
		String jsp = "jsonView";

		String _service=null;
		String boardId=null;
		if(service == null || service.length() < 2) {
			throw new Exception("service name string length must be longer than 2. [" + service + "]");
		}

		// "NoticeBoard" and "noticeBoard" both give "noticeBoardService".
		_service = service.substring(0, 1).toLowerCase() + service.substring(1) + "Service";

		// Keeps admin beans off these URLs: "admRoleMng" becomes "admRoleMngService" and is
		// refused, while "admin" gives "adminService", whose fourth character is lower-case, so it
		// is allowed.
		if(isAdminServiceName(_service)) {
			throw new Exception("service is not mapped on this url. [" + service + "]");
		}

		Object serviceBean = ServiceUtil.getServiceBean(_service);
		serviceBean = ServiceUtil.getTargetBean(serviceBean);

		// The identity is used only for the board service, as the board id set on the bean and as
		// the authority resource.
		if("board".equals(service)){
			boardId=StringUtil.camelToSnakeCase(identity, true,'_');
			((BoardService)serviceBean).setBoardId(boardId);
		}

		Method methodObject=null;
		try {
			methodObject = ServiceUtil.getMethod(serviceBean, method, param, model, request, response);
		} catch(NoSuchMethodException e) {
			if( !"board".equals(service) ) {
				throw e;
			}
			// Board falls back to its "invoke" method, with the requested name passed as
			// "invoke_method".
			param.put("invoke_method", method);
			method = "invoke";
			methodObject = ServiceUtil.getMethod(serviceBean, method, param, model, request, response);
		}

		try{

			// Only the member session is used here, even when an admin is logged in.
			MemberVo memberVo = SessionUtil.getMember();
			authorityCheck(_service, StringUtil.nvl(boardId, "*"), method, param, model, request, response, memberVo);

			try{
				result = (Map<String,Object>)methodObject.invoke(serviceBean, param, model, request, response);
			} catch(InvocationTargetException e) {
				// Unwrapping lets an AuthorityException or integrity violation thrown by the
				// service reach its own catch clause; a cause that is not an Exception escapes the
				// handler.
				throw e.getTargetException();
			}

			if(result!=null&&result.get("jsp")!=null){
				jsp = (String)result.get("jsp");
				result.remove("jsp");
			}

			resolvePersonalInfoPolify(serviceBean, methodObject, param, model, request, response, memberVo, result);
			setBrowserTitle(serviceBean, methodObject, param, model, request, response, memberVo, result);

			model.addAllAttributes(result);

			// With site "usr", a view "board/list" becomes "usr/board/list".
			if( jsp != null
					&& !"jsonView".equals(jsp)
					&& !"listJsonView".equals(jsp)
					&& !"download".equals(jsp)
					&& !"downloadView".equals(jsp)
					&& !"body".equals(jsp)
					&& !jsp.startsWith("redirect:")
					&& site != null ) {
				jsp = site + "/" + jsp ;
			}

		} catch( AuthorityException e) {
			e.printStackTrace();
			// jsp is replaced only after the service returns, so failures in authorityCheck or in
			// the service itself always take this JSON branch. The page branch is reached only
			// when a later step fails after a page view name was taken from the result.
			if("jsonView".equals(jsp) || "listJsonView".equals(jsp)) {
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("code", Constant.FAIL);
				status.put("message", e.getMessage());
				model.put("status", status);
			} else {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			}

		} catch(SQLIntegrityConstraintViolationException e){
			e.printStackTrace();
			if("jsonView".equals(jsp) || "listJsonView".equals(jsp)) {
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("code", Constant.FAIL);
				status.put("message", e.getMessage());
				model.put("status", status);
			} else {
				model.put("message", "SQL 데이터 무결성 오류 발생");
				// The error page is looked up under the request's site, e.g.
				// "usr/cmmn/error.full".
				jsp = site + "/cmmn/error.full";
			}
		} catch(DataIntegrityViolationException e) {
			e.printStackTrace();
			if("jsonView".equals(jsp) || "listJsonView".equals(jsp)) {
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("code", Constant.FAIL);
				status.put("message", e.getMessage());
				model.put("status", status);
			} else {
				model.put("message", "데이터 무결성 오류 발생");
				jsp = site + "/cmmn/error.full";
			}
		} catch (Exception e) {
			e.printStackTrace();
			if("jsonView".equals(jsp) || "listJsonView".equals(jsp)) {
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("code", Constant.FAIL);
				status.put("message", e.getMessage());
				model.put("status", status);
			} else {
				model.put("message", "알 수 없는 오류 발생");
				jsp = site + "/cmmn/error.full";
			}
		}

		return jsp;
	}

	/**
	 * 관리자(/adm) 전용 서비스 빈 이름("adm" + {service} + "Service")인지 확인한다.
	 */
	private static boolean isAdminServiceName(String serviceName) {
		// The length check keeps charAt(3) in range.
		return serviceName.length() > 3
				&& serviceName.startsWith("adm")
				&& Character.isUpperCase(serviceName.charAt(3));
	}
}
