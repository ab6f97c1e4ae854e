<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>게시판 수정</title><script src="/js/common.js"></script></head>
<body>
<h1>게시판 수정</h1>
<form action="modBoard.do" method="post" onsubmit="return submitJson(this, 'index.do')">
	<p>게시판 ID <c:out value="${boardInfo.boardId}"/><input type="hidden" name="boardId" value="<c:out value="${boardInfo.boardId}"/>"></p>
	<%@ include file="boardFields.jspf"%>
</form>
</body>
</html>
