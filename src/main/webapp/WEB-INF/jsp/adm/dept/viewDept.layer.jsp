<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>부서 정보</h1>
<p>부서명 <c:out value="${deptInfo.deptName}"/></p>
<p>부서등급 <c:out value="${deptInfo.deptLevel}"/></p>
<p>깊이 <c:out value="${deptInfo.deptDepth}"/></p>
<form action="/adm/deptMng/removeDept.do" method="post" onsubmit="return confirm('삭제할까요?') && submitJson(this, '/adm/deptMng/index.do')">
	<input type="hidden" name="deptIdx" value="${deptInfo.deptIdx}">
	<a href="/adm/deptMng/modDeptForm.do?deptIdx=${deptInfo.deptIdx}">수정</a>
	<a href="/adm/deptMng/addDeptForm.do?deptIdx=${deptInfo.deptIdx}">하위부서 추가</a>
	<button type="submit">삭제</button>
</form>
</body>
</html>
