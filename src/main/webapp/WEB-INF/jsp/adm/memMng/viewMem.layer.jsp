<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>회원 정보</h1>
<p>아이디 <c:out value="${memInfo.loginId}"/></p>
<p>이름 <c:out value="${memInfo.memberNm}"/></p>
<p>회원유형 <c:out value="${memInfo.memberTypeName}"/></p>
<p>회원등급 <c:out value="${memInfo.memberLevelName}"/></p>
<p>상태 <c:out value="${memInfo.memStatusName}"/></p>
<p>등록유형 <c:out value="${memInfo.personRegTypeName}"/></p>
<p>등록일 <c:out value="${memInfo.regDt}"/></p>
<p>역할 <c:forEach var="r" items="${roleList}"><c:out value="${r.roleNm}"/> </c:forEach></p>
<form action="/adm/memMng/removeMem.do" method="post" onsubmit="return confirm('삭제할까요?') && submitJson(this, '/adm/memMng/index.do')">
	<input type="hidden" name="memberIdx" value="${memInfo.memberIdx}">
	<a href="/adm/memMng/modMemPop.do?memberIdx=${memInfo.memberIdx}">수정</a> <button type="submit">삭제</button>
</form>
</body>
</html>
