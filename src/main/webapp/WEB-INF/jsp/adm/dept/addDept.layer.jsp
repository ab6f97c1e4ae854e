<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>부서 추가</h1>
<form action="/adm/deptMng/addDept.do" method="post" onsubmit="return submitJson(this, '/adm/deptMng/index.do')">
	<p>상위부서 <select name="upDeptIdx"><c:forEach var="d" items="${deptFullList}"><option value="${d.deptIdx}" ${d.deptIdx eq deptInfo.upDeptIdx ? 'selected' : ''}><c:forEach begin="2" end="${d.deptDepth}">- </c:forEach><c:out value="${d.deptName}"/></option></c:forEach></select></p>
	<p>부서명 <input name="deptName"></p>
	<p>부서등급 <select name="deptLevel"><c:forEach var="e" items="${deptLevels}"><option value="${e.key}"><c:out value="${e.value}"/></option></c:forEach></select></p>
	<button type="submit">추가</button>
</form>
</body>
</html>
