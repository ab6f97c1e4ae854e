/*
 * Base for site controllers. It decides whether the login may call a service method, logs
 * personal-information access and sets a default page title. authorityCheck takes the required
 * function and action from the PROGRAM_LIST pool, or else from the method's permission
 * annotations. It matches them against the member's role authorities, which getAuthorityList loads
 * once per member and keeps in the session. The logging and title hooks read the request, and the
 * title hook writes only into the result map it is given.
 */
package com.pritevio.common.web;

import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.service.MenuService;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.ui.ModelMap;

/**
 * 사이트 컨트롤러의 기반: 기능 권한 검사, 개인정보 접속기록, 화면 제목.
 */
public abstract class DefController {

	/**
	 * A logger of its own name, so the log4j configuration can send these lines to their own
	 * destination.
	 */
	private static final Logger accessLog = Logger.getLogger("PERSONAL_INFO_ACCESS");

	/** 메소드 어노테이션 → 동작(TR_ID) */
	private static final Map<Class<? extends Annotation>, String> ACTIONS = new LinkedHashMap<>();
	static {
		// LinkedHashMap keeps this order. A method with several annotations has its requirements
		// collected LIST first through DELETE, and the first of them is named in the denial
		// message.
		ACTIONS.put(ListMethod.class, "LIST");
		ACTIONS.put(ViewMethod.class, "VIEW");
		ACTIONS.put(CreateMethod.class, "CREATE");
		ACTIONS.put(UpdateMethod.class, "UPDATE");
		ACTIONS.put(DeleteMethod.class, "DELETE");
	}

	@Autowired
	private MemberService defMemberService;

	@Autowired
	private SecurityBean defSecurityBean;

	@Autowired
	private MenuService defMenuService;

	/**
	 * 호출할 메소드의 기능과 동작을 찾고(PROGRAM_LIST 풀, 없으면 메소드의 어노테이션, 둘 다 없으면 검사하지 않음)
	 * 로그인한 사람의 역할 중 하나라도 그 권한을 주지 않으면 AuthorityException을 던진다.
	 */
	protected void authorityCheck(String service, String boardId, String method, Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response, MemberVo memberVo) throws AuthorityException {
		List<String[]> needs = new ArrayList<>();
		// Example: service "bbsBoardService", board "notice" and method "list" give
		// "bbsBoardService.notice.list". Board "*" drops the middle part and gives
		// "bbsBoardService.list".
		String programId = service + ("*".equals(boardId) ? "" : "." + boardId) + "." + method;
		String program = PoolData.getString(Constant.PROGRAM_LIST, programId);
		if (program != null) {
			// The pool value has the form funcId/trId, so "F01/LIST" gives ["F01", "LIST"]. Limit
			// -1 keeps an empty trailing action instead of dropping it.
			needs.add(program.split("/", -1));
		} else {
			try {
				Object bean = ServiceUtil.getTargetBean(ServiceUtil.getServiceBean(service));
				Method methodObject = ServiceUtil.getMethod(bean, method, param, model, request, response);
				for (Map.Entry<Class<? extends Annotation>, String> action : ACTIONS.entrySet()) {
					Annotation annotation = methodObject.getAnnotation(action.getKey());
					// The annotation's value() is the function ID. It is paired with the action
					// mapped for that annotation type.
					if (annotation != null) needs.add(new String[] { (String) AnnotationUtils.getValue(annotation), action.getValue() });
				}
			} catch (NoSuchMethodException e) {
				// A method that ServiceUtil cannot resolve is not checked here, and the call goes
				// on without a permission check.
				return;
			}
		}
		// With no requirement from either source, the method is open to anyone, logged in or not.
		if (needs.isEmpty()) return;
		// Only after a requirement is found does a missing login deny access.
		if (memberVo == null) throw new AuthorityException("로그인이 필요합니다.");

		// Access is granted as soon as any authority of any role meets any requirement, so roles
		// add up instead of narrowing each other.
		for (AuthorityVo authorityVo : getAuthorityList(memberVo)) {
			for (String[] need : needs) {
				// The action picks a Y/N bean property by name: "UPDATE" reads updateAuth and
				// "LIST" reads listAuth. An empty action never matches.
				if (need[0].equals(authorityVo.getFuncId()) && StringUtil.isNotEmpty(need[1])
						&& "Y".equals(new BeanWrapperImpl(authorityVo).getPropertyValue(need[1].toLowerCase() + "Auth"))) {
					return;
				}
			}
		}
		// Only the first requirement appears in the message, even when several were checked.
		throw new AuthorityException("권한이 없습니다. [" + needs.get(0)[0] + "/" + needs.get(0)[1] + "]");
	}

	/** 회원의 모든 역할의 권한. 세션에 회원별로 둔다. */
	@SuppressWarnings("unchecked")
	private List<AuthorityVo> getAuthorityList(MemberVo memberVo) {
		// The session attribute maps member index to that member's authority list. When the map is
		// absent, a new one is made here.
		Map<Integer, List<AuthorityVo>> cache = (Map<Integer, List<AuthorityVo>>) SessionUtil.getAttribute(SessionUtil.AUTHORITY);
		if (cache == null) cache = new HashMap<>();
		List<AuthorityVo> authList = cache.get(memberVo.getMemberIdx());
		// Loaded only on first use. Role or authority changes made later are not seen until this
		// session attribute is replaced or the session ends.
		if (authList == null) {
			authList = new ArrayList<>();
			for (Map<String, Object> role : defMemberService.getMemberRoleList(memberVo.getMemberIdx())) {
				// roleId can come back as any Number type from the database, so it is narrowed
				// through Number instead of cast to Integer.
				authList.addAll(defSecurityBean.getRoleAuthorityList(((Number) role.get("roleId")).intValue()));
			}
			cache.put(memberVo.getMemberIdx(), authList);
			// Stored back so that a newly created map actually reaches the session.
			SessionUtil.setAttribute(SessionUtil.AUTHORITY, cache);
		}
		return authList;
	}

	/** 개인정보 접속기록: 누가, 어디서, 어떤 기능을 호출했는지 남긴다. */
	protected void resolvePersonalInfoPolify(Object serviceBean, Method methodObject, Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response, MemberVo memberVo, Map<String, Object> result) {
		// One space-separated line: login ID (or "-" with no login), client address, request URI,
		// then the bean's simple class name and method name.
		accessLog.info((memberVo != null ? memberVo.getLoginId() : "-") + " " + request.getRemoteAddr() + " "
				+ request.getRequestURI() + " " + serviceBean.getClass().getSimpleName() + "." + methodObject.getName());
	}

	/** 화면 제목(browser_title): 서비스가 정하지 않았으면 요청 주소의 메뉴 이름 */
	protected void setBrowserTitle(Object serviceBean, Method methodObject, Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response, MemberVo memberVo, Map<String, Object> result) {
		// A title the service has already set is kept. A null result leaves nothing to fill.
		if (result == null || result.get("browser_title") != null) return;
		MenuVo menuVo = new MenuVo();
		// The site code is the first path segment: "/portal/board/list.do" gives "/portal" for
		// count 2, then "portal" for count -1.
		menuVo.setSiteCd(StringUtil.substringIndex(StringUtil.substringIndex(request.getRequestURI(), "/", 2), "/", -1));
		menuVo.setLnkgUrlAddr(request.getRequestURI());
		MenuVo curMenu = defMenuService.getCurrentMenuInfo(menuVo);
		// When no menu matches, the title stays unset.
		if (curMenu != null) result.put("browser_title", curMenu.getMenuNm());
	}
}
