<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>비밀번호 변경</h1>
<form action="/adm/myPage/updatePwd.do" method="post" onsubmit="return submitJson(this, '/adm/myPage/myInfo.do')">
	<p>현재 비밀번호 <input name="password" type="password"></p>
	<p>새 비밀번호 <input name="newPassword" type="password"></p>
	<button type="submit">변경</button>
</form>
</body>
</html>
