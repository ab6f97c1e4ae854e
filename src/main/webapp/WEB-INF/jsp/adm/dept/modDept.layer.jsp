<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>부서 수정</h1>
<form action="/adm/deptMng/modDept.do" method="post" onsubmit="return submitJson(this, '/adm/deptMng/viewDept.do?deptIdx=${deptInfo.deptIdx}')">
	<input type="hidden" name="deptIdx" value="${deptInfo.deptIdx}">
	<p>상위부서 <c:forEach var="d" items="${deptFullList}"><c:if test="${d.deptIdx eq deptInfo.upDeptIdx}"><c:out value="${d.deptName}"/></c:if></c:forEach></p>
	<p>부서명 <input name="deptName" value="<c:out value="${deptInfo.deptName}"/>"></p>
	<p>부서등급 <select name="deptLevel"><c:forEach var="e" items="${deptLevels}"><option value="${e.key}" ${e.key eq deptInfo.deptLevel ? 'selected' : ''}><c:out value="${e.value}"/></option></c:forEach></select></p>
	<button type="submit">저장</button>
</form>
</body>
</html>
