<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>회원 수정</h1>
<form action="/adm/memMng/updateMem.do" method="post" onsubmit="this.roleIds.value = Array.from(this.querySelectorAll('.role:checked'), function (c) { return c.value; }).join(','); return submitJson(this, '/adm/memMng/viewMemPop.do?memberIdx=${memInfo.memberIdx}')">
	<input type="hidden" name="memberIdx" value="${memInfo.memberIdx}">
	<p>아이디 <c:out value="${memInfo.loginId}"/></p>
	<c:set var="mem" value="${memInfo}"/>
	<%@ include file="memFields.jspf"%>
	<p>역할 <c:forEach var="r" items="${allRoleList}"><c:set var="on" value=""/><c:forEach var="m" items="${roleList}"><c:if test="${m.roleId eq r.roleId}"><c:set var="on" value="checked"/></c:if></c:forEach>
		<label><input type="checkbox" class="role" value="${r.roleId}" ${on}><c:out value="${r.roleNm}"/></label></c:forEach>
		<input type="hidden" name="roleIds"></p>
	<button type="submit">저장</button>
</form>
</body>
</html>
