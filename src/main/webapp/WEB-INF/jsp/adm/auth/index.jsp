<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form id="authForm" action="/adm/authMng/setRoleAuthority.do" method="post" onsubmit="return submitJson(this, '/adm/authMng/index.do')">
<p>역할 <select name="roleId" onchange="loadAuth(this.value)"></select></p>
<table>
<tr><th>기능</th><th>목록</th><th>조회</th><th>등록</th><th>수정</th><th>삭제</th><th>업로드</th><th>다운로드</th></tr>
<tbody id="authList"></tbody>
</table>
<p>각 칸: 사용(해당 권한이 있는 기능) / 권한</p>
<button type="submit">저장</button>
</form>
<script>
var acts = ['list', 'view', 'create', 'update', 'delete', 'upload', 'download'];
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function loadAuth(roleId) {
	fetch('/adm/authMng/getAuthList.do?roleId=' + roleId).then(function (r) { return r.json(); }).then(function (d) {
		document.getElementById('authList').innerHTML = d.authList.map(function (a) {
			var f = esc(a.funcId);
			return '<tr><td><input type="hidden" name="funcId" value="' + f + '">' + esc(a.funcNm) + '</td>' + acts.map(function (t) {
				var v = a[t + 'Auth'];
				return '<td><input type="checkbox" name="' + f + '_' + t + 'Valid" value="Y"' + (v ? ' checked' : '') + '>'
					+ '<input type="checkbox" name="' + f + '_' + t + 'Auth" value="Y"' + (v == 'Y' ? ' checked' : '') + '></td>';
			}).join('') + '</tr>';
		}).join('');
	});
}
fetch('/adm/roleMng/getRoleList.do').then(function (r) { return r.json(); }).then(function (d) {
	var s = document.forms.authForm.roleId;
	d.roleList.forEach(function (r) { s.add(new Option(r.roleNm, r.roleId)); });
	if (s.value) loadAuth(s.value);
});
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
