<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title><script src="/js/common.js"></script></head>
<body>
<h1>회원 등록</h1>
<form action="/adm/memMng/addMem.do" method="post" onsubmit="return submitJson(this, '/adm/memMng/index.do')">
	<p>아이디 <input name="loginId"> <button type="button" onclick="dupCheck(this.form.loginId.value)">중복확인</button></p>
	<p>비밀번호 <input name="loginPwd" type="password"></p>
	<p>비밀번호 확인 <input name="loginPwd_confirm" type="password"></p>
	<c:set var="mem" value="${memInfo}"/>
	<%@ include file="memFields.jspf"%>
	<button type="submit">등록</button>
</form>
<script>
function dupCheck(loginId) {
	fetch('/adm/memMng/loginIdDupCheck.do?loginId=' + encodeURIComponent(loginId)).then(function (res) { return res.json(); })
		.then(function (data) { alert(data.status.code === 'SUCCESS' ? '사용할 수 있는 아이디입니다.' : data.status.message); });
}
</script>
</body>
</html>
