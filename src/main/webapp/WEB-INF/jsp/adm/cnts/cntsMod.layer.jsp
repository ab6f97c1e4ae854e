<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="cntsId" value="${empty cntsVo ? param.cntsId : cntsVo.cntsId}"/>
<c:url var="listUrl" value="/adm/cntsMng/cntsList.do"><c:param name="cntsId" value="${cntsId}"/><c:param name="pageNo" value="${page.curPage}"/></c:url>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>컨텐츠 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>컨텐츠 수정 <c:out value="${cntsId}"/> <c:if test="${not empty cntsVo}">#${cntsVo.cntsIdx} (활성 <c:out value="${cntsVo.activeYn}"/>)</c:if></h1>
<form action="/adm/cntsMng/cntsSave.do" method="post" onsubmit="return submitJson(this, '${listUrl}')">
	<input type="hidden" name="cntsIdx" value="${cntsVo.cntsIdx}">
	<input type="hidden" name="cntsId" value="<c:out value="${cntsId}"/>">
	<p><textarea name="cntsCn" rows="15" cols="80"><c:out value="${cntsVo.cntsCn}"/></textarea></p>
	<p><label><input type="checkbox" name="chkSaveHist" value="Y" ${empty cntsVo ? 'checked' : ''}> 새 버전으로 저장</label></p>
	<button type="submit">저장</button> <a href="${listUrl}">이력</a>
</form>
</body>
</html>
