<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>역할 등록</title><script src="/js/common.js"></script></head>
<body>
<h1>역할 등록</h1>
<form action="/adm/roleMng/insertRole.do" method="post" onsubmit="return submitJson(this, '/adm/roleMng/index.do')">
	<p>이름 <input name="roleNm" required></p>
	<p>설명 <input name="roleDc"></p>
	<button type="submit">등록</button>
</form>
</body>
</html>
