<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>코드 추가</title><script src="/js/common.js"></script></head>
<body>
<h1>코드 추가</h1>
<form action="/adm/codeMng/addCode.do" method="post" onsubmit="return submitJson(this, '/adm/codeMng/index.do')">
	<p>구분 <input name="se" value="<c:out value="${code.se}"/>"></p>
	<p>코드 <input name="cd1"> <input name="cd2"> <input name="cd3"></p>
	<p>값 <input name="vl1"> <input name="vl2"> <input name="vl3"></p>
	<p>순서 <input name="sortNo" value="0"></p>
	<button type="submit">저장</button>
</form>
</body>
</html>
