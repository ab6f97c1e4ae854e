<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<p><a href="addBoardForm.do">게시판 추가</a></p>
<table>
<tr><th>게시판 ID</th><th>이름</th><th>유형</th><th></th></tr>
<c:forEach var="b" items="${boardList}">
<tr><td><c:out value="${b.boardId}"/></td><td><a href="viewBoard.do?boardId=${b.boardId}"><c:out value="${b.boardName}"/></a></td><td><c:out value="${b.boardType}"/></td>
<td><a href="modBoardForm.do?boardId=${b.boardId}">수정</a>
<form action="delBoard.do" method="post" onsubmit="return confirm('삭제할까요?') && submitJson(this)"><input type="hidden" name="boardId" value="${b.boardId}"><button>삭제</button></form></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
