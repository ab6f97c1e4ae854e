<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${browser_title}"/></title></head>
<body>
<h1>대용량 파일 올리기</h1>
<c:if test="${not empty existsUpload}"><p>올리던 임시폴더: <c:out value="${existsUpload}"/> <a href="/co/file/resetBigFileUp.do">지우기</a></p></c:if>
<form action="/co/file/bigFileUp.do" method="post" enctype="multipart/form-data" onsubmit="return upload(this)">
	<p>파일 <input type="file" name="file"></p>
	<p>폴더 <input name="filePath"></p>
	<input type="hidden" name="fileNo" value="1">
	<button type="submit">올리기</button>
</form>
<script>
// 파일을 두 조각으로 나누어 startByte 순서대로 보내고, 다 보내면 완료를 알린다.
function upload(form) {
	var file = form.file.files[0], part = Math.ceil(file.size / 2), start = 0;
	function send() {
		var data = new FormData(form);
		data.append('startByte', start);
		data.append('fileSize', file.size);
		data.set('file', file.slice(start, start + part), file.name);
		fetch(form.action, { method: 'POST', body: data }).then(function (res) { return res.json(); }).then(function (res) {
			if (res.status.code !== 'SUCCESS') return alert(res.status.message);
			start += part;
			if (start < file.size) return send();
			fetch('/co/file/bigFileUpCompleted.do?isUpFileCompleted=true').then(function (r) { return r.json(); })
				.then(function (r) { alert(r.status.code); });
		});
	}
	send();
	return false;
}
</script>
</body>
</html>
