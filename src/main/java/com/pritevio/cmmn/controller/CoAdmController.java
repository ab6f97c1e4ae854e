/*
 * Dispatches each /adm request to a service bean chosen from the URL. The shorter mappings fill in
 * a "main" service or a null identity and delegate to the three-segment handler. That handler
 * composes the bean name, resolves the method by reflection, runs authorityCheck, invokes the
 * method and moves its result map into the model, with the result's "jsp" entry picking the view.
 * A bad service name or an unresolved method is thrown before the main try and leaves the handler;
 * failures inside it become a 403 or the admin error page.
 */
package com.pritevio.cmmn.controller;

import com.pritevio.adm.board.service.AdmBoardService;
import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.DefController;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 관리자(/adm) url 매핑 controller.
 * "/adm/{service}/{identity}/{method}.do" 요청을 "adm" + {service} + "Service" 빈의 {method} 메소드로 매핑한다.
 * 서비스 이름이 없는 url(eg. /adm/list.do)은 main 서비스로 매핑한다.
 * board 서비스에서 해당 메소드가 없으면 invoke 메소드로 위임한다.
 */
@Controller
@RequestMapping("/adm")
public class CoAdmController extends DefController {

	Logger log = Logger.getLogger(this.getClass());

	@Autowired
	MemberService memberService;


	/**
	 * For example /adm/list.do resolves to the bean name "admMainService" and the method "list".
	 */
	@RequestMapping("/{method}.do")
	public String main(
			@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {
		return main("main", null, method, param, model, request, response);
	}

	@RequestMapping("/{service}/{method}.do")
	public String main(
			 @PathVariable("service") String service
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {

		return main(service, null, method, param, model, request, response);
	}

	@RequestMapping("/{service}/{identity}/{method}.do")
	public String main(
			 @PathVariable("service") String service
			,@PathVariable("identity") String identity
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {

		String site = "adm";
		Map<String, Object> result = null;
		String jsp = "jsonView";

		String _service=null;
		String boardId=null;
		// A null or one-character name is rejected here, before substring runs.
		if(service == null || service.length() < 2) {
			throw new Exception("service name string length must be longer than 2. [" + service + "]");
		}

		// For the service segment "roleMng" this gives "admRoleMngService".
		_service = site + service.substring(0, 1).toUpperCase() + service.substring(1) + "Service";

		Object serviceBean = ServiceUtil.getServiceBean(_service, request);
		serviceBean = ServiceUtil.getTargetBean(serviceBean);

		// Only the board service uses the identity: it becomes a board id, stored on the bean
		// before the method runs and passed to authorityCheck, which otherwise receives "*".
		if("board".equals(service)){
			boardId=StringUtil.camelToSnakeCase(identity, true,'_');
			((AdmBoardService)serviceBean).setBoardId(boardId);
		}

		Method methodObject=null;
		// The admin session object is exposed to service methods as the "session" parameter.
		if(SessionUtil.getAdmin() != null) {
			param.put("session", SessionUtil.getAdmin());
		}

		try {
			methodObject = ServiceUtil.getMethod(serviceBean, method, param, model, request, response);
		} catch(NoSuchMethodException e) {
			// A missing method is fatal for every service except board, which retries with its
			// "invoke" method and receives the requested name as "_method"; the user-side
			// controller uses "invoke_method" instead.
			if( !"board".equals(service) ) {
				throw e;
			}
			param.put("_method", method);
			// method is reassigned so that the authority check and the invocation both use
			// "invoke".
			method = "invoke";
			methodObject = ServiceUtil.getMethod(serviceBean, method, param, model, request, response);
		}

		try{

			// An admin session takes precedence over a member session for the authority check and
			// the post-processing hooks.
			MemberVo memberVo = SessionUtil.getAdmin() != null ? SessionUtil.getAdmin() : SessionUtil.getMember();
			authorityCheck(_service, StringUtil.nvl(boardId, "*"), method, param, model, request, response, memberVo);

			try{
				result = ServiceUtil.serviceMethodInvoke(serviceBean, method, param, model, request, response);
			} catch(InvocationTargetException e) {
				// The reflection wrapper is rethrown as-is, so the catch clauses below handle it
				// as the wrapper, not as its cause.
				throw e;
			}

			// The view name is removed from the result so that it is not copied into the model.
			if(result!=null&&result.get("jsp")!=null){
				jsp = (String)result.get("jsp");
				result.remove("jsp");
			}

			resolvePersonalInfoPolify(serviceBean, methodObject, param, model, request, response, memberVo, result);
			setBrowserTitle(serviceBean, methodObject, param, model, request, response, memberVo, result);

			model.addAllAttributes(result);

			// Views other than the JSON, download, body and redirect ones get the site prefix,
			// e.g. "role/index" becomes "adm/role/index".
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

			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message",e.getMessage());
			// The view name is still returned after the 403 error has been sent.
			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
		} catch(SQLIntegrityConstraintViolationException e) {
			// Integrity violations and any other exception all show the admin error page with the
			// same fixed message rather than the exception text.
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message","오류 발생");
			jsp = "adm/cmmn/error.full";
		} catch(DataIntegrityViolationException e) {
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message","오류 발생");
			jsp = "adm/cmmn/error.full";
		} catch (Exception e) {
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message","오류 발생");
			jsp = "adm/cmmn/error.full";
		}

		return jsp;
	}
}
