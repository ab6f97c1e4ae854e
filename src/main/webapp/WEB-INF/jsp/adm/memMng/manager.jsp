<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form id="srch" onsubmit="return memList(1)">
	<input type="hidden" name="memberType" value="A">
<%@ include file="memList.jspf"%>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
