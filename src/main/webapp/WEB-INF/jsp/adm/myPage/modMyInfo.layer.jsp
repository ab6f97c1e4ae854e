<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>내 정보 수정</h1>
<form action="/adm/myPage/updateMyInfo.do" method="post" onsubmit="return submitJson(this, '/adm/myPage/myInfo.do')">
	<p>아이디 <c:out value="${session.loginId}"/></p>
	<c:set var="mem" value="${session}"/>
	<%@ include file="/WEB-INF/jsp/adm/memMng/memFields.jspf"%>
	<button type="submit">저장</button>
</form>
</body>
</html>
