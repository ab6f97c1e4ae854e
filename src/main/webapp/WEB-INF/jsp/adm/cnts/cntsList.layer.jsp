<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>컨텐츠 이력</title><script src="/js/common.js"></script></head>
<body>
<h1>컨텐츠 이력 <c:out value="${param.cntsId}"/> (전체 ${page.totRows}건)</h1>
<table>
	<tr><th>번호</th><th>등록일</th><th>활성</th><th></th></tr>
	<c:forEach var="cnts" items="${cntsList}">
	<tr><td><a href="/adm/cntsMng/cntsModForm.do?cntsIdx=${cnts.cntsIdx}&amp;pageNo=${page.curPage}">${cnts.cntsIdx}</a></td>
		<td><c:out value="${cnts.regDt}"/></td><td><c:out value="${cnts.activeYn}"/></td>
		<td><form action="/adm/cntsMng/cntsActive.do" method="post" onsubmit="return submitJson(this)">
			<input type="hidden" name="cntsIdx" value="${cnts.cntsIdx}"><button type="submit">활성화</button></form></td></tr>
	</c:forEach>
</table>
<p><c:forEach var="n" begin="1" end="${page.totPages}"><c:url var="u" value="/adm/cntsMng/cntsList.do"><c:param name="cntsId" value="${param.cntsId}"/><c:param name="pageNo" value="${n}"/></c:url>
	<a href="${u}">${n}</a> </c:forEach></p>
</body>
</html>
