<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>프로그램 등록</title><script src="/js/common.js"></script></head>
<body>
<h1>프로그램 등록</h1>
<form action="/adm/pgmMng/addPgm.do" method="post" onsubmit="return submitJson(this, '/adm/pgmMng/index.do')">
	<p>서비스 <input name="service" required> 게시판 ID <input name="boardId" value="*"> 메소드 <input name="method" required></p>
	<p>기능 <select name="funcId"><c:forEach var="f" items="${funcIdList}"><option value="<c:out value="${f.key}"/>"><c:out value="${f.value}"/></option></c:forEach></select>
	동작 <select name="trId"><c:forEach var="t" items="${trIdList}"><option value="<c:out value="${t.key}"/>"><c:out value="${t.value}"/></option></c:forEach></select></p>
	<p>메뉴 <select name="menuId"><option value=""></option><c:forEach var="m" items="${allMenuList}"><option value="<c:out value="${m.menuId}"/>"><c:out value="${m.menuNm}"/></option></c:forEach></select></p>
	<button type="submit">등록</button>
</form>
</body>
</html>
