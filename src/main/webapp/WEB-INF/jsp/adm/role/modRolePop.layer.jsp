<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>역할 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>역할 수정</h1>
<c:if test="${empty role}"><p><c:out value="${status.message}"/></p></c:if>
<c:if test="${not empty role}">
<form action="/adm/roleMng/updateRole.do" method="post" onsubmit="return submitJson(this, '/adm/roleMng/index.do')">
	<input type="hidden" name="roleId" value="<c:out value="${role.roleId}"/>">
	<p>ID <c:out value="${role.roleId}"/></p>
	<p>이름 <input name="roleNm" value="<c:out value="${role.roleNm}"/>" required></p>
	<p>설명 <input name="roleDc" value="<c:out value="${role.roleDc}"/>"></p>
	<button type="submit">저장</button>
</form>
</c:if>
</body>
</html>
