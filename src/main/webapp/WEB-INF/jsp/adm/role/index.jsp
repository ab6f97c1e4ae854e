<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<p><a href="/adm/roleMng/addRolePop.do">역할 등록</a></p>
<form action="/adm/roleMng/removeRole.do" method="post" onsubmit="return submitJson(this)">
<table>
<tr><th></th><th>ID</th><th>이름</th><th>설명</th><th>등록일</th></tr>
<tbody id="roleList"></tbody>
</table>
<button type="submit">선택 삭제</button>
</form>
<script>
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
fetch('/adm/roleMng/getRoleList.do').then(function (r) { return r.json(); }).then(function (d) {
	document.getElementById('roleList').innerHTML = d.roleList.map(function (r) {
		return '<tr><td><input type="checkbox" name="roleId" value="' + r.roleId + '"></td><td>' + r.roleId + '</td>'
			+ '<td><a href="/adm/roleMng/modRolePop.do?roleId=' + r.roleId + '">' + esc(r.roleNm) + '</a></td>'
			+ '<td>' + esc(r.roleDc) + '</td><td>' + esc(r.regDt) + '</td></tr>';
	}).join('');
});
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
