<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>내 정보</h1>
<p>아이디 <c:out value="${session.loginId}"/></p>
<p>이름 <c:out value="${session.memberNm}"/></p>
<p>회원유형 <c:out value="${session.memberType}"/></p>
<p>회원등급 <c:out value="${session.memberLevel}"/></p>
<p>상태 <c:out value="${session.memStatus}"/></p>
<p>등록일 <c:out value="${session.regDt}"/></p>
<p><a href="/adm/myPage/modMyInfo.do">정보 수정</a> <a href="/adm/myPage/modPasswd.do">비밀번호 변경</a></p>
</body>
</html>
