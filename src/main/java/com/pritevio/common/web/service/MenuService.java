/*
 * Loads menus through menu.selectMenuList and turns the flat rows into trees for a site and
 * position, optionally narrowed to a member level. toTree attaches a child only to a parent it has
 * already seen, so each parent has to come before its children in the list. insertMenu works out
 * menuDepth from the parent's stored depth before it inserts.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.core.MenuVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 사이트 메뉴. 사이트(siteCd)와 위치(menuPstn)별 트리로 읽는다.
 */
@Service
public class MenuService extends MorenAbstractMapper {

	/** 사이트·위치의 게시된 메뉴 트리 */
	public List<MenuVo> getMenuPstnTreeList(String siteCd, String menuPstn) {
		// null memberLevel means no level filter.
		return getMbrMenuPstnTreeList(siteCd, menuPstn, null, null);
	}

	/** 사이트·위치의 게시된 메뉴 트리. 회원레벨이 있으면 그 레벨에 연결된 메뉴만. */
	public List<MenuVo> getMbrMenuPstnTreeList(String siteCd, String menuPstn, String memberLevel, String loginId) {
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("siteCd", siteCd);
		param.put("menuPstn", menuPstn);
		param.put("memberLevel", memberLevel);
		// The parameter map holds siteCd, menuPstn and memberLevel; loginId is not put into it.
		return toTree(selectList("menu.selectMenuList", param));
	}

	/** 메뉴 목록(깊이, 순서 순)을 트리로: 상위메뉴가 목록에 없는 하위메뉴는 뺀다. */
	private List<MenuVo> toTree(List<MenuVo> menuList) {
		Map<String, MenuVo> menuMap = new LinkedHashMap<>();
		List<MenuVo> tree = new ArrayList<>();
		for (MenuVo menu : menuList) {
			menuMap.put(menu.getMenuId(), menu);
			MenuVo upMenu = menuMap.get(menu.getUpMenuId());
			// A menu with an empty upMenuId becomes a root. For rows A (no parent), B under A and
			// C under X, A is a root holding B, and C is dropped because X was never seen.
			if (StringUtil.isEmpty(menu.getUpMenuId())) {
				tree.add(menu);
			} else if (upMenu != null) {
				upMenu.getSubMenuList().add(menu);
				// Any child that is attached flips its parent to Y. A parent with no listed
				// children keeps N.
				upMenu.setHasSubMenu("Y");
			}
		}
		return tree;
	}

	/** 요청 주소(siteCd, lnkgUrlAddr)의 메뉴 */
	public MenuVo getCurrentMenuInfo(MenuVo menuVo) {
		List<MenuVo> menuList = selectList("menu.selectCurrentMenu", menuVo);
		// Several menus can share an address. Only the first row returned is used, and no match
		// gives null.
		return menuList.isEmpty() ? null : menuList.get(0);
	}

	public MenuVo getMenu(String menuId) {
		return selectOne("menu.selectMenu", menuId);
	}

	public List<MenuVo> getAllMenuList() {
		// Passes an empty map where the tree methods pass siteCd, menuPstn and memberLevel.
		return selectList("menu.selectMenuList", new LinkedHashMap<String, Object>());
	}

	/** 메뉴 깊이는 상위메뉴의 깊이 + 1 */
	public int insertMenu(MenuVo menuVo) {
		MenuVo upMenu = StringUtil.isEmpty(menuVo.getUpMenuId()) ? null : getMenu(menuVo.getUpMenuId());
		// A parent at depth 2 gives depth 3. An empty upMenuId, or a parent id that finds no menu,
		// gives depth 1.
		menuVo.setMenuDepth(upMenu != null ? upMenu.getMenuDepth() + 1 : 1);
		return insert("menu.insertMenu", menuVo);
	}

	public int updateMenu(MenuVo menuVo) {
		return update("menu.updateMenu", menuVo);
	}

	/** 메뉴와 그 하위메뉴, 레벨 연결을 지운다. */
	public int deleteMenu(MenuVo menuVo) {
		return delete("menu.deleteMenu", menuVo);
	}

	public void addMemLevelMenu(MenuVo menuVo) {
		insert("menu.insertMenuLevel", menuVo);
	}

	public MenuVo removeMemLevelMenu(MenuVo menuVo) {
		delete("menu.deleteMenuLevel", menuVo);
		// Returns the same object it was given.
		return menuVo;
	}
}
