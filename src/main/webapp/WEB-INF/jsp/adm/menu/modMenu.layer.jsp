<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>메뉴 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>메뉴 수정</h1>
<form action="/adm/menuMng/updateMenu.do" method="post" onsubmit="return submitJson(this, '/adm/menuMng/index.do')">
	<p>메뉴ID <input name="menuId" readonly value="<c:out value="${menu.menuId}"/>"> 상위메뉴ID <c:out value="${menu.upMenuId}"/></p>
	<p>메뉴명 <input name="menuNm" value="<c:out value="${menu.menuNm}"/>"> 순서 <input name="sortNo" value="${menu.sortNo}"></p>
	<p>링크 <input name="lnkgUrlAddr" value="<c:out value="${menu.lnkgUrlAddr}"/>"></p>
	<c:forEach var="f" items="siteCd,menuPstn,menuType,pstgYn">
	<select name="${f}"><c:forEach var="o" items="${requestScope[f += 'List']}">
		<option value="<c:out value="${o.cd1}"/>" ${o.cd1 eq menu[f] ? 'selected' : ''}><c:out value="${o.vl1}"/></option></c:forEach>
	</select></c:forEach>
	<button type="submit">저장</button>
</form>
</body>
</html>
