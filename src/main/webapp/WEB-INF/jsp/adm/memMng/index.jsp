<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form id="srch" onsubmit="return memList(1)">
	<select name="memberType"><option value="">회원유형</option><c:forEach var="t" items="${memberType}"><option value="${t.cd1}"><c:out value="${t.vl1}"/></option></c:forEach></select>
<%@ include file="memList.jspf"%>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
