<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<c:choose>
	<c:when test="${not empty session}"><p><c:out value="${session.memberNm}"/>님, 환영합니다.</p></c:when>
	<c:otherwise><p>로그인하지 않았습니다. <a href="/ko/login.do">로그인</a></p></c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
