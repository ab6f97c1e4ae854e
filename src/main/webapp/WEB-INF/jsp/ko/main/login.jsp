<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form action="/ko/loginProc.do" method="post" data-next="<c:out value="${empty param.redirect ? '/ko/main.do' : param.redirect}"/>"
	onsubmit="return submitJson(this, this.dataset.next)">
	<p>아이디 <input name="loginId"></p>
	<p>비밀번호 <input name="password" type="password"></p>
	<button type="submit">로그인</button>
</form>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
