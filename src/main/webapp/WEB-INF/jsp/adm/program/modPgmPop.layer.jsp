<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>프로그램 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>프로그램 수정</h1>
<c:if test="${empty pgm}"><p>조회된 프로그램이 없습니다.</p></c:if>
<c:if test="${not empty pgm}">
<form action="/adm/pgmMng/updatePgm.do" method="post" onsubmit="return submitJson(this, '/adm/pgmMng/index.do')">
	<input type="hidden" name="service" value="<c:out value="${pgm.service}"/>">
	<input type="hidden" name="boardId" value="<c:out value="${pgm.boardId}"/>">
	<input type="hidden" name="method" value="<c:out value="${pgm.method}"/>">
	<p>프로그램 ID <c:out value="${pgm.programId}"/></p>
	<p>기능 <select name="funcId"><c:forEach var="f" items="${funcIdList}"><option value="<c:out value="${f.key}"/>"${f.key == pgm.funcId ? ' selected' : ''}><c:out value="${f.value}"/></option></c:forEach></select>
	동작 <select name="trId"><c:forEach var="t" items="${trIdList}"><option value="<c:out value="${t.key}"/>"${t.key == pgm.trId ? ' selected' : ''}><c:out value="${t.value}"/></option></c:forEach></select></p>
	<p>메뉴 <select name="menuId"><option value=""></option><c:forEach var="m" items="${allMenuList}"><option value="<c:out value="${m.menuId}"/>"${m.menuId == pgm.menuId ? ' selected' : ''}><c:out value="${m.menuNm}"/></option></c:forEach></select></p>
	<button type="submit">저장</button>
</form>
</c:if>
</body>
</html>
