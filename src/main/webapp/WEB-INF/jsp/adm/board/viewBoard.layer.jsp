<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>게시판 보기</title></head>
<body>
<h1><c:out value="${boardInfo.boardName}"/></h1>
<p>게시판 ID <c:out value="${boardInfo.boardId}"/>, 유형 <c:out value="${boardInfo.boardType}"/></p>
<p>이전/다음글 <c:out value="${boardInfo.prevAftFlag}"/>, 비밀글 <c:out value="${boardInfo.openFlag}"/>,
 댓글 <c:out value="${boardInfo.cmntFlag}"/>, 답글 <c:out value="${boardInfo.rplyFlag}"/></p>
<p><a href="modBoardForm.do?boardId=${boardInfo.boardId}">수정</a> <a href="index.do">목록</a></p>
</body>
</html>
