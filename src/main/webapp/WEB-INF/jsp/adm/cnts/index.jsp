<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<table>
	<tr><th>컨텐츠ID</th><th>이름</th><th></th></tr>
	<c:forEach var="cnts" items="${cntsIdList}">
	<tr><td><c:out value="${cnts.cd1}"/></td><td><c:out value="${cnts.vl1}"/></td>
		<td><a href="/adm/cntsMng/cntsModForm.do?cntsId=<c:out value="${cnts.cd1}"/>">수정</a>
			<a href="/adm/cntsMng/cntsList.do?cntsId=<c:out value="${cnts.cd1}"/>&amp;pageNo=1">이력</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
