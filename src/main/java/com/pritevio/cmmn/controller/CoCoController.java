/*
 * Dispatches /co requests to a bean named "co" + service + "Service" with the same steps as the
 * admin dispatcher, but with no identity segment and no board handling. The method is resolved on
 * the unwrapped bean only for the post-processing hooks, while the call itself goes through
 * ServiceUtil by bean name, and authority is always checked with "*" as the resource.
 */
package com.pritevio.cmmn.controller;

import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.web.DefController;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/co")
public class CoCoController extends DefController {

	/**
	 * /co/list.do resolves to the bean "coMainService" and the method "list".
	 */
	@RequestMapping("/{method}.do")
	public String main(
			@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {
		return main("main", method, param, model, request, response);
	}

	/**
	 * "/co/{service}/{method}.do" 요청을 "co" + {service} + "Service" 빈의 {method} 메소드로 매핑한다.
	 */
	@RequestMapping("/{service}/{method}.do")
	public String main(
			@PathVariable("service") String service
			,@PathVariable("method") String method
			,@RequestParam Map<String,Object> param
			,ModelMap model
			,HttpServletRequest request
			,HttpServletResponse response) throws Throwable {

		String site = "co";
		Map<String, Object> result = null;
		String jsp = "jsonView";

		String _service=null;
		if(service == null || service.length() < 2) {
			throw new Exception("service name string length must be longer than 2. [" + service + "]");
		}

		// For the service segment "code" this yields "coCodeService".
		_service = site + service.substring(0, 1).toUpperCase() + service.substring(1) + "Service";

		Object serviceBean = ServiceUtil.getServiceBean(_service);
		serviceBean = ServiceUtil.getTargetBean(serviceBean);

		// Resolved outside the try, so a missing method propagates out of the handler instead of
		// showing the error page; there is no invoke fallback here.
		Method methodObject = ServiceUtil.getMethod(serviceBean, method, param, model, request, response);

		try{

			MemberVo memberVo = SessionUtil.getAdmin() != null ? SessionUtil.getAdmin() : SessionUtil.getMember();
			authorityCheck(_service, "*", method, param, model, request, response, memberVo);

			try{
				// Called with the bean name rather than with the resolved bean object.
				result = ServiceUtil.serviceMethodInvoke(_service, method, param, model, request, response);
			} catch(InvocationTargetException e) {
				throw e;
			}

			if(result!=null&&result.get("jsp")!=null){
				jsp = (String)result.get("jsp");
				result.remove("jsp");
			}

			resolvePersonalInfoPolify(serviceBean, methodObject, param, model, request, response, memberVo, result);
			setBrowserTitle(serviceBean, methodObject, param, model, request, response, memberVo, result);

			model.addAllAttributes(result);

			// jsp cannot be null here: it starts as "jsonView" and is replaced only by a non-null
			// "jsp" entry. A view such as "code/list" becomes "co/code/list".
			if( !"jsonView".equals(jsp)
					&& !"listJsonView".equals(jsp)
					&& !"download".equals(jsp)
					&& !"downloadView".equals(jsp)
					&& !"body".equals(jsp)
					&& !jsp.startsWith("redirect:")
					&& site != null ){

				jsp = site + "/" + jsp ;
			}

		} catch( AuthorityException e) {
			ExceptionUtil.exceptionHandler(e);
			// Unlike the admin dispatcher, the model gets a fixed message; the exception text goes
			// only into the 403 response.
			model.addAttribute("message", "오류 발생");

			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
		} catch(SQLIntegrityConstraintViolationException e) {
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message", "오류 발생");
			// Errors render the admin error page, not one under "co".
			jsp = "adm/cmmn/error.full";
		} catch(DataIntegrityViolationException e) {
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message", "오류 발생");
			jsp = "adm/cmmn/error.full";
		} catch (Exception e) {
			ExceptionUtil.exceptionHandler(e);
			model.addAttribute("message", "오류 발생");
			jsp = "adm/cmmn/error.full";
		}

		return jsp;
	}
}
