/*
 * Guards admin requests and fills admin page models with shared menu data. preHandle lets a
 * request through only when SessionUtil reports an admin session whose member type is "A".
 * Everyone else is redirected to the admin root, and anonymous users carry their encrypted
 * original URI with them. postHandle runs after the controller: it puts the admin session into the
 * model and, for ordinary page views, asks MenuService for the header, top, bottom, current and
 * left menus. The left menu then goes through addBoardMenu, which hangs one child entry per board
 * from the board service under the A_BOARD_ITEM node.
 */
package com.pritevio.cmmn.interceptor;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.utility.Crypto;
import com.pritevio.common.web.board.service.AbsBoardService;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.service.MenuService;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.SessionUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.CaseUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/** ======================================================<br>
 * NAME : AdmAuthInterceptor.java<br/>
 * DESC :  관리자 인터셉터 <br>
 * ======================================================<br>
 */
public class AdmAuthInterceptor extends HandlerInterceptorAdapter {
	
	Logger log = Logger.getLogger(getClass());
	
	@Autowired
	MenuService menuService;
	
	@Autowired
	SecurityBean securityBean;
	
	@Autowired
	AbsBoardService boardService;
	
	/**
	 * <p>TITLE : preHandle</p>
	 * <p>DESC : 관리자 아닌 사용자는 관리자 메인으로 돌려보낸다</p>
	 * @param request
	 * @param response
	 * @param handler
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean preHandle(HttpServletRequest request,HttpServletResponse response, Object handler)
	throws Exception {
		
		
		// Anonymous branch: the requested URI, which is the path only with no query string, is
		// encrypted and then URL-encoded. It travels as the bare query string of the admin root,
		// as in <admin path>/?<encoded cipher text>.
		if(!SessionUtil.isAdmin()) { // 익명사용자
			String uri = request.getRequestURI();
			String redirect = Crypto.encryptAES256(Crypto.key, uri);
			response.sendRedirect(request.getContextPath()+Config.getProperty("Globals.site.admin.path")+"/?"+URLEncoder.encode(redirect,"UTF-8"));
			return false;
		}else {
			
			
			MemberVo member = SessionUtil.getAdmin();
			// An admin session whose member type is anything but "A" is sent to the admin root
			// without a return address.
			if(!"A".equals(member.getMemberType())) {
				response.sendRedirect(request.getContextPath()+Config.getProperty("Globals.site.admin.path")+"/");
				return false;
			}
		}
		
		
		return true;
	}
	@Override
	public void postHandle(HttpServletRequest request,HttpServletResponse response, Object handler, ModelAndView modelAndView) {
		if(modelAndView==null) return;

		// This is added before the view checks, so JSON, download and redirect views also receive
		// the session object.
		MemberVo memberVo = SessionUtil.getAdmin();
		if(memberVo!=null) {
			modelAndView.addObject("session", memberVo);
		}
		String view = modelAndView.getViewName();

		//리다이렉트나 forward에는 공통모델을 지정할 필요가 없다.
		if("jsonView".equals(view)) return;
		if("body".equals(view)) return;
		if("download".equals(view)) return;
		if("downloadView".equals(view)) return;
		// A view that matches any of these names, prefixes or suffixes returns here and skips the
		// menu queries below.
		if(view!=null && view.startsWith("redirect:")) return;
		if(view!=null && view.startsWith("forward:")) return;
		if(view!=null && view.endsWith(".layer")) return;
		if(view!=null && view.endsWith(".contents")) return;
		if(view!=null && view.endsWith(".full")) return;

		MenuVo menuVo = new MenuVo();
		menuVo.setSiteCd("adm");
		// The current-menu lookup key is the URI plus the menuId parameter when present, for
		// example "/adm/member/list.do?menuId=12". All other parameters are dropped.
		menuVo.setLnkgUrlAddr(
				request.getRequestURI()+(request.getParameter("menuId")!=null?"?menuId="+request.getParameter("menuId"):"")
				);

		//메뉴구성
		modelAndView.addObject("headerMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), SessionUtil.isAdmin()?"TOP_MEM":"TOP_GUEST"));
		modelAndView.addObject("topMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), "TOP"));
		modelAndView.addObject("bottomMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), "BOTTOM"));
		modelAndView.addObject("curMenuInfo",menuService.getCurrentMenuInfo(menuVo));
		
		//full 뷰이면 사이드 메뉴 제외
		if(view!=null && view.endsWith(".full")) return;

		// Without an admin session, the member level is passed as an empty string and the login id
		// as null.
		List<MenuVo> leftMenuList = menuService.getMbrMenuPstnTreeList(menuVo.getSiteCd(), "LEFT",
				memberVo!=null?memberVo.getMemberLevel():"",memberVo!=null?memberVo.getLoginId():null);

		leftMenuList = addBoardMenu(leftMenuList);

		modelAndView.addObject("menuTreeList",leftMenuList);

		return;
	}
	
	/** 
	 * <p>TITLE : 게시판 동적 메뉴 추가</p>
	 * <p>DESC : </p>
	 * @param leftMenuList
	 * @return 
	 */
	protected List<MenuVo> addBoardMenu (List<MenuVo> leftMenuList){
		
		List<BoardVo> boardList = null;
		try {
			
			// The board list is fetched on every call, before the code knows whether the menu
			// holds an A_BOARD_ITEM node.
			boardList = boardService.boardList();
			for(int i=0;leftMenuList!=null && i < leftMenuList.size();i++) {
				if("A_BOARD_ITEM".equals(leftMenuList.get(i).getMenuId())) {
					MenuVo boardMenu = leftMenuList.get(i); // 게시판 메뉴
					List<MenuVo> boardMenuList = new ArrayList<MenuVo>();
					
					for(int k = 0; boardList!=null && k < boardList.size();k++) {
						MenuVo menu = new MenuVo();
						BoardVo board = boardList.get(k);
						menu.setMenuId("A_BOARD_ITEM_"+board.getBoardId());
						menu.setMenuNm(board.getBoardName());
						// The link uses the board id in lower camel case, split on underscores: id
						// NOTICE_BOARD gives <admin path>/board/noticeBoard/list.do.
						menu.setLnkgUrlAddr(Config.getProperty("Globals.site.admin.path")+"/board/"+CaseUtils.toCamelCase(board.getBoardId(), false, new char[] {'_'})+"/list.do");
						menu.setMenuType("URL");
						menu.setMenuDepth(2);
						// Children are numbered 1, 2, 3 in the order the board service returns
						// them. They copy site, posting flag and position from the parent node.
						menu.setSortNo(k+1);
						menu.setSiteCd(boardMenu.getSiteCd());
						menu.setPstgYn(boardMenu.getPstgYn());
						menu.setMenuPstn(boardMenu.getMenuPstn());
						
						boardMenuList.add(menu);
					}
					
					// With no boards, the A_BOARD_ITEM node itself is removed and the list is
					// returned at once, so no later node is examined.
					if(boardMenuList==null || (boardMenuList!=null&&boardMenuList.size()==0)) {
						leftMenuList.remove(i);
						return leftMenuList;
					}
					
					boardMenu.setSubMenuList(boardMenuList);
					boardMenu.setHasSubMenu("Y");
				}
				
			}
			
		}catch(Exception e ) {
			// A failure is only printed, and the list is returned as far as it had already been
			// changed.
			e.printStackTrace();
		}
		
		return leftMenuList;
	}
}
