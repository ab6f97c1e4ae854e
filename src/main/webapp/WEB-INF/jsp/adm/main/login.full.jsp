<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${browser_title}</title>
<script src="/js/common.js"></script>
</head>
<body>
<h1>관리자 로그인</h1>
<form action="/adm/loginProc.do" method="post" onsubmit="return submitJson(this, '/adm/main.do')">
	<p>아이디 <input name="loginId"></p>
	<p>비밀번호 <input name="password" type="password"></p>
	<button type="submit">로그인</button>
</form>
</body>
</html>
