<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>코드 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>코드 수정</h1>
<c:if test="${status.code ne 'SUCCESS'}"><p><c:out value="${status.message}"/></p></c:if>
<c:if test="${not empty code}">
<form action="/adm/codeMng/updateCode.do" method="post" onsubmit="return submitJson(this, '/adm/codeMng/index.do')">
	<c:forEach var="k" items="se,cd1,cd2,cd3"><input type="hidden" name="${k}" value="<c:out value="${code[k]}"/>"></c:forEach>
	<p>코드 <c:out value="${code.se}/${code.cd1}/${code.cd2}/${code.cd3}"/></p>
	<p>값 <c:forEach var="k" items="vl1,vl2,vl3"><input name="${k}" value="<c:out value="${code[k]}"/>"> </c:forEach></p>
	<p>순서 <input name="sortNo" value="<c:out value="${code.sortNo}"/>"></p>
	<button type="submit">저장</button>
</form>
</c:if>
</body>
</html>
