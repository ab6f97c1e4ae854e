/*
 * One menu node. MenuService.toTree links each child into subMenuList and marks the parent with
 * hasSubMenu.
 */
package com.pritevio.common.web.core;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MenuVo extends BaseVo {

	private String menuId;
	private String upMenuId;
	private String menuNm;
	private String menuType;
	private int menuDepth;
	private int sortNo;
	private String siteCd;
	private String menuPstn;
	private String pstgYn;
	private String lnkgUrlAddr;
	/** 메뉴를 회원레벨에 연결할 때의 레벨 */
	private String memberLevel;
	/**
	 * Starts as an empty list with hasSubMenu at N, so a leaf menu needs no extra setup.
	 */
	private List<MenuVo> subMenuList = new ArrayList<>();
	private String hasSubMenu = "N";
	private int rgtrIdx;
}
