<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title></head>
<body>
<h1>오류</h1>
<p id="message"><c:out value="${message}"/></p>
<p><a href="javascript:history.back()">뒤로</a></p>
</body>
</html>
